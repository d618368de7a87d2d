/*
 * Budgets a tenth of the maximum heap for one bitmap, at least 256 KB, in bytes. A 64 MB heap
 * gives about 6.7 million bytes.
 */
package com.brirato.tinyplanet;

import com.brirato.vyslib.CrashlyticsHelper;

public final class MemoryUtil {

	public static int maxBitmapBytes(){
		int KB=1024;
		int heapKB=(int)(Runtime.getRuntime().maxMemory()/(float)KB);
		float minKB=256;
		float dynPct=0.1f;
		float dynAlloc=(float)heapKB*dynPct;
		if(dynAlloc<minKB) dynAlloc=minKB;
		int iRet=(int)(dynAlloc*KB);
		
		CrashlyticsHelper.setKeyInt("MaxBmpBytes", iRet);
		
		return iRet;
	}

}

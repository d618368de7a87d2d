package com.brirato.tinyplanet;

import com.brirato.vyslib.CrashlyticsHelper;

public final class MemoryUtil {

	/**
	 * About 10% of maxMemory in bytes, at least 262144: 268435456 gives 26843545.
	 */
	public static int maxBitmapBytes(){
		int KB=1024;
		int heapMB=(int)(Runtime.getRuntime().maxMemory()/(float)KB);
		float min1=256;
		float dynPct=0.1f;
		float dynAlloc=(float)heapMB*dynPct;
		if(dynAlloc<min1) dynAlloc=min1;
		int iRet=(int)(dynAlloc*KB);
		
		CrashlyticsHelper.setKeyInt("MaxBmpBytes", iRet);
		
		return iRet;
	}

}

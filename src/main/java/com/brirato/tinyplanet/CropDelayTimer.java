/*
 * Waits half a second, then shows the crop activity's progress dialog if the load task's activity
 * still exists and is not finishing.
 */
package com.brirato.tinyplanet;

import android.os.CountDownTimer;

final class CropDelayTimer extends CountDownTimer {
final CropLoadTask task;

	CropDelayTimer(CropLoadTask task){
		super(500, 501);//short delay before onFinish fires
		this.task=task;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		//Do nothing		
	}
	
	@Override
	public final void onFinish() {
		ActivityCrop crop=(ActivityCrop)task.activityRef.get();
		if(crop!=null && !crop.isFinishing()) crop.showProgressDialog();
	}
}

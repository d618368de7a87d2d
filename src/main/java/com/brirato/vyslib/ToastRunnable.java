package com.brirato.vyslib;

import android.app.Activity;
import android.widget.Toast;

/**
 * Posted through runOnUiThread, because Toasts must be created and shown there.
 */
final class ToastRunnable implements Runnable {

	
	final int duration; //0: short, 1-..: long, shown that many times
	final Activity activity;
	final CharSequence message;

	
	ToastRunnable(int duration, Activity activity, CharSequence message) {
		this.duration = duration;
		this.activity = activity;
		this.message = message;
	}
	
	
	@Override
	public final void run() {
		// 0 shows one short toast; any other value shows the long toast duration times.
		if (duration == 0) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		} else {
			// A new toast each time: one toast shown again is queued only once.
			for (int x=0; x<duration; x++) {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		}
	}
	
}

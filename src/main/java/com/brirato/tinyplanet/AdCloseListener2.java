package com.brirato.tinyplanet;

import com.google.android.gms.ads.AdListener;

final class AdCloseListener2 extends AdListener{
final ActivityEditor ek;

	AdCloseListener2(ActivityEditor ne){
		super();
		ek=ne;
	}

	@Override
	public final void onAdLoaded() {
		super.onAdLoaded();
	}
	
	/**
	 * exitMode 0 and 1 both finish; 2 leaves via goHome; any other value does nothing.
	 */
	@Override
	public final void onAdClosed() {
		super.onAdClosed();
		if(ek.exitMode==0){
			ek.finish();
		}else if(ek.exitMode==1){
			ek.finish();
		}else if(ek.exitMode==2){
			ek.goHome();
		}
	}
}

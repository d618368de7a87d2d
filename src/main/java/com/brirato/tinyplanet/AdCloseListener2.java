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
	 * exitAction 0 and 1 both finish; 2 leaves via exitEditor; any other value does nothing.
	 */
	@Override
	public final void onAdClosed() {
		super.onAdClosed();
		if(ek.exitAction==0){
			ek.finish();
		}else if(ek.exitAction==1){
			ek.finish();
		}else if(ek.exitAction==2){
			ek.exitEditor();
		}
	}
}

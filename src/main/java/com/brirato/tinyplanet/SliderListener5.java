package com.brirato.tinyplanet;

import android.widget.SeekBar;

final class SliderListener5 implements SeekBar.OnSeekBarChangeListener {
final ActivityEditor ek;

	SliderListener5(ActivityEditor ac){
		super();
		ek=ac;
	}

	/**
	 * progress/101, so 50 gives 0.495; re-renders a draft preview only when the value moved.
	 */
	@Override
	public final void onProgressChanged(SeekBar sb, int progress, boolean fromUser){
		ek.sliderY=(float)progress/101.0f;
		if(ek.sliderY!=ek.lastSliderValue5){
			ek.renderPreview(false);
			ek.lastSliderValue5=ek.sliderY;
		}
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar sb){}
	
	@Override
	public final void onStopTrackingTouch(SeekBar sb){
		ek.renderPreview(true);
	}
}

/*
 * Feeds the vertical position seek bar into ActivityEditor. Each move stores sliderY and draws
 * draft previews while the thumb is dragged. Lifting the finger asks for one renderPreview(true).
 */
package com.brirato.tinyplanet;

import android.widget.SeekBar;

final class PositionYSliderListener implements SeekBar.OnSeekBarChangeListener {
final ActivityEditor editor;

	PositionYSliderListener(ActivityEditor editor){
		super();
		this.editor=editor;
	}

	/**
	 * progress/101, so 50 gives 0.495; re-renders a draft preview only when the value moved.
	 */
	@Override
	public final void onProgressChanged(SeekBar sb, int progress, boolean fromUser){
		editor.sliderY=(float)progress/101.0f;
		if(editor.sliderY!=editor.lastSliderY){
			editor.renderPreview(false);
			editor.lastSliderY=editor.sliderY;
		}
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar sb){}
	
	@Override
	public final void onStopTrackingTouch(SeekBar sb){
		// Runs on every release, even when the value did not change since the last draft.
		editor.renderPreview(true);
	}
}

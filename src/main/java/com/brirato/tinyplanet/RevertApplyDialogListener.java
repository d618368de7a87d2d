package com.brirato.tinyplanet;

import android.content.DialogInterface;

final class RevertApplyDialogListener implements DialogInterface.OnClickListener {
final ActivityEditor ek;

	RevertApplyDialogListener(final ActivityEditor ae){
		this.ek=ae;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		switch (which){
		case DialogInterface.BUTTON_POSITIVE:
			//apply changes: drop cached bitmaps and re-render
			if(ek.settingsChanged && ek.srcBitmap!=null){
				ek.srcBitmap.recycle();
				ek.clearSourceCache();
			}
			if(ek.effectChanged){
				if(ek.outBitmap!=null){
					ek.outBitmap.recycle();
					ek.clearOutputCache();
				}
				// The output is reset whenever the effect changed, even if no bitmap was cached.
				ek.resetOutput();
			}
			// No re-render when nothing changed.
			if(ek.settingsChanged||ek.effectChanged) ek.renderPreview(true);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			//restore the previous selections
			ek.selectedEffect=ek.savedSelectedEffect;
			ek.spinnerSelection=ek.savedSpinnerSelection;
			break;
		}
	}

}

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
			if(ek.optionsChanged && ek.srcBitmap!=null){
				ek.srcBitmap.recycle();
				ek.srcBitmap=null;
			}
			if(ek.sizeOptionChanged){
				if(ek.outBitmap!=null){
					ek.outBitmap.recycle();
					ek.outBitmap=null;
				}
				// The output is reset whenever the effect changed, even if no bitmap was cached.
				ek.imageMatrix=null;
			}
			// No re-render when nothing changed.
			if(ek.optionsChanged||ek.sizeOptionChanged) ek.renderPreview(true);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			//restore the previous selections
			ek.sizeIndex=ek.savedSizeIndex;
			ek.blendType=ek.savedBlendType;
			break;
		}
	}

}

/*
 * Applies or reverts the blend and size selections.
 */
package com.brirato.tinyplanet;

import android.content.DialogInterface;

final class RevertApplyDialogListener implements DialogInterface.OnClickListener {
final ActivityEditor editor;

	RevertApplyDialogListener(final ActivityEditor editor){
		this.editor=editor;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		switch (which){
		case DialogInterface.BUTTON_POSITIVE:
			//apply changes: drop cached bitmaps and re-render
			if(editor.optionsChanged && editor.srcBitmap!=null){
				editor.srcBitmap.recycle();
				editor.srcBitmap=null;
			}
			// A size change drops the output and resets the view matrix, so the preview starts
			// untransformed.
			if(editor.sizeOptionChanged){
				if(editor.outBitmap!=null){
					editor.outBitmap.recycle();
					editor.outBitmap=null;
				}
				editor.imageMatrix=null;
			}
			// Nothing is re-rendered when neither flag is set.
			if(editor.optionsChanged||editor.sizeOptionChanged) editor.renderPreview(true);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			//restore the previous selections
			editor.sizeIndex=editor.savedSizeIndex;
			editor.blendType=editor.savedBlendType;
			break;
		}
	}

}

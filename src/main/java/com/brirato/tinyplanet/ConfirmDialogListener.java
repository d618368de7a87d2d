package com.brirato.tinyplanet;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
final ActivityEditor editor;

	ConfirmDialogListener(final ActivityEditor editor){
		this.editor=editor;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		switch (which){
		case DialogInterface.BUTTON_POSITIVE:
			// EXIT_GO_HOME sends the editor home once the interstitial closes; with no ad it goes
			// home at once. Negative does nothing.
			editor.exitMode=editor.EXIT_GO_HOME;
			if(!editor.showInterstitial()) editor.goHome();
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}

}

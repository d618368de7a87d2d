package com.brirato.tinyplanet;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
final ActivityEditor ek;

	ConfirmDialogListener(final ActivityEditor ae){
		this.ek=ae;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		switch (which){
		case DialogInterface.BUTTON_POSITIVE:
			// Exit mode 2 sends the editor home once the interstitial closes; with no ad it goes
			// home at once. Negative does nothing.
			ek.exitMode=2;
			if(ek.showInterstitial()!=true) ek.goHome();
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}

}

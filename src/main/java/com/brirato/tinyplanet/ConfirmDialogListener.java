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
			// The editor is left only if applying cleared every pending change; Negative does
			// nothing.
			ek.applyPending();
			if(ek.hasChanges()!=true) ek.exitEditor();
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}

}

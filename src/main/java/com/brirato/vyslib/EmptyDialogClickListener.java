/*
 * Dialog button listener whose click does nothing, leaving only the dialog's usual dismiss.
 */
package com.brirato.vyslib;

import android.content.DialogInterface;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}

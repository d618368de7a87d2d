/*
 * Handles the tips dialog's button: moves to the next tip, relabelling the button Done on the last
 * one, or dismisses the dialog once past the end.
 */
package com.brirato.vyslib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

final class TipsNextListener implements View.OnClickListener {
	
	
	final TipsDialog fragment;
	final AlertDialog dialog;
	
	TipsNextListener(TipsDialog fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
		
	@Override
	public final void onClick(View view) {
			
		fragment.index++;
		
		if (fragment.index < fragment.count) {
			// With 3 tips, clicks reach index 1 with Next, then 2 with Done; the third click
			// dismisses.
			if (fragment.index == fragment.count - 1) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(StringResources.dialog_btn_done);
			} else {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(StringResources.dialog_btn_next);
			}
			fragment.showTip();
			
		} else {
			if (dialog!=null && dialog.isShowing())
				dialog.dismiss();
		}
	}
	
}

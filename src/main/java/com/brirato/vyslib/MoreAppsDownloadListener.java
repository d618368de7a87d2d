/*
 * Download-button handler for the more-apps dialog: reports the current page index to the static
 * callback, then dismisses the dialog if it is still showing.
 */
package com.brirato.vyslib;

import android.app.AlertDialog;
import android.view.View;

final class MoreAppsDownloadListener implements View.OnClickListener {
	
	
	final MoreAppsDialog fragment;
	final AlertDialog dialog;

	
	MoreAppsDownloadListener(MoreAppsDialog fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	
	@Override
	public final void onClick(View view) {
		
		MoreAppsDialog.listener.onDownloadRequested(fragment.index);
		
		if (dialog!=null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
	}


}

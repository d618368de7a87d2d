/*
 * Next-button handler for the more-apps dialog: shows the following page, or dismisses after the
 * last.
 */
package com.brirato.vyslib;

import android.app.AlertDialog;
import android.view.View;

final class MoreAppsPageListener implements View.OnClickListener {
	
	
	final MoreAppsDialog fragment;
	final AlertDialog dialog;
	
	MoreAppsPageListener(MoreAppsDialog fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
		
	@Override
	public final void onClick(View view) {
			
		// With count 3, two clicks show pages 2 and 3; the third dismisses.
		if (fragment.index < fragment.count - 1) {
			fragment.index++;
			fragment.showImage(fragment.index);
		} else {
			if (dialog!=null && dialog.isShowing())
				dialog.dismiss();
		}
	}
	
}

/*
 * Positive-button handler for the tips dialog whose click does nothing; TipsNextListener replaces
 * it after showing.
 */
package com.brirato.vyslib;

import android.content.DialogInterface;

final class TipsDoneListener implements DialogInterface.OnClickListener {
	
	final TipsDialog fragment;
	
	TipsDoneListener(TipsDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}

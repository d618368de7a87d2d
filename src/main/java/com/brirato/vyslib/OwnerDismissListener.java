/*
 * Dialog button listener that holds its LoveAppDialog owner but does nothing on click.
 */
package com.brirato.vyslib;

import android.content.DialogInterface;

final class OwnerDismissListener implements DialogInterface.OnClickListener {
	
	
	final LoveAppDialog owner;
	
	
	OwnerDismissListener(LoveAppDialog owner) {
		this.owner = owner;		
	}
	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}

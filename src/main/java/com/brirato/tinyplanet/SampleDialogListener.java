package com.brirato.tinyplanet;

import android.content.DialogInterface;

/**
 * Listener for the sample photos close button. The stored activity is not used in this class.
 */
final class SampleDialogListener implements DialogInterface.OnClickListener
{
	final ActivityBase activity;
	
	SampleDialogListener(ActivityBase ab)
	{
		activity = ab;
	}
	
	// Closing the dialog needs no further action.
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
	}

}

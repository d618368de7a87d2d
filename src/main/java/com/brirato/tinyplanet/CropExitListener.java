package com.brirato.tinyplanet;

import android.content.DialogInterface;
import android.support.v4.app.NavUtils;

final class CropExitListener implements DialogInterface.OnClickListener {
	
	final ActivityCrop activity;
	
	CropExitListener(ActivityCrop c)
	{
		activity = c;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
	    switch (which){
	    case DialogInterface.BUTTON_POSITIVE:
	        // Only the positive button acts. navigateUpFromSameTask is called only when showInterstitial returns false.
	        if(!activity.showInterstitial())
	        	NavUtils.navigateUpFromSameTask(activity); 
	        break;
	    }
	}
}

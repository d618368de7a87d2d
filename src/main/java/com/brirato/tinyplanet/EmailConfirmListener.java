/*
 * Handles the buttons of the send-email confirmation dialog opened from ActivityBase. The positive
 * button opens a chooser for an email app, prefilled with the recipient from resources, the app
 * label as subject, and a body line with manufacturer, model, SDK level and app version. The
 * negative button does nothing.
 */
package com.brirato.tinyplanet;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.brirato.vyslib.AppUtils;

final class EmailConfirmListener implements DialogInterface.OnClickListener
{
	final ActivityBase activity;
	
	EmailConfirmListener(ActivityBase ab)
	{
		activity = ab;
	}
	
	public final void onClick(DialogInterface dialog, int which) 
	{
        switch (which){
        case DialogInterface.BUTTON_POSITIVE:
			String address = activity.getString(R.string.email_addr);
			String subject = activity.getString(activity.getApplicationInfo().labelRes);
			// The body reads [manufacturer:model:SDK:version]. followed by a blank line, which
			// leaves room for the user's message.
			String text = "["+android.os.Build.MANUFACTURER+":"+android.os.Build.MODEL+":"+android.os.Build.VERSION.SDK_INT+":"+AppUtils.getAppVersion(activity)+"].\n\n";
        	
        	try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("plain/text");
				// If no app can handle the send intent, a long toast is shown instead of an empty
				// chooser.
				if(!AppUtils.isIntentAvailable(intent, activity)) 
					AppUtils.showToast(activity.getString(R.string.err_no_emailintent), Toast.LENGTH_LONG, activity);
				else
				{
					if(address != null)
						intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ address });
					if(subject != null)
						intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
					if(text != null)
						intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
					
					activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.dialog_title_chooseemailclient)));	
				}
			} catch (ActivityNotFoundException e) {
                TinyPlanetApp.sendError("ActivityBase", "SendEmailErr", activity);
			}
        	break;
        case DialogInterface.BUTTON_NEGATIVE:
            break;
        }
	}
}

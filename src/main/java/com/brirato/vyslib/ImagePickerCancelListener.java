/*
 * Click handler for the picker's Cancel button. It does nothing on click, so the dialog just
 * closes through the default button handling and no callback is made.
 */
package com.brirato.vyslib;

import android.content.DialogInterface;

final class ImagePickerCancelListener implements android.content.DialogInterface.OnClickListener
{
    final ImagePickerDialog picker;
    final int callerId;

    ImagePickerCancelListener(final ImagePickerDialog dialog, final int callerId)
    {
        super();
        picker = dialog;
        this.callerId = callerId;
    }


    @Override
    public final void onClick(final DialogInterface dialog, final int id)
    {
    }
}

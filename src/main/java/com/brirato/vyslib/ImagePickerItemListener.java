/*
 * Passes each grid tap to the static ImagePickerDialog.listener, with the tapped position and the
 * caller id fixed at construction; nothing here closes the dialog.
 */
package com.brirato.vyslib;

import android.view.View;
import android.widget.AdapterView;

final class ImagePickerItemListener implements AdapterView.OnItemClickListener
{
    final ImagePickerDialog picker;
    final int callerId;

    ImagePickerItemListener(final ImagePickerDialog dialog, final int callerId)
    {
        super();
        picker = dialog;
        this.callerId = callerId;
    }
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        ImagePickerDialog.listener.onImagePicked(position, callerId);
    }
}

/*
 * Dialog fragment that shows image thumbnails from a file list in a grid and reports which one is
 * tapped. newInstance stores the hosting activity in the static listener and puts the title,
 * files, column count, grid size and scale type into the arguments Bundle. onCreateDialog reads
 * them back, inflates the grid layout, fills it through ThumbnailAdapter and attaches the item and
 * cancel listeners. Because the listener is static, the latest newInstance call decides which
 * activity gets the picks.
 */
package com.brirato.vyslib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

public final class ImagePickerDialog extends DialogFragment
{
    /**
     * Shared with ImagePickerItemListener and set only in newInstance; it stays null until
     * newInstance has run.
     */
    static ImagePickerCallback listener;

    public static ImagePickerDialog newInstance(final Activity activity, final String[] filelist, final String dialogTitle, final ImageView.ScaleType scaletype)
    {
        try
        {
            // The hosting activity must implement ImagePickerCallback; otherwise a
            // ClassCastException naming the activity is thrown.
            listener = (ImagePickerCallback) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement DialogListenerImagePicker");
        }
        ImagePickerDialog dialog = new ImagePickerDialog();
        int nCols = 1;

        Bundle args = new Bundle();
        // The caller id is fixed at 4000 and the grid at one column of 200x100 dp; the defaults in
        // onCreateDialog apply only when a key is missing.
        args.putInt("callerid",4000);
        args.putString("dialogtitle",dialogTitle);
        args.putStringArray("filelist", filelist);
        args.putInt("nCols", nCols);
        args.putInt("gridWidthDP", 200);
        args.putInt("gridHeightDP", 100);

        // The enum is stored by ordinal and rebuilt with values() in onCreateDialog, so both sides
        // rely on the same enum order.
        args.putInt("scaletype", scaletype.ordinal());

        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Sets the dialog window to wrap its content before the default view creation.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        GridView imgGrid;
        String[] pick_filelist;
        String pick_title;
        final int pick_callerID;
        int pick_gridwidth,pick_gridheight,pickCols;

        pick_filelist = getArguments().getStringArray("filelist");
        pick_title = getArguments().getString("dialogtitle");
        pick_callerID = getArguments().getInt("callerid",0);

        pickCols = getArguments().getInt("nCols", 3);
        pick_gridwidth = getArguments().getInt("gridWidthDP", 150);
        pick_gridheight = getArguments().getInt("gridHeightDP", 150);
        int scaletype_i = getArguments().getInt("scaletype");
        ImageView.ScaleType scaletype = ImageView.ScaleType.values()[scaletype_i];

        View btnView = this.getActivity().getLayoutInflater().inflate(LayoutIds.dialog_imagegrid, null);
        builder.setView(btnView);

        imgGrid = (GridView) btnView.findViewById(ViewIds.grid_view_images);
        imgGrid.setNumColumns(pickCols);
        imgGrid.setColumnWidth(pick_gridwidth);
        imgGrid.setAdapter(new ThumbnailAdapter(getActivity(),pick_filelist,pick_gridwidth,pick_gridheight,scaletype));
        // Each tap is passed on with the caller id read from the arguments, 4000 when the dialog
        // comes from newInstance.
        imgGrid.setOnItemClickListener(new ImagePickerItemListener(this,pick_callerID));

        builder.setTitle(pick_title)
                .setNegativeButton(StringResources.dialog_btn_cancel, new ImagePickerCancelListener(this,pick_callerID));

        return builder.create();
    }
}

/*
 * Dialog fragment that pages through drawable images one at a time with an "n of count" caption.
 * newInstance stores the ids in the arguments and the activity in a static callback;
 * onCreateDialog reads them, shows the dialog and swaps in both button handlers, which advance or
 * report index.
 */
package com.brirato.vyslib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

public final class MoreAppsDialog extends DialogFragment {

	
	private int[] imageids;
	private ImageView imageview;
	private TextView textview;
	/**
	 * Current page, zero-based; MoreAppsPageListener advances it and MoreAppsDownloadListener
	 * reports it.
	 */
	int index;
	int count;
	private int imagesize;
	/**
	 * Static, so every instance shares it and each newInstance call overwrites it.
	 */
	static MoreAppsCallback listener;
	
	
	public static MoreAppsDialog newInstance(Activity activity, int[] imageids) {
		try {
			// Fails fast with a ClassCastException when the activity does not implement the
			// callback.
			MoreAppsDialog.listener = (MoreAppsCallback)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement Dialog_MoreApps_Listener");
		}
		MoreAppsDialog f = new MoreAppsDialog();
		Bundle args = new Bundle();
		args.putIntArray("imageids", imageids);
		f.setArguments(args);
		return f;
	}
	
	
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	return super.onCreateView(inflater, container, savedInstanceState);
    }

    
	public final void showImage(int x) {
		
		
		// Needs imagesize and both views set first, as onCreateDialog does; x must index into
		// imageids.
		int id = imageids[x];
		Bitmap b = BitmapUtils.loadResourceBitmap(getResources(), id, imagesize, imagesize, Config.RGB_565);
		imageview.setImageBitmap(b);
		
		// Shown one-based: x = 0 with 5 images reads "1 of 5".
		String s = (x + 1) + " of " + count;
		textview.setText(s);
		
		
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		imageids = getArguments().getIntArray("imageids");
		count = imageids.length;
		index = 0;
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(LayoutIds.dialog_moreapps, null);
		
		builder.setView(v);
		
		imageview = (ImageView)v.findViewById(ViewIds.adimage);
		imagesize = (int)AppUtils.dpToPx(256, getResources());
		textview = (TextView)v.findViewById(ViewIds.adtext);
		showImage(0);
		
		builder.setTitle(getString(StringResources.dialog_title_moreapps))
			.setNegativeButton(StringResources.dialog_btn_next, new NextButtonListener(this))
			.setPositiveButton(StringResources.dialog_btn_download, new DownloadButtonListener(this));
		
		AlertDialog dialog = builder.create();
		// Shown here because getButton returns the buttons only once the dialog is shown.
		dialog.show();
		
		// Replacing the View listeners stops the built-in dismiss on click, so the dialog stays
		// open while paging.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new MoreAppsDownloadListener(this, dialog));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new MoreAppsPageListener(this, dialog));
		
		return dialog;
		
	}
	
	

	

}

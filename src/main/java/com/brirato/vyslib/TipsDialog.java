/*
 * Dialog fragment that walks through tips, each a caption, an image and an optional cross or tick
 * overlay. newInstance packs three parallel arrays into the arguments; onCreateDialog unpacks
 * them, shows the dialog, swaps in TipsNextListener and draws the first tip, after which that
 * listener advances index and calls showTip.
 */
package com.brirato.vyslib;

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

public final class TipsDialog extends DialogFragment {

	
	private TextView textview;
	private ImageView imageview;
	private ImageView overlayview;
	private int[] imageids = null;
	private String[] texts = null;
	private int[] types = null; //0: none, 1: cross, 2: tick
	int index;
	int count = 0;
	
	
	/**
	 * The arrays are parallel: texts and types need at least as many entries as imageids, whose
	 * length sets the tip count.
	 */
	public static TipsDialog newInstance(int[] imageids, String[] text, int[] type) {
		TipsDialog f = new TipsDialog();
		Bundle args = new Bundle();
		args.putIntArray("images", imageids);
		args.putStringArray("text", text);
		args.putIntArray("type", type);
		f.setArguments(args);
		return f;
	}
	
	
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	return super.onCreateView(inflater, container, savedInstanceState);
    }

	    
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		this.imageids = getArguments().getIntArray("images");
		this.texts = getArguments().getStringArray("text");
		this.types = getArguments().getIntArray("type");
		this.count = imageids.length;
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(LayoutIds.dialog_tips, null);
		
		builder.setView(v);
		
		textview = (TextView)v.findViewById(ViewIds.text);
		imageview = (ImageView)v.findViewById(ViewIds.image);
		overlayview = (ImageView)v.findViewById(ViewIds.imageoverlay);
		
		// index is still 0 here, so several tips start titled "Tip: 1 of n".
		String title = "Tip";
		if (count > 1)
			title += ": " + (index + 1) + " of " + count;
		
		// A single tip gets Done at once, as there is no next page.
		int nextbutton = StringResources.dialog_btn_next;
		if (count < 2)
			nextbutton = StringResources.dialog_btn_done;
		
		builder.setTitle(title)
			.setPositiveButton(nextbutton, new TipsDoneListener(this));
		
		AlertDialog dialog = builder.create();
		dialog.show();
		
		// Replacing the View listener keeps the dialog open between tips; TipsNextListener
		// dismisses it itself.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new TipsNextListener(this, dialog));
		
		
		index=0;
		// Needs the views found above; showTip retitles only when getDialog returns a dialog, so
		// the builder title covers this first tip.
		showTip();
		
		return dialog;
		
	}
	
	
	final void showTip() {
		
		Dialog dialog = getDialog();
		if (dialog != null) {
			if (count > 1)
				dialog.setTitle("Tip: " + (index+1) + " of " + count);
			else
				dialog.setTitle("Tip");
		}

		textview.setText(texts[index]);
		
		// Tip images decode at 256 dp square and overlays at 50 dp; at 320 dpi that is 512 and 100
		// px.
		int w = (int)(AppUtils.dpToPx(256, getResources()));
		
		Bitmap b = BitmapUtils.loadResourceBitmap(getResources(), imageids[index], w, w, Config.RGB_565);
		imageview.setImageBitmap(b);
		
		// A type above 2 clears the overlay, since b2 stays null.
		if (types[index] > 0) {
			int w2 = (int)(AppUtils.dpToPx(50, getResources()));
			Bitmap b2 = null;
			if (types[index] == 1) { //Cross
				b2 = BitmapUtils.loadResourceBitmap(getResources(), DrawableIds.ic_cross, w2, w2, Config.RGB_565);
			} else if (types[index] == 2) { //Tick
				b2 = BitmapUtils.loadResourceBitmap(getResources(), DrawableIds.ic_tick, w2, w2, Config.RGB_565);
			}
			overlayview.setImageBitmap(b2);
		} else overlayview.setImageBitmap(null); // none: the tip before may have shown one
		
	}
	

	

}

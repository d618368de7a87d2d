package com.brirato.tinyplanet;

import android.content.DialogInterface;

/**
 * Each selections row needs at least two codes; selectedIndex must stay inside the array.
 */
final class ChoiceDialogListener implements DialogInterface.OnClickListener {
final ActivityEditor ek;
final int[][] selections;
int selectedIndex;

	ChoiceDialogListener(final ActivityEditor ae, final int[][] sel){
		this.ek=ae;
		this.selections=sel;
		this.selectedIndex=0;//default
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		switch (which){
		case DialogInterface.BUTTON_POSITIVE:
			int code1=this.selections[selectedIndex][0];
			int code2=this.selections[selectedIndex][1];
			ek.startRender(100,code1,code2,true);//save
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			break;

		case DialogInterface.BUTTON_NEUTRAL:
			int code3=this.selections[selectedIndex][0];
			int code4=this.selections[selectedIndex][1];
			ek.startRender(101,code3,code4,true);//share
			break;

		// Dialog button constants are negative, so any list position lands here and is remembered.
		default:
			selectedIndex=which;
			break;
		}
	}

}

/*
 * Remembers which row of a single-choice dialog was tapped. On the save or share button, it starts
 * a render with that row's first two values. The cancel button does nothing.
 */
package com.brirato.tinyplanet;

import android.content.DialogInterface;

final class ChoiceDialogListener implements DialogInterface.OnClickListener {
final ActivityEditor editor;
final int[][] selections;
/**
 * Row used by both buttons; it stays 0 until a row is tapped, because item taps arrive as a
 * non-negative which.
 */
int selectedIndex;

	ChoiceDialogListener(final ActivityEditor editor, final int[][] sel){
		this.editor=editor;
		this.selections=sel;
		this.selectedIndex=0;//default
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		switch (which){
		case DialogInterface.BUTTON_POSITIVE:
			editor.startRender(100,selections[selectedIndex][0],selections[selectedIndex][1],true);//save
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			break;

		case DialogInterface.BUTTON_NEUTRAL:
			editor.startRender(101,selections[selectedIndex][0],selections[selectedIndex][1],true);//share
			break;

		default:
			selectedIndex=which;
			break;
		}
	}

}

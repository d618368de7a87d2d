/*
 * Copies the selected spinner position into the editor's blendType and sets optionsChanged only on
 * a real change; an empty selection leaves both as they were.
 */
package com.brirato.tinyplanet;

import android.view.View;
import android.widget.AdapterView;

final class EditorItemSelectListener implements AdapterView.OnItemSelectedListener {
final ActivityEditor editor;

	EditorItemSelectListener(final ActivityEditor editor){
		this.editor=editor;
	}
	
	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		if(position!=editor.blendType){
			editor.blendType=position;
			editor.optionsChanged=true;
		}
	}
	
	@Override
	public final void onNothingSelected(AdapterView parent) {}

}

/*
 * Records the tapped size option in the editor and flags sizeOptionChanged only when it differs,
 * so re-tapping the current size marks nothing.
 */
package com.brirato.tinyplanet;

import android.view.View;
import android.widget.AdapterView;

final class EditorItemClickListener implements AdapterView.OnItemClickListener {
final ActivityEditor editor;

	EditorItemClickListener(final ActivityEditor editor){
		this.editor=editor;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if(editor.sizeIndex!=position){
			editor.sizeIndex=position;
			editor.sizeOptionChanged=true;
		}
	}

}

package com.brirato.tinyplanet;

import android.view.View;
import android.widget.AdapterView;

final class EditorItemSelectListener implements AdapterView.OnItemSelectedListener {
final ActivityEditor ek;

	EditorItemSelectListener(final ActivityEditor ae){
		this.ek=ae;
	}
	
	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		if(position!=ek.blendType){
			ek.blendType=position;
			ek.optionsChanged=true;
		}
	}
	
	@Override
	public final void onNothingSelected(AdapterView parent) {}

}

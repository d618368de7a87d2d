package com.brirato.tinyplanet;

import android.view.View;
import android.widget.AdapterView;

final class EditorItemClickListener implements AdapterView.OnItemClickListener {
final ActivityEditor ek;

	EditorItemClickListener(final ActivityEditor ae){
		this.ek=ae;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if(ek.sizeIndex!=position){
			ek.sizeIndex=position;
			ek.sizeOptionChanged=true;
		}
	}

}

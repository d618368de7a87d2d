package com.brirato.tinyplanet;

import com.google.android.gms.ads.AdListener;

final class EditorAdCloseListener extends AdListener{
final ActivityEditor editor;

	EditorAdCloseListener(ActivityEditor editor){
		super();
		this.editor=editor;
	}

	@Override
	public final void onAdLoaded() {
		super.onAdLoaded();
	}
	
	/**
	 * EXIT_BACK and EXIT_HOME both finish; EXIT_GO_HOME leaves via goHome; any other value does
	 * nothing.
	 */
	@Override
	public final void onAdClosed() {
		super.onAdClosed();
		if(editor.exitMode==editor.EXIT_BACK){
			editor.finish();
		}else if(editor.exitMode==editor.EXIT_HOME){
			editor.finish();
		}else if(editor.exitMode==editor.EXIT_GO_HOME){
			editor.goHome();
		}
	}
}

/*
 * One second after the render task starts, shows a cancelable spinner dialog unless the editor is
 * gone or finishing. The task cancels this timer when it completes or is cancelled, so quick
 * renders never show it.
 */
package com.brirato.tinyplanet;

import android.app.ProgressDialog;
import android.os.CountDownTimer;

final class ProgressDelayTimer extends CountDownTimer {
final EditorRenderTask task;

	ProgressDelayTimer(EditorRenderTask task){
		super(1000, 1001);//delay before showing progress dialog
		this.task=task;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		//Do nothing		
	}
	
	@Override
	public final void onFinish() {
		final ActivityEditor editor=(ActivityEditor)task.editorRef.get();
		if(editor!=null && !editor.isFinishing()){
			// The dialog is a static on ActivityEditor; one already showing is kept rather than
			// stacked.
			if(ActivityEditor.progressDialog ==null || !ActivityEditor.progressDialog.isShowing()){
				ActivityEditor.progressDialog = new ProgressDialog(editor);
				ActivityEditor.progressDialog.setTitle(editor.getString(R.string.dialog_progress_title_editimage));
				ActivityEditor.progressDialog.setMessage(editor.getString(R.string.dialog_progress_msg_editimage)); 
				ActivityEditor.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				ActivityEditor.progressDialog.setCancelable(true);
				ActivityEditor.progressDialog.setIndeterminate(true);
				ActivityEditor.progressDialog.show();
			}
		}
	}
}

/*
 * Renders the editor's image off the main thread. doInBackground decodes and optionally blends the
 * source bitmap only when srcBitmap is null, reuses outBitmap when its size still matches, then
 * runs the native render into it. onPostExecute moves both bitmaps back to the editor, then saves,
 * shares or shows the preview according to action (100, 101 or 0). timer must be set before
 * execute; both finishing callbacks cancel it and dismiss the dialog.
 */
package com.brirato.tinyplanet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.brirato.vyslib.AppUtils;
import com.brirato.vyslib.BitmapHolder;
import com.brirato.vyslib.BitmapUtils;
import com.brirato.vyslib.CrashlyticsHelper;

import java.io.File;
import java.lang.ref.WeakReference;

final class EditorRenderTask extends AsyncTask{
	final private static String logTag="ActivityEditorThread";
	CountDownTimer timer;
	WeakReference editorRef;
	Bitmap srcBitmap;
	Bitmap outBitmap;
	String filePath;
	float[] params;
	int action;
	int blendType;
	int maxBytes;
	int maxPixels;
	int outWidth;
	int outHeight;
	final Bitmap.Config config=Bitmap.Config.ARGB_8888;
	/**
	 * Fractions of the image size, not pixels; null decodes the whole image.
	 */
	RectF cropRect;

	public EditorRenderTask(ActivityEditor activity, int action){
		super();
		editorRef=new WeakReference(activity);
		this.action=action;
	}

	@Override
	protected final void onPreExecute(){
        super.onPreExecute();
		timer.start();
		//launch progress dialog after delaytimer seconds if process is not finished
	}

	@Override
	protected final Object doInBackground(Object... args) {
		String msg="";

		// A non-null srcBitmap from an earlier render skips decoding and blending, so only the
		// output is redrawn.
		if(srcBitmap==null){
			if(isCancelled()) return null;
			final Point pt=BitmapUtils.getImageSize(filePath);
			
			//calculate cropRect if neccesary
			Rect normCrop=null;
			if(cropRect!=null){
				// Scales each fraction by the dimension minus one: left 0.25 on a 4001-pixel-wide
				// image gives pixel 1000.
				normCrop=new Rect((int)(cropRect.left*(pt.x-1)), (int)(cropRect.top*(pt.y-1)),(int)(cropRect.right*(pt.x-1)),(int)(cropRect.bottom*(pt.y-1)));
			}
			
			if(isCancelled()) return null;
			BitmapHolder bh=BitmapUtils.decodeBitmap(filePath, normCrop, maxPixels, maxBytes, false, config);
			Bitmap rawBitmap=bh.bitmap;

			if(bh.index!=1000 || rawBitmap==null){
				msg="NullSrcBMP:"+bh.index;
				if(!this.isCancelled()) logEditorMessage(msg,0);
				msg="Error Loading Src BMP from file: Code:"+bh.index+" "+filePath+" maxPixels:"+maxPixels;
			}else{
				msg="Loaded Src BMP from file: "+filePath+" maxPixels:"+maxPixels;
			}
			
			// The new bitmap is 95% of the raw width by the raw height: 4000x3000 becomes
			// 3800x3000. A failed decode skips it, as it does without a blend.
			if(blendType>0 && rawBitmap!=null){
				int newHeight=rawBitmap.getHeight();
				int newWidth=(int) ((float)rawBitmap.getWidth()*0.95f);
				msg="Creating Src BMP "+newWidth+","+newHeight;
				Bitmap newSrcBitmap=Bitmap.createBitmap(newWidth, newHeight, config);
				// nctp1 fills newSrcBitmap from rawBitmap using blendType; a nonzero return is
				// reported, but the result is still used.
				int iVal=ActivityEditor.nctp1(rawBitmap,newSrcBitmap,blendType);
				if(iVal!=0) logNativeError("ndk_prepsource",iVal);
				srcBitmap=newSrcBitmap;
				// The raw decode is recycled once it has been copied.
				if(rawBitmap!=null) rawBitmap.recycle();
			}else{
				srcBitmap=rawBitmap;
			}
		}
		
		if(!isCancelled()){
			// A size change between renders discards the old output, so a bitmap of the new size
			// is created below.
			if(outBitmap!=null && (outBitmap.getWidth()!=outWidth || outBitmap.getHeight()!=outHeight)){
				outBitmap.recycle();
				outBitmap=null;
			}
			if(outBitmap==null){
				CrashlyticsHelper.setKeyInt("OutW", outWidth);
				CrashlyticsHelper.setKeyInt("OutH", outHeight);
				msg="Creating BMP Out "+outWidth+","+outHeight;
				outBitmap=Bitmap.createBitmap(outWidth, outHeight, config);
			}
			if(!isCancelled()){
				//0 for preview, 1 otherwise
				int iFlag=(action==0)?0:1;

				// A nonzero return is only reported; the bitmaps are still handed back.
				int iVal=ActivityEditor.nctp2(srcBitmap,outBitmap,params,iFlag);
				if(iVal!=0) logNativeError("ndk_tinyplanet",iVal);
			}
		}

		return null;
	}

	@Override
	protected final void onCancelled(Object result){
		// A cancelled task hands back no bitmaps; it only stops the timer and dismisses the
		// dialog.
		timer.cancel();
		final ActivityEditor editor=(ActivityEditor)editorRef.get();
		if(editor!=null) editor.dismissProgressDialog();
	}
	
	@Override
	protected final void onPostExecute(Object result){
		// Hands both bitmaps to the activity and drops its renderTask, even when one is null.
		super.onPostExecute(result);
		timer.cancel();
		if(!this.isCancelled()){
			final ActivityEditor editor=(ActivityEditor)editorRef.get();
			if(editor!=null){
				editor.dismissProgressDialog();
				if(srcBitmap==null) logEditorMessage("PostExec_Null_BMPSrc",0);
				if(outBitmap==null) logEditorMessage("PostExec_Null_BMPOut",0);
				
				editor.srcBitmap=srcBitmap;
				editor.outBitmap=outBitmap;
				editor.renderTask=null;
				// Builds src, .out or src.out to name which bitmap is missing.
				if(editor.srcBitmap==null || editor.outBitmap==null){
					String missing="";
					if(editor.srcBitmap==null) missing="src";
					if(editor.outBitmap==null) missing+=".out";
					TinyPlanetApp.sendError("ActivityEditor", "NullRetFromThread:"+missing, editor);
				}

				//save
				if(action==100){
					TinyPlanetApp.sendEvent("ActivityEditor", "SaveOrShare", "Save", editor);
					File saveDir=editor.getSaveFile();
					if(saveDir!=null){
						if(editor.saveBitmap(saveDir)) AppUtils.showToast(editor.getString(R.string.msg_photosaved) + saveDir.toString(), Toast.LENGTH_LONG, editor);
					}
					editor.renderPreview(true);
				}
				
				//share
				if(action==101){
					TinyPlanetApp.sendEvent("ActivityEditor", "SaveOrShare", "Share", editor);
					File saveDir=editor.getSaveFile();
					if(saveDir!=null){
						if(editor.saveBitmap(saveDir)){
							// The chooser lists apps that accept a JPEG stream; with none
							// available, a toast is shown instead.
							Uri shareUri=Uri.fromFile(saveDir);
							Intent iShare = new Intent(Intent.ACTION_SEND);
							iShare.setType("image/jpeg");
							iShare.putExtra(Intent.EXTRA_STREAM, shareUri);
							if(AppUtils.isIntentAvailable(iShare,editor)){
								editor.startActivity(Intent.createChooser(iShare, editor.getString(R.string.dialog_shareintent_title)));
							}else{
								AppUtils.showToast(editor.getString(R.string.error_share_nointent), Toast.LENGTH_LONG, editor);
							}
						}
					}
					editor.renderPreview(true);
				}
				
				//preview
				if(action==0){
					// The first preview uses a fresh identity matrix; later ones take the view's
					// current display matrix, so the current view transform is kept. An identity
					// matrix is passed as null.
					if(editor.imageMatrix==null){
						editor.imageMatrix = new Matrix();
					}else{
						editor.imageMatrix=editor.imageView.getDisplayMatrix();
					}
					editor.imageView.setImage(editor.outBitmap,(editor.imageMatrix.isIdentity())?null:editor.imageMatrix);
					editor.imageView.invalidate();
				}				
			}
		}
	}

	/**
	 * Sends an error with a value only while the task is live and the editor exists.
	 */
	private void logEditorMessage(final String sCode, final int iValue){
		if(!this.isCancelled()){
			final ActivityEditor editor=(ActivityEditor)editorRef.get();
			if(editor!=null) TinyPlanetApp.sendErrorWithValue(logTag, sCode, iValue,editor);
		}
	}

	/**
	 * Zero means success and is never sent; other codes are sent as sCode:value.
	 */
	private void logNativeError(final String sCode, final int iValue){
		if(this.isCancelled()) return;
		if(iValue==0) return;

		final ActivityEditor editor=(ActivityEditor)editorRef.get();
		if(editor!=null) TinyPlanetApp.sendError("NativeCall", sCode+":"+iValue, editor);
	}

}

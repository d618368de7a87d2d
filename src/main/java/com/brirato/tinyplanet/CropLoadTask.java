/*
 * Decodes the image at filePath off the main thread and hands the bitmap to the crop activity's
 * canvas. Callers must set timer, filePath, width and height before execute, since onPreExecute
 * starts the timer and the delayed dialog appears only if decoding outlasts it. Both completion
 * paths cancel the timer and dismiss the dialog. The activity is held weakly, so a destroyed
 * activity is skipped.
 */
package com.brirato.tinyplanet;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.brirato.vyslib.BitmapHolder;
import com.brirato.vyslib.BitmapUtils;

import java.lang.ref.WeakReference;

final class CropLoadTask extends AsyncTask{
	final private String logTag = "ActivityCropThread";
	CountDownTimer timer;
	String filePath;
	int width;
	int height;
	WeakReference activityRef;

	@Override
	protected final void onPreExecute(){
		timer.start();
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(Object... params){
		final int MAX_CROP_PIXELS=4194304;//2^22
		Bitmap.Config config=Bitmap.Config.RGB_565;
		int maxPixels=0;
		Integer index;
		Bitmap theBMP=null;

		if(isCancelled()) return theBMP;

		// The requested width*height caps the decode, and that is itself capped at 2^22 pixels: a
		// 3000x2000 request asks for 4194304 pixels, not 6000000.
		maxPixels=width*height;
		if(maxPixels>MAX_CROP_PIXELS) maxPixels=MAX_CROP_PIXELS;

		int imgMaxBytes=MemoryUtil.maxBitmapBytes();

		if(isCancelled()) return theBMP;
		BitmapHolder bh=BitmapUtils.decodeBitmap(filePath, null, maxPixels, imgMaxBytes, false, config);
		index=bh.index;
		theBMP=bh.bitmap;
		// Any index other than 1000, or a null bitmap, is reported, but the result is still
		// returned to onPostExecute.
		if(index!=1000 || theBMP==null){
			logError("LoadBMPErr:"+index);
		}

		return theBMP;
	}


	@Override
	protected final void onCancelled(Object result) {
		// Stop the timer so the loading dialog cannot show after the task is cancelled.
		timer.cancel();
		final ActivityCrop crop=(ActivityCrop)activityRef.get();
		if(crop!=null){
			crop.dismissProgressDialog();
		}
	}

	@Override
	protected final void onPostExecute(Object result){
		Bitmap resultBMP=(Bitmap)result;
		super.onPostExecute(resultBMP);
		timer.cancel();
		if(!this.isCancelled()){
			final ActivityCrop crop=(ActivityCrop)activityRef.get();
			if(crop!=null){
				crop.dismissProgressDialog();
				if(resultBMP==null) logError("bmpnull_inthread");
				if(resultBMP==null){
					TinyPlanetApp.sendError("ActivityCrop", "BMPNull", crop);
				}else{
					crop.bitmap=resultBMP;
					if(crop.canvas==null){
						TinyPlanetApp.sendError("ActivityCrop", "ImageCanvasNull", crop);
					}else{
						if(!crop.canvas.setBitmap(crop.bitmap)) TinyPlanetApp.sendError("ActivityCrop", "setImagenull", crop);
					}
				}
				crop.loadTask=null;
			}else{
				logError("activityRefNULL");
			}
		}
	}

	/**
	 * Reports only while the task is still live and the activity still exists.
	 */
	private void logError(final String sCode){
		if(!this.isCancelled()){
			final ActivityCrop crop=(ActivityCrop)activityRef.get();
			if(crop!=null){
				TinyPlanetApp.sendErrorWithValue(logTag, sCode, 0,crop);
			}
		}
	}

	public CropLoadTask(final ActivityCrop crop){
		super();
		this.activityRef=new WeakReference(crop);
	}

}

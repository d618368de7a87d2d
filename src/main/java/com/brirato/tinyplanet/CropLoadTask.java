package com.brirato.tinyplanet;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.brirato.vyslib.BitmapHolder;
import com.brirato.vyslib.BitmapUtils;

import java.lang.ref.WeakReference;

/**
 * Loads the picked photo for cropping in the background; timer must be assigned before execute(),
 * since onPreExecute starts it.
 */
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
		// 2^22 pixels, about 2048x2048; a 3000x2000 request (6,000,000) is capped to this.
		final int MAX_CROP_PIXELS=4194304;//2^22
		Bitmap.Config config=Bitmap.Config.RGB_565;
		int maxPixels=0;
		Integer index;
		Bitmap theBMP=null;

		if(isCancelled()) return theBMP;

		maxPixels=width*height;
		if(maxPixels>MAX_CROP_PIXELS) maxPixels=MAX_CROP_PIXELS;

		// Byte budget for the decode, roughly a tenth of the heap.
		int imgMaxBytes=MemoryUtil.maxBitmapBytes();

		if(isCancelled()) return theBMP;
		BitmapHolder bh=BitmapUtils.decodeBitmap(filePath, null, maxPixels, imgMaxBytes, false, config);
		index=bh.index;
		theBMP=bh.bitmap;
		// Any index other than 1000 counts as a failed decode and is logged; the bitmap is still
		// returned.
		if(index!=1000 || theBMP==null){
			logError("LoadBMPErr:"+index);
		}

		return theBMP;
	}


	@Override
	protected final void onCancelled(Object result) {
		// Stop the timer so onLoadTimeout cannot fire after the task is cancelled.
		timer.cancel();
		final ActivityCrop ec=(ActivityCrop)activityRef.get();
		if(ec!=null){
			ec.showSamplePhotos();
		}
	}

	@Override
	protected final void onPostExecute(Object result){
		Bitmap resultBMP=(Bitmap)result;
		super.onPostExecute(resultBMP);
		// Cancelling here keeps the timeout from firing once loading has finished.
		timer.cancel();
		if(this.isCancelled()!=true){
			final ActivityCrop ec=(ActivityCrop)activityRef.get();
			if(ec!=null){
				ec.showSamplePhotos();
				if(resultBMP==null) logError("bmpnull_inthread");
				if(resultBMP==null){
					TinyPlanetApp.sendError("ActivityCrop", "BMPNull", ec);
				}else{
					ec.bitmap=resultBMP;
					if(ec.canvas==null){
						TinyPlanetApp.sendError("ActivityCrop", "ImageCanvasNull", ec);
					}else{
						if(!ec.canvas.setBitmap(ec.bitmap)) TinyPlanetApp.sendError("ActivityCrop", "setImagenull", ec);
					}
				}
				// Cleared only when the activity is still alive and the task was not cancelled.
				ec.loadTask=null;
			}else{
				logError("activityRefNULL");
			}
		}
	}

	/**
	 * Always reports value 0; nothing is sent once cancelled or after the activity is gone.
	 */
	private void logError(final String sCode){
		int iValue=0;
		Integer valObj;
		if(this.isCancelled()!=true){
			valObj=iValue;
			final ActivityCrop ec=(ActivityCrop)activityRef.get();
			if(ec!=null){
				TinyPlanetApp.sendErrorWithValue(logTag, sCode, valObj,ec);
			}
		}
	}

	public CropLoadTask(final ActivityCrop ac){
		super();
		this.activityRef=new WeakReference(ac);
	}

}

/*
 * Shows the image named by the launching intent so the user can pick a crop region, or no crop,
 * and then opens the editor with that choice. onCreate sets up the toolbar, an interstitial ad and
 * a banner ad, links the crop view back to this activity, and starts a background task with the
 * file path and screen size. The crop buttons change the shared cropNone flag and the view's ROI.
 * ButtonNextOnClick reads both and passes them to ActivityEditor. onPause dismisses the static
 * progress dialog, and onDestroy cancels a running task and frees the ads and bitmaps.
 */
package com.brirato.tinyplanet;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.brirato.vyslib.AppUtils;
import com.brirato.vyslib.CrashlyticsHelper;
import com.brirato.vyslib.DebugUtils;
import com.brirato.vyslib.TipsDialog;

import java.io.File;
import java.lang.ref.WeakReference;

public class ActivityCrop extends ActivityBase
{
	private final String logTag = "ActivityCrop";

	/**
	 * Read from the "imagetotoast" intent extra and passed on unchanged to the editor as
	 * "iin_imfile".
	 */
	private String imagePath = null;
	/**
	 * Static, so it outlives this activity instance. dismissProgressDialog nulls it on every pause so
	 * it never keeps a destroyed activity's window.
	 */
	static ProgressDialog progressDialog = null;

	/**
	 * Recycled and cleared in onDestroy when non-null.
	 */
	Bitmap bitmap = null;

	private final boolean adsEnabled = true;
	/**
	 * When false, showHelp returns before building any tips.
	 */
	private final boolean tipsEnabled = true;
	private AdView adView = null;
	/**
	 * Built in onCreate; onDestroy clears its listener and sets it to null.
	 */
	InterstitialAd interstitialAd = null;

	/**
	 * Crop view; it holds only a weak reference back to this activity.
	 */
	ImageViewROI canvas = null;

	/**
	 * When true, ButtonNextOnClick skips clamping and sends a null ROI to the editor.
	 */
	boolean cropNone = false;

	CropLoadTask loadTask = null;

	private DialogFragment tipsFragment = null;

	// Shows the interstitial ad if it has finished loading
	boolean showInterstitial()
	{
		// Returns false when no ad is ready yet, so the caller can go on without one.
		if(interstitialAd.isLoaded())
		{
			interstitialAd.show();
			return true;
		}
		return false;
	}

	// Shows the image loading progress dialog unless one is already showing
	void showProgressDialog()
	{
		// A dialog that is already showing is kept, so repeated calls don't stack spinners.
		if(progressDialog == null || !progressDialog.isShowing())
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getString(R.string.dialog_progress_title_loadimage));
			progressDialog.setMessage(getString(R.string.dialog_progress_msg_loadimage));
			progressDialog.setIndeterminate(true);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.activity_crop);

		// Setup toolbar
		Toolbar ttlBar = (Toolbar) findViewById(R.id.toolbar_crop);
		setSupportActionBar(ttlBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		CrashlyticsHelper.setKeyTrue(logTag);

		// The application context is used, so the ad object does not hold this activity.
		interstitialAd = new InterstitialAd(this.getApplicationContext());
		interstitialAd.setAdUnitId(getString(R.string.google_ads_id_fullsrc));
		interstitialAd.setAdListener(new AdCloseListener(this));

		AdRequest.Builder interstitialBuilder = new AdRequest.Builder();
		// Debug builds register the listed test devices and the emulator, so these requests get
		// test ads.
		if(DebugUtils.isDebugBuild(getApplicationContext()))
		{
			// Test devices
			String[] testIDs = getResources().getStringArray(R.array.test_device_ids);
			for(String str : testIDs) { interstitialBuilder.addTestDevice(str); }
			// Emulator
			interstitialBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		}
		AdRequest adRequest = interstitialBuilder.build();
		interstitialAd.loadAd(adRequest);

		// Create the adView
		adView = (AdView)findViewById(R.id.crop_adView);
		// Custom ad colors
		Bundle extras = new Bundle();
		// Colour resources are read as strings and passed to AdMob as extras to style the banner.
		extras.putString("color_bg", getResources().getString(R.color.primary));
		extras.putString("color_bg_top", getResources().getString(R.color.primary));
		extras.putString("color_link", getResources().getString(R.color.primary_text));
		extras.putString("color_text", getResources().getString(R.color.primary_text));
		extras.putString("color_url", getResources().getString(R.color.primary_text));
		AdMobExtras admobExtras = new AdMobExtras(extras);
		// Set AdMob object to deliver customized color
		AdRequest.Builder bannerBuilder = new AdRequest.Builder();
		if(DebugUtils.isDebugBuild(getApplicationContext()))
		{
			// Test devices
			String[] testIDs = getResources().getStringArray(R.array.test_device_ids);
			for(String str : testIDs) { bannerBuilder.addTestDevice(str); }
			// Emulator
			bannerBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		}
		// Only the banner request carries the colour extras; the interstitial request was built
		// without them.
		adRequest = bannerBuilder.addNetworkExtras(admobExtras).build();

		// Initiate a generic request to load it with an ad
		adView.loadAd(adRequest);

		canvas = (ImageViewROI)findViewById(R.id.canvas);
		// A missing view is only reported; ButtonNextOnClick checks canvas for null again later.
		if(canvas != null) { canvas.cropActivityRef = new WeakReference<>(this); }
		else { TinyPlanetApp.sendError(logTag, "imagecanvasnulloncreate", this); }

		// Get data from intent
		imagePath = getIntent().getStringExtra("imagetotoast");
		// Without a path, the error is reported and no load task starts, so the screen stays
		// empty.
		if(imagePath == null)
		{
			TinyPlanetApp.sendError(logTag, "intentstringnull", this);
		}
		else
		{
			// File exists?
			File imageFile = new File(imagePath);
			// A missing file is reported, but the load task is still started.
			if(!imageFile.exists()) { TinyPlanetApp.sendError(logTag, "noimage", this); }

			// Launch timed load
			boolean startTask = true;
			// A running task is left alone. A pending one is replaced by a new task without being
			// cancelled. A finished one is cancelled and dropped before a new one starts.
			if(loadTask != null)
			{
				if(loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) { startTask = false; }
				else if(loadTask.getStatus().equals(AsyncTask.Status.PENDING)) { startTask = true; }
				else
				{
					loadTask.cancel(true);
					loadTask = null;
				}
			}
			if(startTask)
			{
				// Use device size as bitmap dimensions
				Point screenSize = AppUtils.getScreenSize(this);

				// The screen width and height set the target size for the load. The delay timer is
				// given the task it belongs to.
				loadTask = new CropLoadTask(this);
				loadTask.filePath = imagePath;
				loadTask.width = screenSize.x;
				loadTask.height = screenSize.y;
				loadTask.timer = new CropDelayTimer(loadTask);
				loadTask.execute();
			}

		}
	}

	@Override protected void onResume()
	{
		super.onResume();

		// Menu item visibility
		hideHelp = false;
		hideMoreApps = true;
		hideEmailUs = true;
		hideLoveUs = true;
		hideAbout = true;
		invalidateOptionsMenu();

		if (adView != null) { adView.resume(); }
	}

	@Override protected void onPause()
	{
		if (adView != null) { adView.pause(); }

		// Dismiss tips fragment
		if(tipsFragment != null) { tipsFragment.dismissAllowingStateLoss(); }

		// Runs on every pause, so the static dialog never outlives this window.
		dismissProgressDialog();

		super.onPause();
	}

	@Override public void onDestroy()
	{
		// Cancel running load task
		if(loadTask != null)
		{
			// Only a RUNNING task is cancelled; a pending or finished task reference is left in
			// place.
			if(loadTask.getStatus().equals(AsyncTask.Status.RUNNING))
			{
				loadTask.cancel(true);
				loadTask = null;
			}
		}

		if (adView != null) {
			// The ad view is taken out of its parent before destroy so the layout drops its
			// reference to it.
			ViewGroup p = (ViewGroup) adView.getParent();
			if (p != null) { p.removeView(adView); }
			adView.destroy();
			adView = null;
		}

		if(interstitialAd != null)
		{
			// Clearing the listener drops the AdCloseListener, which was given this activity.
			interstitialAd.setAdListener(null);
			interstitialAd = null;
		}

		if (canvas != null) {
			canvas.clearImage();

			BitmapDrawable bmp = (BitmapDrawable)canvas.getDrawable();
			if(bmp != null)
			{
				Bitmap bmp2 = bmp.getBitmap();
				// The drawable is detached before its bitmap is recycled, so the view never draws
				// a recycled bitmap.
				canvas.setImageDrawable(null);
				canvas.setImageBitmap(null);
				if (bmp2 != null) {
					bmp2.recycle();
				}
			}
		}
		canvas = null;

		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}

		super.onDestroy();
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		final int itemId = item.getItemId();
		// The Up button asks for confirmation first; CropExitListener handles both Yes and No.
		if (itemId == android.R.id.home)
		{
			// Prompt before navigate up
			final CropExitListener dialogClickListener = new CropExitListener(this);
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.dialog_msg_goup)
			.setPositiveButton(R.string.dialog_btn_yes, dialogClickListener);
			builder.setTitle(R.string.dialog_title_goup);
			builder.setNegativeButton(R.string.dialog_btn_no, dialogClickListener);

			final AlertDialog alert = builder.create();
			alert.show();

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override public final void showHelp()
	{
		if(!tipsEnabled) { return; }

		// Show tooltips
		int[] ttlImages = new int[] { R.drawable.tip_crop };
		String[] ttlTexts = new String[] { getString(R.string.tip_crop) };
		int[] ttlHighlights = new int[] { 0, 0 };

		tipsFragment = TipsDialog.newInstance(ttlImages, ttlTexts, ttlHighlights);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(tipsFragment, "fragment_croptips");
		// Allowing state loss stops the commit from throwing if the activity state has already
		// been saved.
		ft.commitAllowingStateLoss();
	}

	public void ButtonCrop21OnClick(View v)
	{
		cropNone = false;
		// Unlocks the view and resets the ROI to its default, then redraws.
		canvas.locked = false;

		canvas.setDefaultRoi();
		canvas.invalidate();
	}

	public void ButtonCropNoneOnClick(View v)
	{
		cropNone = true;
		// Locks the view and redraws; the current ROI is not cleared, and cropNone alone decides
		// what is sent.
		canvas.locked = true;
		canvas.invalidate();
	}

	public void ButtonNextOnClick(View v)
	{
		// Get crop selection
		RectF roi = null;
		if(canvas != null)
		{
			// The ROI is in relative image units. For example, left -0.05 becomes 0 and right 1.2
			// becomes 1, and canvas.roi is changed in place.
			if(!cropNone)
			{
				// Clamp the relative ROI to the image
				if(canvas.roi != null)
				{
					if(canvas.roi.left < 0)
					{
						canvas.roi.left = 0.0f;
					}
					if(canvas.roi.top < 0)
					{
						canvas.roi.top = 0.0f;
					}
					if(canvas.roi.right > 1)
					{
						canvas.roi.right = 1.0f;
					}
					if(canvas.roi.bottom > 1)
					{
						canvas.roi.bottom = 1.0f;
					}
				}
				else { canvas.reportError("GetROIRel:ROIisNULL"); }
				// The same RectF object from the view is sent to the editor, so clamping here also
				// changes what the view holds.
				roi = canvas.roi;
				if(roi == null) { TinyPlanetApp.sendError(logTag, "ROINull", this); }
			}

			// Launch editor activity
			Intent i = new Intent(this, ActivityEditor.class);
			i.putExtra("iin_sampleim", false);
			i.putExtra("iin_imfile", imagePath);
			// RectF is Parcelable. A null ROI, from no crop or a failed read, is put into the
			// intent as is.
			i.putExtra("iin_roirect", roi);
			startActivity(i);
		}
		else { TinyPlanetApp.sendError(logTag, "ImageCanvasNullOnNext", this); }
	}

	/**
	 * Dismisses the shared progress dialog. The finally block always clears the static reference,
	 * even when dismiss throws, so the next showProgressDialog builds a fresh dialog rather than
	 * reusing one tied to a dead window.
	 */
	final void dismissProgressDialog()
	{
		try
		{
			// Hide if showing
			if(progressDialog != null)
			{
				// Dismissing only a showing dialog avoids calling dismiss on one that has already
				// closed.
				if (progressDialog.isShowing()) { progressDialog.dismiss(); }
			}
		}
		catch (final IllegalArgumentException ex) { TinyPlanetApp.sendError(logTag, "DismissProgressDialog", this); }
		catch (final Exception otherEx) { TinyPlanetApp.sendError(logTag, "DismissProgressDialog2", this); }
		finally { progressDialog = null; }
	}

}

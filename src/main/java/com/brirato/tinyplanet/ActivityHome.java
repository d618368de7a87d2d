/*
 * Lets the user pick an input image from the camera, the gallery or bundled sample assets, puts it
 * into one working file in app storage, and opens the crop or editor screen with that file's path.
 * Each button goes through startInputSelection, which on Android 6+ first asks for storage write
 * permission; onRequestPermissionsResult then runs the same branch, chosen by request code. The
 * camera writes straight to the working file. Gallery content is copied in the background by
 * ImageCopyTask behind a progress dialog and ends in onCopyFinished. Samples are copied from
 * assets in onImagePicked. The screen also loads a banner ad, fits the background to the screen
 * and shows a first-run consent dialog for listed country codes.
 */
package com.brirato.tinyplanet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.brirato.vyslib.AppUtils;
import com.brirato.vyslib.AssetUtils;
import com.brirato.vyslib.BitmapUtils;
import com.brirato.vyslib.CopyListener;
import com.brirato.vyslib.CountryUtils;
import com.brirato.vyslib.CrashlyticsHelper;
import com.brirato.vyslib.DebugUtils;
import com.brirato.vyslib.EmptyDialogClickListener;
import com.brirato.vyslib.ImageCopyTask;
import com.brirato.vyslib.ImagePickerCallback;
import com.brirato.vyslib.ImagePickerDialog;
import com.brirato.vyslib.StorageUtils;
import com.brirato.vyslib.StringResources;

import java.io.File;

/**
 * Implements CopyListener to get the gallery copy result and ImagePickerCallback to get the sample
 * dialog's choice.
 */
public class ActivityHome extends ActivityBase implements CopyListener, ImagePickerCallback {
	
	//region Variables
	private static final String logTag = "ActivityHome";
	/**
	 * Static, so it is shared by every instance; dismissProgressDialog sets it back to null after
	 * any dismiss attempt.
	 */
	private static ProgressDialog progressDialog = null;
	
	/**
	 * Request codes for startActivityForResult and the sample picker; they are kept apart from the
	 * permission codes further down.
	 */
	private static final int REQUEST_GALLERY_PICK = 2000;
	private static final int REQUEST_CAMERA_CAPTURE = 3000;
	private static final int REQUEST_SAMPLE_PICK = 4000;
	private static final int REQUEST_SPARE = 6000;
	
	/**
	 * Samples are the .jpg files under this assets folder; the two names below build the single
	 * working file that every input path overwrites.
	 */
	private static final String samplesDirName = "samples";
	private static final String workingDirName = "working";
	private static final String workingFileName = "input.jpg";
	/**
	 * Stays null until initWorkingFile finds the storage subdirectory, and stays null if it can't.
	 */
	private File workingImageFile = null;
	/**
	 * Both dialogs are dismissed with state loss allowed in onPause, so none outlives the visible
	 * activity.
	 */
	private DialogFragment sampleDialog = null;
	private DialogFragment pendingDialog = null;
	private AdView adView = null;

	//endregion

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A copy that is not the task root and was started by a launcher MAIN intent finishes and
		// returns before setContentView, so it loads no layout and no ad.
		if (!this.isTaskRoot()) {
			// We were likely started by one of our launcher icons.  Kill this copy as we are not the primary activity
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		setContentView(R.layout.activity_home);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		CrashlyticsHelper.setKeyTrue(logTag);


        //Setup Banner Ad
        adView = (AdView)this.findViewById(R.id.Home_adView);

		// The ad colours are read as strings from colour resources and passed to AdMob as network
		// extras.
		final Bundle extras = new Bundle();
		extras.putString("color_bg", getResources().getString(R.color.primary));
		extras.putString("color_bg_top", getResources().getString(R.color.primary));
		extras.putString("color_link", getResources().getString(R.color.primary_text));
		extras.putString("color_text", getResources().getString(R.color.primary_text));
		extras.putString("color_url", getResources().getString(R.color.primary_text));
		final AdMobExtras amExtras = new AdMobExtras(extras);

        final AdRequest.Builder builder = new AdRequest.Builder();
		// Debug builds register each configured test device ID plus the emulator, so real ads are
		// not requested while testing.
		if (DebugUtils.isDebugBuild(this.getApplicationContext())) {
			//Add our test emulator devices, if were in debug mode
			for (String device : getResources().getStringArray(R.array.test_device_ids)) {
				builder.addTestDevice(device);
			}
			builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		}

		final AdRequest adRequest = builder.addNetworkExtras(amExtras).build();
		adView.loadAd(adRequest);

        //Get this devices screen dimensions
        Point screensize = AppUtils.getScreenSize(this);

        //Now load our home bg image, scaled to this screen size.
        final ImageView iv = (ImageView) findViewById(R.id.imageViewHome);
        // Decoded to the screen size in RGB_565 at 2 bytes per pixel: a 1080x1920 screen needs
        // about 4.1 MB, against 8.3 MB with ARGB_8888. onDestroy recycles this bitmap.
        iv.setImageBitmap(BitmapUtils.loadResourceBitmap(getResources(), R.drawable.bg, screensize.x, screensize.y, Bitmap.Config.RGB_565));
        // Sets workingImageFile, which the camera, gallery and sample paths all use later.
        initWorkingFile();
	}

	/**
	 * Left empty; onResume hides the help menu item for this screen.
	 */
	@Override
	public final void showHelp() {
	}

	@Override
	public void onPause() {
		// Ad and dialogs are paused or dismissed before super.onPause; dismissAllowingStateLoss
		// still works once instance state has been saved.
		if (adView!=null) adView.pause();
		if (sampleDialog != null) sampleDialog.dismissAllowingStateLoss();
		if (pendingDialog != null) pendingDialog.dismissAllowingStateLoss();
		dismissProgressDialog();
		super.onPause();
	}

	@Override
	public void onResume() {
		// A result other than SUCCESS is only reported; the screen carries on without it.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			TinyPlanetApp.sendError(logTag, "GPSErr:" + resultCode, this);
		}
		if (adView!=null) adView.resume();
		hideHelpMenuItem(); //Hide help button for this activity
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// The view's drawable is cleared before recycle so the view never draws a recycled bitmap.
		final ImageView iv = (ImageView) findViewById(R.id.imageViewHome);
		if (iv != null) {
			final Drawable oldDrawable = iv.getDrawable();
			if (oldDrawable instanceof BitmapDrawable) {
				final BitmapDrawable old = (BitmapDrawable) oldDrawable;
				final Bitmap bm = old.getBitmap();
				iv.setImageDrawable(null);
				iv.setImageBitmap(null);
				if (bm != null) bm.recycle();
			}
		}
		// The ad view is detached from its parent, destroyed, then nulled so later null checks
		// skip it.
		if (adView != null) {
			final ViewGroup vg = (ViewGroup) adView.getParent();
			if (vg != null) {
				vg.removeView(adView);
			}
			adView.destroy();
			adView = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The first-run flag lives in the private "localPrefs" file and defaults to true.
		final SharedPreferences sp = this.getSharedPreferences("localPrefs", Context.MODE_PRIVATE);
		final boolean isFirst = sp.getBoolean("isFirstRun", true);
		if (isFirst) {
			final String countryCode = CountryUtils.getCountryCode(this);
			boolean needShow = false;
			//Now check the list of countries that need us to display the consent dialog in.
			final String countryCodesEU[] = { "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "GF", "PF", "TF", "DE", "GR", "EL", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SI", "SK", "ES", "SE", "UK", "GB" };

			// A null country code means no dialog; codes are trimmed and matched ignoring case, so
			// " gb" matches "GB".
			if (countryCode != null) {
				for (String code : countryCodesEU) {
					if (countryCode.trim().equalsIgnoreCase(code.trim())) {
						//This is a country code where we need to show the dialog
						needShow = true;
						break;
					}
				}
			}

			// The flag is cleared only when the dialog is shown, so outside the list isFirstRun
			// stays true and the check runs on every onStart; commit writes at once.
			if (needShow) {
				sp.edit().putBoolean("isFirstRun", false).commit();
				final AlertDialog d = new AlertDialog.Builder(this)
						.setTitle(StringResources.cookie_title)
						.setMessage(StringResources.cookie_message)
						.setNeutralButton(StringResources.cookie_ok, new EmptyDialogClickListener())
						.create();
				// The message TextView exists only after show(), so the link movement method is
				// set after it.
				d.show();
				//Hack to get the <a href to show as a link and be tappable
				((TextView)d.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}

	//region Input picking
	private void initWorkingFile() {
		// A null directory is reported and leaves workingImageFile as it was.
		final File dir = StorageUtils.getSubDir(workingDirName, this);
		if (dir == null) {
			TinyPlanetApp.sendError(logTag, "GetStorage_WorkingDirIsNull", this);
			return;
		}
		else {
			workingImageFile = new File(dir, workingFileName);
		}
	}
	
	/**
	 * Tries initWorkingFile again if no path is set yet; a failed delete is reported but does not
	 * stop the caller.
	 */
	private void deleteWorkingFile() {
		if (workingImageFile == null) {
			initWorkingFile();
		}
		if (workingImageFile != null) if (workingImageFile.exists()) {
			if (!workingImageFile.delete()) {
				//Working file failed to delete - is this an issue?
				TinyPlanetApp.sendError(logTag, "DeleteWorkingImFAIL", this);
			}
		}
	}

	//Request codes used to startInputSelection
	private final int PERMISSION_REQUEST_CAMERA = 1001;
	/**
	 * These codes go to requestPermissions and come back in onRequestPermissionsResult, where they
	 * choose which picker to open.
	 */
	private final int PERMISSION_REQUEST_GALLERY = 1002;
	private final int PERMISSION_REQUEST_SAMPLE = 1003;

	/**
	 * Each button logs which input it chose, then goes through the shared permission check.
	 */
	public void buttonCameraOnClick(View v) {
        TinyPlanetApp.sendEvent(logTag, "SelectInput", "Camera", this);
		startInputSelection(PERMISSION_REQUEST_CAMERA);
	}
	
	public void buttonGalleryOnClick(View v) {
        TinyPlanetApp.sendEvent(logTag, "SelectInput", "Gallery", this);
		startInputSelection(PERMISSION_REQUEST_GALLERY);
	}
	
	public void buttonSampleOnClick(View v) {
        TinyPlanetApp.sendEvent(logTag, "SelectInput", "Samples", this);
		startInputSelection(PERMISSION_REQUEST_SAMPLE);
	}

	@SuppressLint("NewApi")
    private void startInputSelection(final int requestCode) {
		// Runtime permissions start at API 23; on older versions the permission was granted at
		// install time, so the picker opens directly.
		if (Build.VERSION.SDK_INT >= 23) {
			//If this is Android 6 or greater (New runtime permissions)
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// The rationale toast is only extra information; the permission request is made
				// either way.
				if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					//Show what the permission is for
					AppUtils.showToast(getString(R.string.needwritepermission2), 2, this);
				}
				//Request the required permission, this asynchronously triggers a callback which will get the result in onRequestPermissionsResult
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
			} else {
				//We already have permission, make the call directly
				if (requestCode == PERMISSION_REQUEST_CAMERA) openCamera();
				else if (requestCode == PERMISSION_REQUEST_GALLERY) openGalleryPicker();
				else if (requestCode == PERMISSION_REQUEST_SAMPLE) showSamplePicker();
			}

		} else {
			//This is Android 5 or before, make the call directly
			if (requestCode == PERMISSION_REQUEST_CAMERA) openCamera();
			else if (requestCode == PERMISSION_REQUEST_GALLERY) openGalleryPicker();
			else if (requestCode == PERMISSION_REQUEST_SAMPLE) showSamplePicker();
		}
	}

	/**
	 * An empty grantResults array is treated as a denial; only the first entry is read, since one
	 * permission is requested at a time.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// Android 6.0+: Check if the result was an issue with a requested permission
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			//Permission was granted.  Make the call again now.
			if (requestCode == PERMISSION_REQUEST_CAMERA) openCamera();
			else if (requestCode == PERMISSION_REQUEST_GALLERY) openGalleryPicker();
			else if (requestCode == PERMISSION_REQUEST_SAMPLE) showSamplePicker();
		}
		else {
			//Permission was not granted.  Inform the user.
			AppUtils.showToast(getString(R.string.needwritepermission), 2, this);
		}
	}

	/**
	 * An empty or null asset list is reported, but the dialog is still built and shown.
	 */
	private void showSamplePicker() {
		final String[] files = AssetUtils.listAssets(samplesDirName, ".jpg", this);
		if (files == null || files.length <= 0) {
			TinyPlanetApp.sendError(logTag, "nosampleimages", this);
		}

		//Show the dialog, and wait for the callback
		sampleDialog = ImagePickerDialog.newInstance(this, files, getString(R.string.dialog_title_samples), ImageView.ScaleType.FIT_CENTER);
		// Committing with state loss allowed stops the add from throwing if state has already been
		// saved.
		final FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(sampleDialog, "fragment_sampleimpick");
		ft.commitAllowingStateLoss();
	}

	//Implementation of ImagePickerCallback
	@Override
	public final void onImagePicked(final int adapterIndex, final int requestCode) {
		// Only sample picks are handled. The assets are listed again and adapterIndex indexes that
		// new list, so it relies on the same order the dialog showed.
		if (requestCode == REQUEST_SAMPLE_PICK) {
			final String[] files = AssetUtils.listAssets(samplesDirName, ".jpg", this);
			if (files == null || files.length <= 0) {
				TinyPlanetApp.sendError(logTag, "nosampleimages", this);
				return;
			}
			final String imageAsset = files[adapterIndex];
			TinyPlanetApp.sendEvent(logTag, "SampleImage", imageAsset, this);
			deleteWorkingFile();
			// Any old working file is deleted first; copyAsset returns 0 on success and any other
			// value is reported as a failure code.
			final int copyResult = AssetUtils.copyAsset(imageAsset, workingImageFile.getAbsolutePath(), this);
			if (copyResult != 0) {
				TinyPlanetApp.sendError(logTag, "samplecopy_im_fail:" + copyResult, this);
			}
			if (copyResult == 0) {
				if (!workingImageFile.exists()) {
					TinyPlanetApp.sendError(logTag, "SampleImFileMissing", this);
				}
				// Samples go straight to the editor with the sample flag, skipping the cropper.
				final Intent intent = new Intent(this, ActivityEditor.class);
				intent.putExtra("iin_sampleim", true);
				intent.putExtra("iin_imfile", workingImageFile.getAbsolutePath());
				startActivity(intent);
			}
		}
		//Dismiss the dialog after we have handled the result based on requestCode
		if (sampleDialog != null) sampleDialog.dismissAllowingStateLoss();
	}

	private void openGalleryPicker() {
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		if (!AppUtils.isIntentAvailable(intent, this)) {
			TinyPlanetApp.sendError(logTag, "NoGalleryIntent", this);
			AppUtils.showToast(getString(R.string.err_no_gallery), Toast.LENGTH_LONG, this);
		}
		else {
			try {
				startActivityForResult(Intent.createChooser(intent, getString(R.string.dialog_title_choosegallery)), REQUEST_GALLERY_PICK);
			}
			catch (ActivityNotFoundException e) {
				TinyPlanetApp.sendError(logTag, "NoGalleryIntent2", this);
				AppUtils.showToast(getString(R.string.err_no_gallery), Toast.LENGTH_LONG, this);
			}
		}
	}

	/**
	 * The old working file is deleted first, so if the file exists after capture, the camera wrote
	 * it through EXTRA_OUTPUT.
	 */
	private void openCamera() {
		deleteWorkingFile();
		final Uri outputFileUri = Uri.fromFile(workingImageFile);
		final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		if (!AppUtils.isIntentAvailable(cameraIntent, this)) {
			TinyPlanetApp.sendError(logTag, "NoCameraIntent", this);
			AppUtils.showToast(getString(R.string.err_no_camera), Toast.LENGTH_LONG, this);
		}
		else {
			startActivityForResult(cameraIntent, REQUEST_CAMERA_CAPTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery results: RESULT_OK with data starts a background copy of the chosen URI into the
		// working file.
		if (requestCode == REQUEST_GALLERY_PICK) {
			if (resultCode == RESULT_OK && data != null) {
				final Uri selectedImageUri = data.getData();
				if (selectedImageUri == null) {
					//We should get a url anyway, presuming the selected image provider followed the api
					//This statistic will tell us if not, also
					TinyPlanetApp.sendError(logTag, "NullImageURI", this);
				}
				deleteWorkingFile();
				// A new progress dialog is made only when none is showing and the activity is not
				// finishing, so the dialog is never attached to a closing window.
				if (progressDialog == null || !progressDialog.isShowing()) {
					if (!isFinishing()) {
						progressDialog = new ProgressDialog(this);
						progressDialog.setTitle(getString(R.string.dialog_progress_title_downloadimage));
						progressDialog.setMessage(getString(R.string.dialog_progress_msg_downloadimage));
						progressDialog.setIndeterminate(true);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setCancelable(true);
						progressDialog.setIndeterminate(true);
						progressDialog.show();
					}
				}
				// ImageCopyTask reports back through onCopyFinished on this activity, which
				// dismisses the progress dialog.
				final ImageCopyTask ict = new ImageCopyTask(this, selectedImageUri, workingImageFile.getAbsolutePath(), this);
				ict.execute();
			} else {
				// A user cancel is silent; any other non-OK result is reported.
				if (resultCode != RESULT_CANCELED) {
					TinyPlanetApp.sendError(logTag, "galleryfail", this);
				}
			}
		}
		// Camera results: if the path was lost it is built again once, and the method gives up
		// with a toast if storage is still unavailable.
		if (requestCode == REQUEST_CAMERA_CAPTURE) {
			if (resultCode == RESULT_OK) {
				if (workingImageFile == null) {
					TinyPlanetApp.sendError(logTag, "im_path_null_on_camera", this);
					initWorkingFile();
					if (workingImageFile == null) {
						TinyPlanetApp.sendError(logTag, "im_path_null_on_camera2", this);
						AppUtils.showToast(getString(R.string.err_image_capture), Toast.LENGTH_LONG, this);
						return;
					}
				}
				// The file existing is the only sign that the capture worked before the cropper
				// opens.
				if (workingImageFile.exists()) {
					openCropper();
				}
				else {
					TinyPlanetApp.sendError(logTag, "CameraCapture1_" + workingImageFile.getAbsolutePath(), this);
					AppUtils.showToast(getString(R.string.err_image_capture), Toast.LENGTH_LONG, this);
				}
			} else {
				if (resultCode != RESULT_CANCELED) {
					TinyPlanetApp.sendError(logTag, "CameraCapture2_Failed", this);
					AppUtils.showToast(getString(R.string.err_image_capture), Toast.LENGTH_LONG, this);
				}
			}
		}
	}

	/**
	 * A missing file is reported, but the cropper is still started with the path under the
	 * "imagetotoast" extra.
	 */
	private void openCropper() {
		if (!workingImageFile.exists()) {
			TinyPlanetApp.sendError(logTag, "ImFileMissing", this);
		}
		final String inputPath = workingImageFile.getAbsolutePath();
		final Intent intent = new Intent(this, ActivityCrop.class);
		intent.putExtra("imagetotoast", inputPath);
		startActivity(intent);
	}
	//endregion

	//region Implementation of CopyListener
	@Override
	public final void onCopyFinished(final int result, final Uri uri, final String destPath) {
		// The progress dialog goes first on every result; result 0 means success.
		dismissProgressDialog();
		if (result == 0) {
			openCropper();
		}
		else {
			//Delete the file as it may now be in invalid state
			final File f = new File(destPath);
			// A copy that fails part way can leave a partial file, so it is deleted; the result
			// code and the uri with destination are reported as two separate errors.
			if (f.exists()) f.delete();
			TinyPlanetApp.sendError(logTag, "DownloadImage:" + result, this);
			TinyPlanetApp.sendError(logTag, "DownloadImage:" + uri + "#" + destPath, this);
			AppUtils.showToast(getString(R.string.faileddownload), Toast.LENGTH_LONG, this);
		}
	}
	//endregion
	
	private void dismissProgressDialog() {
		// dismiss can throw IllegalArgumentException when the dialog's window is no longer
		// attached; both catch blocks only report it.
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
		catch (IllegalArgumentException e) {
			// Handle or log or ignore
			TinyPlanetApp.sendError(logTag, "DismissProgressDialog", this);
		}
		catch (Exception e) {
			//Possible Null exception
			TinyPlanetApp.sendError(logTag, "DismissProgressDialog2", this);
		}
		finally {
			// The field is cleared even when dismiss throws, so the next gallery pick makes a
			// fresh dialog.
			progressDialog = null;
		}
	}
}

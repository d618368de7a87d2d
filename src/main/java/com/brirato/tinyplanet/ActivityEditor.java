package com.brirato.tinyplanet;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.brirato.vyslib.AppUtils;
import com.brirato.vyslib.CrashlyticsHelper;
import com.brirato.vyslib.DebugUtils;
import com.brirato.vyslib.StorageUtils;
import com.brirato.vyslib.imagezoom.DisplayType;
import com.brirato.vyslib.imagezoom.ImageView_ZoomPan;
import com.brirato.vyslib.imagezoom.graphics.ZoomBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;

public class ActivityEditor extends ActivityBase
{
    static
    {
        // Loaded once, when the class initializes, before any native method can be called. Failure
        // throws UnsatisfiedLinkError.
        System.loadLibrary("tinyplanet");
    }

    private DialogFragment activeDialog = null; // dialog that is currently active, so we can destroy it in onPause()
    private final String prefsName = "tpeditorprefs";
    private final String keyBlendType = "blendtype";
    private final String keyZoom = "optsliderzoom";
    private final String keyBuldge = "optsliderbuldge";
    private final String keyRot = "optsliderrot";
    private final String keyX = "optsliderx";
    private final String keyY = "optslidery";

    // data pass-in parameters...
    private String imagePath; // image file we are editing

    private RectF roiRect = null; // source image region of interest rectangle, normalized from 0.0-1.0
    private boolean sampleImage;

    // BITMAP MEMORY CONTROL
    private int maxPixels = 1048576;
    /**
     * Computed once, from the initial maxPixels, as 4 bytes per pixel: 1048576 * 4 = 4194304.
     * Later changes to maxPixels do not update it.
     */
    private int maxBytes = maxPixels * 4;

    Bitmap srcBitmap = null; // loaded source image bitmap
    Bitmap outBitmap = null; // rendered output bitmap

    ImageView_ZoomPan imageView = null; // zoom|pan image display
    Matrix imageMatrix = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CrashlyticsHelper.setKeyTrue(LOG_TAG);
        if (!CrashlyticsHelper.logMemoryStats())
        {
            TinyPlanetApp.sendError(LOG_TAG, "GetMemFailed", this);
        }

        // setup ads now, async load interstitial, and actually show it when the user hits back on the editor activity
        if (enableAds)
        {
            // Uses the application context, so the ad object does not hold this activity.
            interstitialAd = new InterstitialAd(this.getApplicationContext());
            interstitialAd.setAdUnitId(getString(R.string.google_ads_id_fullsrc));
            interstitialAd.setAdListener(new EditorAdCloseListener(this));

            AdRequest.Builder iar = new AdRequest.Builder();
            // Test device ids are added only in debug builds. The emulator id is always added
            // there.
            if (DebugUtils.isDebugBuild(this.getApplicationContext())) // add test device ids, so we can see test ads
            {
                String[] tids = getResources().getStringArray(R.array.test_device_ids);
                for (String tid : tids)
                    iar.addTestDevice(tid);
                iar.addTestDevice(AdRequest.DEVICE_ID_EMULATOR); // always add emulator ID
            }

            AdRequest interstitialRequest = iar.build();
            interstitialAd.loadAd(interstitialRequest);

            // normal banner add display
            bannerAd = (AdView) findViewById(R.id.edit_adview);

            Bundle extras = new Bundle();
            extras.putString("color_bg", getResources().getString(R.color.primary));
            extras.putString("color_bg_top", getResources().getString(R.color.primary));
            extras.putString("color_link", getResources().getString(R.color.primary_text));
            extras.putString("color_text", getResources().getString(R.color.primary_text));
            extras.putString("color_url", getResources().getString(R.color.primary_text));

            AdMobExtras admobObject = new AdMobExtras(extras);

            AdRequest.Builder arb = new AdRequest.Builder();
            if (DebugUtils.isDebugBuild(this.getApplicationContext())) // add test device ids, so we can see test ads
            {
                String[] tids = getResources().getStringArray(R.array.test_device_ids);
                for (String tid : tids)
                    arb.addTestDevice(tid);
                arb.addTestDevice(AdRequest.DEVICE_ID_EMULATOR); // always add emulator ID
            }
            // Only the banner request carries the colour extras. The interstitial request is built
            // without them.
            AdRequest adRequest = arb.addNetworkExtras(admobObject).build();
            bannerAd.loadAd(adRequest);
        }

        // setup image view component for zoom|pan image display
        imageView = (ImageView_ZoomPan) findViewById(R.id.editor_image);
        if (imageView == null)
            TinyPlanetApp.sendError(LOG_TAG, "imageviewnull", this);
        imageView.setDisplayType(DisplayType.FIT_TO_SCREEN);

        Intent intent = getIntent();
        sampleImage = intent.getBooleanExtra("iin_sampleim", false); // default false

        imagePath = intent.getStringExtra("iin_imfile");
        roiRect = (RectF) intent.getParcelableExtra("iin_roirect");

        // log errors in the passed-in data
        if (imagePath == null)
            TinyPlanetApp.sendError(LOG_TAG, "imfilename_null", this);

        // Sample images skip the check. An out-of-range ROI is only reported, never clamped, and
        // editing goes on with it.
        if (!sampleImage && roiRect != null)
        {
            if ((roiRect.left < 0) || (roiRect.top < 0) || (roiRect.right > 1.f) || (roiRect.bottom > 1.f)) // bad region
                TinyPlanetApp.sendError(LOG_TAG, "srcroi_bad", this);
        }

        // Keys must match those written in onSaveInstanceState. Missing keys read as 0.
        if (savedInstanceState != null) // Activity was destroyed and recreated, recall the saved settings
        {
            blendType = savedInstanceState.getInt(keyBlendType);
            sliderZoom = savedInstanceState.getFloat(keyZoom);
            sliderBuldge = savedInstanceState.getFloat(keyBuldge);
            sliderRot = savedInstanceState.getFloat(keyRot);
            sliderX = savedInstanceState.getFloat(keyX);
            sliderY = savedInstanceState.getFloat(keyY);
        } // This is a fresh Activity, so recall the last used settings
        else
        {
            // Fresh start: blend type defaults to defaultValue (1) and every slider to the
            // midpoint 0.5.
            SharedPreferences sp = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            blendType = sp.getInt(keyBlendType, defaultValue);
            sliderZoom = sp.getFloat(keyZoom, 0.5f);
            sliderBuldge = sp.getFloat(keyBuldge, 0.5f);
            sliderRot = sp.getFloat(keyRot, 0.5f);
            sliderX = sp.getFloat(keyX, 0.5f);
            sliderY = sp.getFloat(keyY, 0.5f);
        }

        // Clears any drawable left in the view. srcBitmap and outBitmap are still null in a fresh
        // instance, so the first render starts without bitmaps.
        releaseImages(); // clear out existing images now

        // Get app tracker
        ((TinyPlanetApp) this.getApplication()).getTracker(TrackerType.APP_TRACKER);

        // Activity has been created, so hook up the UI...

        //ZOOM slider...
        SeekBar sb = (SeekBar) findViewById(R.id.seek_bar_zoom);
        sb.setMax(101);
        // Sliders store 0.0-1.0 and the SeekBar runs 0-101, so the value is scaled by 101 and
        // rounded half up. For example 0.5 gives 0.5*101+0.5 = 51.0, so 51, and 1.0 gives 101.5,
        // so 101. The same mapping is repeated for the other four sliders.
        sb.setProgress((int) ((float) sliderZoom * 101 + 0.5));
        sb.setOnSeekBarChangeListener(new ZoomSliderListener(this));

        // BULDGE slider...
        sb = (SeekBar) findViewById(R.id.seek_bar_buldge);
        sb.setMax(101);
        sb.setProgress((int) ((float) sliderBuldge * 101 + 0.5));
        sb.setOnSeekBarChangeListener(new BuldgeSliderListener(this));

        // ROTATE (warp) slider...
        sb = (SeekBar) findViewById(R.id.seek_bar_rotate);
        sb.setMax(101);
        sb.setProgress((int) ((float) sliderRot * 101 + 0.5));
        sb.setOnSeekBarChangeListener(new RotateSliderListener(this));

        // POSITION X slider...
        sb = (SeekBar) findViewById(R.id.seek_bar_posx);
        sb.setMax(101);
        sb.setProgress((int) ((float) sliderX * 101 + 0.5));
        sb.setOnSeekBarChangeListener(new PositionXSliderListener(this));

        // POSITION Y slider...
        sb = (SeekBar) findViewById(R.id.seek_bar_posy);
        sb.setMax(101);
        sb.setProgress((int) ((float) sliderY * 101 + 0.5));
        sb.setOnSeekBarChangeListener(new PositionYSliderListener(this));

        // Both slider panels start hidden.
        setPositionPanelVisible(false); // hide zoom and hide positionX/Y halves of editor panel
        setZoomPanelVisible(false);

        try
        {
            // Raises the pixel limit to 4194304, e.g. 2048x2048. If maxBitmapBytes() throws,
            // maxBytes keeps its initializer value of 4194304 while maxPixels is already raised.
            maxPixels = 4194304;
            maxBytes = MemoryUtil.maxBitmapBytes();

            Crashlytics.getInstance().core.setInt("maxpixels", maxPixels);
            Crashlytics.getInstance().core.setInt("maxbytes", maxBytes);
        }
        catch (Exception e)
        {
            TinyPlanetApp.sendError(LOG_TAG, "BMPLimitException", this);
        }

        // byMenu true forces a restart, so this first render always launches.
        renderPreview(true);
    }

    @Override
    protected void onResume()
    {
        this.hideHelpMenuItem(); // hide help menu item
        super.onResume();
        if (bannerAd != null)
        {
            bannerAd.resume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (bannerAd != null)
        {
            bannerAd.pause();
        }
        if (activeDialog != null) // close dialog if active
        {
            activeDialog.dismissAllowingStateLoss();
        }
        dismissProgressDialog();
    }

    @Override
    protected void onStop() // store user settings when app goes into background
    {
        // Writes the same keys as onSaveInstanceState, so the next fresh onCreate restores them.
        // apply() writes asynchronously.
        SharedPreferences.Editor sp = getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        sp.putInt(keyBlendType, blendType);
        sp.putFloat(keyZoom, sliderZoom);
        sp.putFloat(keyBuldge, sliderBuldge);
        sp.putFloat(keyRot, sliderRot);
        sp.putFloat(keyX, sliderX);
        sp.putFloat(keyY, sliderY);
        sp.apply();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Only a RUNNING task is cancelled, with interruption. A pending or finished task
        // reference is left as is.
        if (renderTask != null)
        {
            if (renderTask.getStatus().equals(android.os.AsyncTask.Status.RUNNING))
            {
                renderTask.cancel(true);
                renderTask = null;
            }
        }

        if (bannerAd != null)
        {
            // Detach the banner from its parent before destroying it.
            ViewGroup parent = (ViewGroup) bannerAd.getParent();
            if (parent != null)
            {
                parent.removeView(bannerAd);
            }
            bannerAd.destroy();
            bannerAd = null;
        }

        if (interstitialAd != null)
        {
            // Clearing the listener drops the listener object holding this activity.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }

        releaseImages();

        super.onDestroy();
    }

    /**
     * Order matters: take the bitmap from the drawable, detach it from the view, then recycle it.
     * Otherwise the view could still draw a recycled bitmap.
     */
    private void releaseImages() // clean-up images
    {
        if (imageView != null)
        {
            // Assumes the view only ever holds a ZoomBitmapDrawable; any other drawable type
            // throws ClassCastException.
            ZoomBitmapDrawable imageDraw = (ZoomBitmapDrawable) imageView.getDrawable();
            if (imageDraw != null)
            {
                Bitmap origDraw = imageDraw.getBitmap();
                imageView.setImageDrawable(null); // to let it recycle, call setImageDrawable(null) and setImageBitmap(null) for the ImageView imageBitmap memory to be free'd
                imageView.setImageBitmap(null);
                if (origDraw != null)
                {
                    origDraw.recycle();
                }
            }
        }

        if (srcBitmap != null)
        {
            srcBitmap.recycle();
            srcBitmap = null;
        }

        if (outBitmap != null)
        {
            outBitmap.recycle();
            outBitmap = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) // save current settings so they survive recreation
    {
        // Keys here must match the reads in onCreate.
        super.onSaveInstanceState(savedState);
        savedState.putInt(keyBlendType, blendType);
        savedState.putFloat(keyZoom, sliderZoom);
        savedState.putFloat(keyBuldge, sliderBuldge);
        savedState.putFloat(keyRot, sliderRot);
        savedState.putFloat(keyX, sliderX);
        savedState.putFloat(keyY, sliderY);
    }

    /*
     * Display Interstitial ad
      */
    final boolean showInterstitial()
    {
        // Returns false when the ad has not finished loading, leaving the exit to the caller.
        // interstitialAd is only created when enableAds is set and is nulled in onDestroy.
        if (interstitialAd.isLoaded())
        {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // exitMode is set before the ad shows, so the exit kind is known once the ad is
            // closed.
            exitMode = EXIT_HOME;
            // The interstitial is only tried for the sample image. showInterstitial() is not
            // called otherwise, because of the short-circuit. When no ad shows, the activity
            // finishes at once.
            if (!sampleImage || !showInterstitial())
            {
                finish(); // if no ad, just get out now
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void showHelp()
    {
        // nothing to show in the editor
    }

    @Override
    public void onBackPressed()
    {
        exitMode = EXIT_BACK;
        if (!sampleImage || !showInterstitial())
        {
            super.onBackPressed(); // if no ad, just get out now
        }
    }

    public void ButtonHomeOnClick(View view) // ask to exit back to the home screen
    {
        DialogInterface.OnClickListener dialogClickListener = new ConfirmDialogListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_msg_gohome)
                .setPositiveButton(R.string.dialog_btn_yes, dialogClickListener);
        builder.setTitle(R.string.dialog_title_gohome);
        builder.setNegativeButton(R.string.dialog_btn_no, dialogClickListener);
        builder.create().show();
    }

    void goHome() // return to the home screen, clearing the activity stack
    {
        Intent intent = new Intent(this, ActivityHome.class);
        // CLEAR_TOP brings an existing ActivityHome forward and removes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void ButtonSaveOnClick(View view) // choose a size to save or share the current edit
    {
        int[][] availSizes;
        int previewWidth = previewSizes[sizeIndex][0];
        int previewHeight = previewSizes[sizeIndex][1];

        // Save sizes follow the preview ratio. 512x512 offers the square list, 800x600 the 4:3
        // list, so saves keep the preview's shape.
        if (previewWidth == previewHeight) // square-like ratios
        {
            availSizes = squareSizes;
        }
        else // rectangle ratios
        {
            availSizes = rectSizes;
        }
        CharSequence[] sizeCS = new CharSequence[availSizes.length];
        int i;

        for (i = 0; i < availSizes.length; i++)
            sizeCS[i] = Integer.toString(availSizes[i][0]) + "x" + Integer.toString(availSizes[i][1]);

        DialogInterface.OnClickListener dialogClickListener = new ChoiceDialogListener(this, availSizes);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_save_title);
        // Index 0, the smallest size, is preselected.
        builder.setSingleChoiceItems(sizeCS, 0, dialogClickListener);
        builder.setPositiveButton(R.string.dialog_btn_save, dialogClickListener);
        builder.setNeutralButton(R.string.dialog_btn_share, dialogClickListener);
        builder.setNegativeButton(R.string.dialog_btn_savecancel, dialogClickListener);
        // Not cancelable, so the dialog closes only through its three buttons.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // keep UI undimmed behind dialog
        dialog.show();
    }

    final File getSaveFile()
    {
        File pfil = StorageUtils.newImageFile(this, getString(R.string.app_name));
        if (pfil == null)
        {
            TinyPlanetApp.sendError(LOG_TAG, "OnSave_PicSaveFileIsNull", this);
            // try to give the user some kind of error message
            AppUtils.showToast(getString(R.string.error_savefailed_sd), 2, this);
        }
        return pfil;
    }

    final boolean saveBitmap(File pfil)
    {
        boolean rval = false;
        try
        {
            Bitmap bmp = outBitmap;
            if (bmp != null)
            {
                FileOutputStream out = new FileOutputStream(pfil);
                // Always JPEG at quality 90.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                rval = true;
            }
            else
                TinyPlanetApp.sendError(LOG_TAG, "OnSave_BmpSaveIsNull", this);
        }
        catch (Exception ex)
        {
            TinyPlanetApp.sendError(LOG_TAG, "OnSave_Exception1", this);
            AppUtils.showToast(getString(R.string.error_savefailed_ex) + pfil.toString(), 2, this);
        }
        // The media scanner is told only after a successful write, so galleries list the new file.
        if (rval) // notify media scanner of new file
        {
            Uri uri = Uri.fromFile(pfil);
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
        }
        return rval;
    }

    public void ButtonOptionsOnClick(View view) // pop up options dialog (blend mode and preview size)
    {
        AlertDialog dialog;
        String[] availSizes = new String[previewSizes.length];
        int i;

        for (i = 0; i < availSizes.length; i++)
            availSizes[i] = Integer.toString(previewSizes[i][0]) + "x" + Integer.toString(previewSizes[i][1]);

        // remember current option settings, so we can return to them on CANCEL
        optionsChanged = false;
        sizeOptionChanged = false;
        savedSizeIndex = sizeIndex;
        savedBlendType = blendType;

        DialogInterface.OnClickListener dialogClickListener = new RevertApplyDialogListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_options_title);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_options, null);
        builder.setView(dialogView);

        // BLENDMODE
        Spinner s = (Spinner) dialogView.findViewById(R.id.spinner_blendmode);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.blend_modes, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
        // The spinner position is used directly as blendType, so the blend_modes array order must
        // match blend type values.
        s.setSelection(blendType);
        s.setOnItemSelectedListener(new EditorItemSelectListener(this));

        // PREVIEW SIZE
        ListView lv = (ListView) dialogView.findViewById(R.id.preview_size_list);
        lv.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, availSizes));
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The list position is the index into previewSizes.
        lv.setItemChecked(sizeIndex, true); // show existing size option
        lv.setOnItemClickListener(new EditorItemClickListener(this));

        builder.setNegativeButton(R.string.dialog_btn_cancel, dialogClickListener);
        builder.setPositiveButton(R.string.dialog_btn_ok, dialogClickListener);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // keep UI undimmed behind dialog
        dialog.show();
    }

    /**
     * This listener hides/shows zoom/rotate slider ui halves
     *
     * @param view The zoom/rotate button view
     */
    public void ButtonZoomRotateOnClick(View view)
    {
        // Cycle: position shown switches to zoom; zoom shown alone hides everything; nothing shown
        // shows zoom. Through these handlers the two panels are never visible together.
        if (positionPanelShown) // simple case - just switch panel of interest
        {
            setPositionPanelVisible(false);
        }
        else // look to see if ANY ui panels are shown - if so turn everything off and return
        {
            if (zoomPanelShown)
            {
                setPositionPanelVisible(false);
                setZoomPanelVisible(false);
                return;
            }
        }
        setZoomPanelVisible(true);
    }

    /**
     * This listener hides/shows position slider ui halves
     *
     * @param view The position button view
     */
    public void ButtonPositionOnClick(View view)
    {
        // Mirror of ButtonZoomRotateOnClick with the panels swapped.
        if (zoomPanelShown) // simple case - just switch panel of interest
        {
            setZoomPanelVisible(false);
        }
        else // look to see if ANY ui panels are shown - if so turn everything off and return
        {
            if (positionPanelShown)
            {
                setPositionPanelVisible(false);
                setZoomPanelVisible(false);
                return;
            }
        }
        setPositionPanelVisible(true);
    }

    /**
     * Sets zoom panel visible
     *
     * @param tf True if zoom/rotate UI panel should be shown, false otherwise.
     *           If false, nothing is shown and all the panel controls in the section are hidden.
     */
    private void setZoomPanelVisible(boolean tf)
    {
        int vis;

        // The flag follows tf even when the layouts below are missing.
        if (tf) // turn on panel
        {
            zoomPanelShown = true;
            vis = View.VISIBLE;
        }
        else // show nothing in here, hide entire panel
        {
            vis = View.GONE;
            zoomPanelShown = false;
        }

        LinearLayout ll = (LinearLayout) findViewById(R.id.editor_layout_slider_zoom); // hide/show the zoom slider
        if (ll != null)
            ll.setVisibility(vis);

        ll = (LinearLayout) findViewById(R.id.editor_layout_slider_buldge); // hide/show the buldge slider
        if (ll != null)
            ll.setVisibility(vis);

        ll = (LinearLayout) findViewById(R.id.editor_layout_slider_rotate); // hide/show the rotation slider
        if (ll != null)
            ll.setVisibility(vis);
    }

    /**
     * Sets position panel visible
     *
     * @param tf True if position UI panel should be shown, false otherwise.
     *           If false, nothing is shown and all the panel controls in the section are hidden.
     */
    private void setPositionPanelVisible(boolean tf)
    {
        int vis;

        if (tf) // turn on panel
        {
            positionPanelShown = true;
            vis = View.VISIBLE;
        }
        else // show nothing in here, hide entire panel
        {
            vis = View.GONE;
            positionPanelShown = false;
        }

        LinearLayout ll = (LinearLayout) findViewById(R.id.editor_layout_slider_posx); // hide/show the x-position slider
        if (ll != null)
            ll.setVisibility(vis);

        ll = (LinearLayout) findViewById(R.id.editor_layout_slider_posy); // hide/show the y-position slider
        if (ll != null)
            ll.setVisibility(vis);
    }

    // EDIT UI -----------------------------------------------------------------

    private final int defaultValue = 1;
    int blendType; // controls image point blending algorithm
    float sliderZoom;
    float sliderBuldge;
    float sliderRot;
    float sliderX;
    float sliderY;

    private boolean zoomPanelShown = false; // controls the zoom slider display
    private boolean positionPanelShown = false; // controls the position slider display

    private final String LOG_TAG = "ActivityEditor";

    // Editor...
    int savedBlendType = -1; // For storing prev options settings upon opening the dialog box...
    float lastSliderZoom = -1;
    float lastSliderBuldge = -1;
    float lastSliderRot = -1;
    float lastSliderX = -1;
    float lastSliderY = -1;

    EditorRenderTask renderTask = null; // async render task
    final void renderPreview(boolean byMenu)
    {
        startRender(0, 0, 0, byMenu);
    }

    /**
     * renderType 0 renders the preview at previewSizes[sizeIndex], and any other value uses
     * outW/outH as given. If a task is RUNNING and byMenu is false, no new task starts and the
     * request is dropped. With byMenu true, any existing task is cancelled and replaced.
     */
    void startRender(int renderType, int outW, int outH, boolean byMenu)
    {
        boolean start = false;

        if (renderTask != null)
        {
            if (renderTask.getStatus().equals(android.os.AsyncTask.Status.RUNNING))
                start = false;
            else
                start = true;

            if (byMenu) // force a restart of the render
            {
                if (renderTask != null)
                {
                    renderTask.cancel(true);
                }
                start = true;
            }
        }
        else // no current render task, start from scratch
            start = true;

        if (start)
        {
            // Parameters list
            float[] params = {sliderZoom, sliderBuldge, sliderRot, sliderX, sliderY};
            if (renderType == 0) // if rendering preview, use activity member for output size
            {
                outW = previewSizes[sizeIndex][0];
                outH = previewSizes[sizeIndex][1];
            }

            renderTask = new EditorRenderTask(this, renderType);
            renderTask.filePath = imagePath;
            renderTask.params = params;
            renderTask.outWidth = outW;
            renderTask.outHeight = outH;
            renderTask.maxPixels = maxPixels;
            renderTask.maxBytes = maxBytes;
            renderTask.blendType = blendType;
            renderTask.cropRect = roiRect;
            // The task gets the current bitmap references. These fields are not cleared here.
            renderTask.srcBitmap = srcBitmap;
            renderTask.outBitmap = outBitmap;
            renderTask.timer = new ProgressDelayTimer(renderTask);
            renderTask.execute(); // launch AsyncTask
        }
    }

    /**
     * Values for exitMode.
     */
    final int EXIT_BACK = 0, EXIT_HOME = 1, EXIT_GO_HOME = 2;

    int exitMode = EXIT_BACK;

    /**
     * These store the available preview and save sizes.
     */
    private final int[][] previewSizes = {{512, 512}, {800, 600}};
    private final int[][] squareSizes = {{512, 512}, {1024, 1024}, {2048, 2048}};
    private final int[][] rectSizes = {{800, 600}, {1024, 768}, {1280, 960}, {1600, 1200}};

    /***
     * preview size selection
     */
    int sizeIndex = 0, savedSizeIndex = 0; // for updating preview size, revert options size index
    boolean optionsChanged = false, sizeOptionChanged = false;

    /**
     * Exceptions are reported, never rethrown. The finally block always nulls progressDialog, even
     * when dismiss fails.
     */
    final void dismissProgressDialog()
    {
        try
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
        catch (IllegalArgumentException e)
        {
            TinyPlanetApp.sendError(LOG_TAG, "DismissProgressDialog", this);
        }
        catch (Exception e)
        {
            TinyPlanetApp.sendError(LOG_TAG, "DismissProgressDialog2", this);
        }
        finally
        {
            progressDialog = null;
        }
    }

    // STATIC -----------------------------------------------------------------

    static ProgressDialog progressDialog = null;

    /**
     * Implemented in the library loaded by the static block.
     */
    native static int nctp1(Bitmap inb, Bitmap outb, int method);

    native static int nctp2(Bitmap srcBitmap, Bitmap outBitmap, float[] paramList, int method);

    // ADS -----------------------------------------------------------------
    private AdView bannerAd = null;
    private InterstitialAd interstitialAd = null;
    private final boolean enableAds = true;

    // LOGGING -----------------------------------------------------------------
    private final boolean enableLogs = true;

}

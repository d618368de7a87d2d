/*
 * Robolectric tests for saving, sharing and leaving the editor. The `saveAs` helper drives the
 * size dialog. `savedFile` and `lastBroadcast` find the written photo through the media-scanner
 * broadcast that a save sends. `interstitial` reads the editor's private ad field, and
 * `openSample` builds an editor with the sample flag under test. With the `InterstitialAd` stub,
 * `loadAd` marks the ad loaded at once and `show()` clears that mark, so `isLoaded()` tells
 * whether the ad was shown.
 */
package com.brirato.tinyplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListAdapter;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SaveLeaveTest
{
    /** Opens the size list, picks an entry and presses the given button. */
    static ListAdapter saveAs(ActivityEditor e, int index, int button)
    {
        e.ButtonSaveOnClick(null);
        // The list adapter is returned to the caller so the offered sizes can be checked after the
        // dialog is gone.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter sizes = d.getListView().getAdapter();
        // Position and id are both the index, which selects that entry before the button press.
        d.getListView().performItemClick(null, index, index);
        d.getButton(button).performClick();
        // Runs work that the button click posted to the main thread, so callers check its results
        // rather than a pending state.
        ShadowLooper.idleMainLooper();
        return sizes;
    }

    /**
     * The save announces its file with a media-scanner intent whose data URI path is the written
     * file.
     */
    static File savedFile(Intent scan)
    {
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        return new File(scan.getData().getPath());
    }

    static Intent lastBroadcast()
    {
        // Robolectric keeps every broadcast sent so far, so the last one belongs to the newest
        // save; the method gives null when none was sent.
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void saveWritesTheChosenSizeAndRendersThePreviewAgain() throws Exception
    {
        ActivityEditor e = EditorTest.open(EditorTest.panorama(), null);
        ListAdapter sizes = saveAs(e, 1, DialogInterface.BUTTON_POSITIVE);
        // The square preview offers three sizes, and index 1 is 1024x1024.
        assertEquals(3, sizes.getCount());
        assertEquals("1024x1024", sizes.getItem(1).toString());
        EditorTest.rendered(e);

        File saved = savedFile(lastBroadcast());
        // The saved file is closed once it is written.
        for (File fd : new File("/proc/self/fd").listFiles())
            assertNotEquals(saved.getCanonicalPath(), fd.getCanonicalPath());
        // The photo must sit directly in the "Tiny Planet" folder of the public Pictures
        // directory.
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tiny Planet");
        assertEquals(pictures, saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap planet = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertEquals(1024, planet.getWidth());
        assertEquals(1024, planet.getHeight());
        // The planet's centre shows ground and its corner shows sky.
        assertTrue(EditorTest.near(planet.getPixel(512, 512), EditorTest.GROUND));
        assertTrue(EditorTest.near(planet.getPixel(10, 10), EditorTest.SKY));
        assertEquals("Photo saved: " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        // A file that can't be written shows the failure with its path.
        assertFalse(e.saveBitmap(pictures));
        // Passing the directory itself as the target makes the write fail, and the toast names
        // that path.
        assertEquals("The photo could not be saved: " + pictures.getPath(), ShadowToast.getTextOfLatestToast());
        // After a 1024 save, the preview is 512 wide again and is the same bitmap that the image
        // view shows.
        assertEquals(512, e.outBitmap.getWidth());
        assertTrue(e.outBitmap == ((com.brirato.vyslib.imagezoom.graphics.ZoomBitmapDrawable) e.imageView.getDrawable()).getBitmap());

        // An 800x600 preview offers the 4:3 sizes; Cancel renders and saves nothing.
        EditorTest.options(e, 1, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorTest.rendered(e);
        // The broadcast count is taken first; an unchanged count after Cancel shows that nothing
        // was saved.
        int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        sizes = saveAs(e, 2, DialogInterface.BUTTON_NEGATIVE);
        // Four sizes are offered, and index 2, 1280x960, keeps the 4:3 ratio.
        assertEquals(4, sizes.getCount());
        assertEquals("1280x960", sizes.getItem(2).toString());
        // No render task means Cancel started no render.
        assertNull(e.renderTask);
        assertEquals(broadcasts, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void shareSavesThenOffersTheJpegOrToasts() throws Exception
    {
        ActivityEditor e = EditorTest.open(EditorTest.panorama(), null);
        // The neutral button saves at the chosen size and then shares.
        saveAs(e, 0, DialogInterface.BUTTON_NEUTRAL);
        EditorTest.rendered(e);
        assertTrue(savedFile(lastBroadcast()).exists());
        // Until `HomeInputsTest.handle` is called, sharing still saves the file but only toasts
        // the share error and starts no activity.
        assertEquals(e.getString(R.string.error_share_nointent), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(e).getNextStartedActivity());

        HomeInputsTest.handle(Intent.ACTION_SEND, "image/jpeg");
        saveAs(e, 0, DialogInterface.BUTTON_NEUTRAL);
        EditorTest.rendered(e);
        File saved = savedFile(lastBroadcast());
        Intent chooser = shadowOf(e).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in `EXTRA_INTENT`, and its stream is the saved
        // file's URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Size index 0 gives a 512-wide file, and the preview stays at 512.
        assertEquals(512, BitmapFactory.decodeFile(saved.getAbsolutePath()).getWidth());
        assertEquals(512, e.outBitmap.getWidth());
    }

    static InterstitialAd interstitial(ActivityEditor e) throws Exception
    {
        // The field is private, so it is read by reflection.
        Field f = ActivityEditor.class.getDeclaredField("interstitialAd");
        f.setAccessible(true);
        return (InterstitialAd) f.get(e);
    }

    static ActivityEditor openSample(boolean sample) throws Exception
    {
        // `setup()` takes the activity through create, start and resume with both extras set
        // before the first render is awaited.
        ActivityEditor e = Robolectric.buildActivity(ActivityEditor.class, new Intent()
                .putExtra("iin_sampleim", sample).putExtra("iin_imfile", EditorTest.panorama())).setup().get();
        EditorTest.rendered(e);
        return e;
    }

    @Test
    public void homeAsksThenGoesHomeThroughTheInterstitial() throws Exception
    {
        ActivityEditor e = openSample(false);
        e.ButtonHomeOnClick(null);
        // Declining keeps the editor open and leaves the ad unshown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(e.isFinishing());
        assertTrue(interstitial(e).isLoaded());

        e.ButtonHomeOnClick(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming sets `exitMode` to 2, shows the ad, starts `ActivityHome` with `CLEAR_TOP`
        // and finishes the editor.
        assertEquals(2, e.exitMode);
        assertFalse(interstitial(e).isLoaded());
        Intent home = shadowOf(e).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(e.isFinishing());
    }

    @Test
    public void upAndBackShowTheInterstitialForSamplesOnly() throws Exception
    {
        for (boolean sample : new boolean[] {true, false})
        {
            ActivityEditor up = openSample(sample);
            up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(up.isFinishing());
            // Only a sample editor shows the ad on leaving, so the ad stays loaded exactly when
            // `sample` is false.
            assertEquals(!sample, interstitial(up).isLoaded());

            ActivityEditor back = openSample(sample);
            back.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue(back.isFinishing());
            assertEquals(!sample, interstitial(back).isLoaded());
            // Back finishes the editor without starting any activity.
            assertNull(shadowOf(back).getNextStartedActivity());
        }
    }
}

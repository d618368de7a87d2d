/*
 * Robolectric tests of ActivityCrop, from loading a photo to handing the crop on to
 * ActivityEditor. Helpers write JPEGs of a chosen size and EXIF orientation into the app's files,
 * open the activity and wait until loadTask is cleared. Touches are given in image pixels and
 * mapped through the canvas's current image matrix, so they land where that point is drawn. Crops
 * are checked as fractions within EPS, or in bitmap pixels through px(). The cases cover the
 * slow-load dialog, the default centred 2:1 crop, the handles, the intent extras, up navigation
 * and the help tips.
 */
package com.brirato.tinyplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brirato.vyslib.TipsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CropTest
{
    /**
     * Tolerance for crop fractions; expected edges are written to four places, e.g. 1/6 as 0.1667,
     * which this covers.
     */
    static final float EPS = 0.005f;

    /** A JPEG of the given size in the app's files, with an EXIF orientation unless 0. */
    static String photo(int w, int h, int orientation) throws Exception
    {
        // Size and orientation are in the name, so each photo a test writes gets its own file.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + w + "x" + h + "_" + orientation + ".jpg");
        HomeInputsTest.write(f, HomeInputsTest.jpeg(w, h));
        // With 0 no orientation tag is written, so the image is shown as stored.
        if (orientation != 0)
        {
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
            exif.saveAttributes();
        }
        return f.getAbsolutePath();
    }

    static ActivityCrop openCrop(String path) throws Exception
    {
        ActivityCrop crop = Robolectric.buildActivity(ActivityCrop.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCrop.class).putExtra("imagetotoast", path)).setup().get();
        // The load ends with loadTask cleared, so callers read bitmap and crop only after that.
        HomeInputsTest.waitFor(() -> crop.loadTask == null);
        return crop;
    }

    static void assertRoi(RectF roi, float l, float t, float r, float b)
    {
        assertEquals(l, roi.left, EPS);
        assertEquals(t, roi.top, EPS);
        assertEquals(r, roi.right, EPS);
        assertEquals(b, roi.bottom, EPS);
    }

    @Test
    public void slowLoadShowsDialogUntilImageWithCentredCrop() throws Exception
    {
        // Holds AsyncTask background work until runAll, which keeps the photo load pending while
        // the main looper runs.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityCrop crop = Robolectric.buildActivity(ActivityCrop.class,
                new Intent().putExtra("imagetotoast", photo(4000, 3000, 0))).setup().get();
        // 600 ms of main-thread time pass with the load still held; by then the test expects a
        // ProgressDialog to be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());

        background.runAll();
        // Runs the load's completion on the main thread, where the dialog is dismissed and
        // loadTask cleared.
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShowing());
        assertNull(crop.loadTask);
        assertNotNull(((BitmapDrawable) crop.canvas.getDrawable()).getBitmap());
        // Default 2:1 crop, full width and centred: 4000 wide gives 2000 tall, (3000 - 2000) / 2 =
        // 500 above it, and 500 / 3000 = 0.1667.
        assertRoi(crop.canvas.roi, 0, 0.1667f, 1, 0.8333f);
    }

    @Test
    public void quickLoadShowsNoDialogAndPortraitAndExifGetTheirCrop() throws Exception
    {
        ActivityCrop portrait = openCrop(photo(300, 900, 0));
        // Loaded without a held executor, this small photo never brings up a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // 300 wide at 2:1 is 150 tall; (900 - 150) / 2 = 375, and 375 / 900 = 0.4167.
        assertRoi(portrait.canvas.roi, 0, 0.4167f, 1, 0.5833f);

        // Stored 800x200, shown turned a quarter: 200x800.
        ActivityCrop turned = openCrop(photo(800, 200, 6));
        assertTrue(turned.bitmap.getHeight() > turned.bitmap.getWidth());
        // The crop follows the turned size: 200 wide gives 100 tall, (800 - 100) / 2 = 350, and
        // 350 / 800 = 0.4375.
        assertRoi(turned.canvas.roi, 0, 0.4375f, 1, 0.5625f);
    }

    static void touch(ActivityCrop crop, int action, float imageX, float imageY)
    {
        float[] p = {imageX, imageY};
        crop.canvas.getImageMatrix().mapPoints(p);
        long now = SystemClock.uptimeMillis();
        // A single pointer with no meta state, sent through dispatchTouchEvent so the canvas's own
        // touch handling runs.
        crop.canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, p[0], p[1], 0));
    }

    static void drag(ActivityCrop crop, float x, float y, float toX, float toY)
    {
        touch(crop, MotionEvent.ACTION_DOWN, x, y);
        touch(crop, MotionEvent.ACTION_MOVE, toX, toY);
        touch(crop, MotionEvent.ACTION_UP, toX, toY);
    }

    /** The crop in bitmap pixels, as ImageViewROI scales it. */
    static RectF px(ActivityCrop crop)
    {
        // Example: on a 1200-wide bitmap, roi right 1 gives 1199, the last pixel index.
        int w = crop.bitmap.getWidth() - 1, h = crop.bitmap.getHeight() - 1;
        RectF r = crop.canvas.roi;
        return new RectF(r.left * w, r.top * h, r.right * w, r.bottom * h);
    }

    @Test
    public void touchesResizeAndMoveTheCropInsideTheImageUnlessLocked() throws Exception
    {
        ActivityCrop crop = openCrop(photo(1200, 900, 0));
        int w = crop.bitmap.getWidth(), h = crop.bitmap.getHeight();
        // Least crop side the test expects in bitmap pixels: 26 dp (densityDpi / 160 px each)
        // times 1.2, scaled by bitmap pixels per view pixel.
        float minSize = 1.2f * 26 * crop.getResources().getDisplayMetrics().densityDpi / 160f * w / crop.canvas.getWidth();

        // Locked ("No crop"): a drag changes nothing.
        crop.ButtonCropNoneOnClick(null);
        RectF before = new RectF(crop.canvas.roi);
        RectF r = px(crop);
        // Pulls the right handle in 100 px while the crop is locked.
        drag(crop, r.right, r.centerY(), r.right - 100, r.centerY());
        assertEquals(before, crop.canvas.roi);

        // "Crop 2:1": the right handle dragged in shrinks it about its centre, 2:1 kept.
        crop.ButtonCrop21OnClick(null);
        r = px(crop);
        // Pulling the right handle in 60 px moves both sides in, so the width falls by 120.
        drag(crop, r.right, r.centerY(), r.right - 60, r.centerY());
        RectF small = px(crop);
        assertEquals(r.width() - 120, small.width(), 0.01f);
        assertEquals(2f, small.width() / small.height(), 0.02f);
        assertEquals(r.centerX(), small.centerX(), 0.01f);

        // A drag inside moves it, stopping 1 px inside the left and top edges.
        drag(crop, small.centerX(), small.centerY(), -500, -500);
        RectF moved = px(crop);
        assertEquals(1f, moved.left, 0.01f);
        assertEquals(1f, moved.top, 0.01f);
        assertEquals(small.width(), moved.width(), 0.01f);

        // Dragged far in, it stops at the minimum side.
        drag(crop, moved.right, moved.centerY(), -500, moved.centerY());
        RectF least = px(crop);
        assertEquals(minSize, least.height(), 0.01f);
        assertEquals(2f, least.width() / least.height(), 0.05f);

        // The bottom handle dragged far out grows it, 2:1 kept, inside the image.
        drag(crop, least.centerX(), least.bottom, least.centerX(), least.bottom + 2000);
        RectF big = px(crop);
        assertEquals(2f, big.width() / big.height(), 0.02f);
        // Inside means at least 1 px and at most w - 1 or h - 1 px, within 0.01.
        assertTrue(big.left >= 1 - 0.01f && big.top >= 1 - 0.01f);
        assertTrue(big.right <= w - 1 + 0.01f && big.bottom <= h - 1 + 0.01f);
        assertTrue(big.width() > least.width());

        // Laid out again at half the width, a handle is still found where it is shown.
        crop.canvas.layout(0, 0, crop.canvas.getWidth() / 2, crop.canvas.getHeight());
        drag(crop, big.right, big.centerY(), big.right - 20, big.centerY());
        // 20 px in on the right handle, shrinking about the centre, takes 40 off the width.
        assertEquals(big.width() - 40, px(crop).width(), 0.01f);
    }

    @Test
    public void nextHandsTheCropOnAndNoCropHandsNone() throws Exception
    {
        String path = photo(1200, 900, 0);
        ActivityCrop crop = openCrop(path);
        // Pushes the left edge outside the image before Next.
        crop.canvas.roi.left = -0.2f;
        crop.ButtonNextOnClick(null);
        Intent editor = shadowOf(crop).getNextStartedActivity();
        assertEquals(ActivityEditor.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getStringExtra("iin_imfile"));
        assertFalse(editor.getBooleanExtra("iin_sampleim", true));
        // The crop handed on has left 0 again, the same as the default.
        assertRoi((RectF) editor.getParcelableExtra("iin_roirect"), 0, 0.1667f, 1, 0.8333f);

        crop.ButtonCropNoneOnClick(null);
        crop.ButtonNextOnClick(null);
        editor = shadowOf(crop).getNextStartedActivity();
        assertTrue(editor.hasExtra("iin_roirect"));
        // With No crop the extra is present but holds null.
        assertNull(editor.getParcelableExtra("iin_roirect"));

        crop.ButtonCrop21OnClick(null);
        assertFalse(crop.canvas.locked);
        // Choosing 2:1 after No crop unlocks the canvas and puts back the default centred crop.
        assertRoi(crop.canvas.roi, 0, 0.1667f, 1, 0.8333f);
    }

    /** The last step of up navigation is the system's; here it keeps the intent that it is handed. */
    @Implements(NavUtils.class)
    public static class ShadowNavUtils
    {
        /**
         * Static so the test can read what the activity passed in; null means up navigation was
         * never reached.
         */
        static Intent upIntent;

        @Implementation
        protected static void navigateUpTo(Activity activity, Intent intent)
        {
            upIntent = intent;
        }
    }

    @Test
    @Config(shadows = ShadowNavUtils.class)
    public void upAsksThenGoesHomeThroughTheInterstitial() throws Exception
    {
        ActivityCrop crop = openCrop(photo(1200, 900, 0));
        crop.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative answer stays on the crop screen.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowNavUtils.upIntent);

        crop.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // No interstitial is loaded in the test, yet the positive answer still produces an up
        // intent to ActivityHome.
        assertFalse(crop.interstitialAd.isLoaded());
        assertEquals(ActivityHome.class.getName(), ShadowNavUtils.upIntent.getComponent().getClassName());
    }

    @Test
    public void menuShowsOnlyHelpWhichOpensTheCropTip() throws Exception
    {
        ActivityCrop crop = openCrop(photo(1200, 900, 0));
        Menu menu = ((android.support.v7.widget.Toolbar) crop.findViewById(R.id.toolbar_crop)).getMenu();
        for (int i = 0; i < menu.size(); i++)
            assertEquals(menu.getItem(i).getItemId() == R.id.action_help, menu.getItem(i).isVisible());

        crop.onOptionsItemSelected(menu.findItem(R.id.action_help));
        ShadowLooper.idleMainLooper();
        // Help shows the tips as a dialog fragment tagged fragment_croptips.
        Dialog tips = ((DialogFragment) crop.getFragmentManager().findFragmentByTag("fragment_croptips")).getDialog();
        assertEquals(crop.getString(R.string.tip_crop), ((TextView) tips.findViewById(R.id.text)).getText().toString());
        assertNotNull(((BitmapDrawable) ((android.widget.ImageView) tips.findViewById(R.id.image)).getDrawable()).getBitmap());
        android.widget.Button done = ((AlertDialog) tips).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(crop.getString(R.string.dialog_btn_done), done.getText().toString());
        // With a single tip, Done closes the dialog.
        done.performClick();
        assertFalse(tips.isShowing());

        // A tip with no overlay clears the cross that the tip before it showed.
        TipsDialog two = TipsDialog.newInstance(new int[] {R.drawable.tip_crop, R.drawable.tip_crop}, new String[] {"a", "b"}, new int[] {1, 0});
        two.show(crop.getFragmentManager(), "two");
        ShadowLooper.idleMainLooper();
        android.widget.ImageView overlay = (android.widget.ImageView) two.getDialog().findViewById(R.id.imageoverlay);
        assertNotNull(((BitmapDrawable) overlay.getDrawable()).getBitmap());
        ((AlertDialog) two.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button moves on to the second tip instead of closing the dialog.
        assertEquals("b", ((TextView) two.getDialog().findViewById(R.id.text)).getText().toString());
        assertNull(((BitmapDrawable) overlay.getDrawable()).getBitmap());
    }
}

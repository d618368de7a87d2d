/*
 * Robolectric tests of ActivityEditor's tiny-planet rendering and the controls that drive it.
 * Synthetic panoramas are drawn, saved as JPEG and opened with the extras ActivityCrop sends. Each
 * test waits until renderTask is cleared and then measures the output: colour tests per pixel, and
 * area, centroid and mean angle of a colour's pixels. The cases cover the progress dialog, crop, a
 * failed decode, BitmapUtils region decoding, sliders and panel buttons, ImageView_ZoomPan
 * gestures, the options dialog, the native seam functions' return codes and settings kept across
 * restarts.
 */
package com.brirato.tinyplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.brirato.vyslib.BitmapHolder;
import com.brirato.vyslib.BitmapUtils;
import com.brirato.vyslib.imagezoom.ImageView_ZoomPan;
import com.brirato.vyslib.imagezoom.graphics.ZoomBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditorTest
{
    /**
     * Two colours far apart by near()'s measure: 60 + 20 + 190 = 270 against a limit of 60.
     */
    static final int SKY = Color.rgb(100, 160, 240), GROUND = Color.rgb(40, 140, 50);

    /** 1000x500: sky above a ground band (the bottom 40%), a red marker near the left end. */
    static String panorama() throws Exception
    {
        Bitmap pano = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(pano);
        c.drawColor(SKY);
        Paint p = new Paint();
        p.setColor(GROUND);
        // Ground covers rows 300 to 499, and the red marker at x 100 to 139 stands on it over rows
        // 200 to 299.
        c.drawRect(0, 300, 1000, 500, p);
        p.setColor(Color.RED);
        c.drawRect(100, 200, 140, 300, p);
        return save(pano, "panorama.jpg");
    }

    /** 1000x500, dark at the left end and light at the right: a hard edge where the ends meet. */
    static String gradient() throws Exception
    {
        Bitmap pano = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 1000; x++)
            for (int y = 0; y < 500; y++)
                pano.setPixel(x, y, Color.rgb(x * 255 / 999, 128, 128));
        return save(pano, "gradient.jpg");
    }

    static String save(Bitmap b, String name) throws Exception
    {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream os = new FileOutputStream(f))
        {
            // Quality 95 keeps the blocks of colour within near()'s tolerance after compression.
            b.compress(Bitmap.CompressFormat.JPEG, 95, os);
        }
        return f.getAbsolutePath();
    }

    /** The editor as ActivityCrop opens it. */
    static ActivityController<ActivityEditor> editor(String path, RectF roi)
    {
        // The same three extras that ActivityCrop's Next puts on its intent; a null roi means no
        // crop.
        return Robolectric.buildActivity(ActivityEditor.class, new Intent(RuntimeEnvironment.getApplication(), ActivityEditor.class)
                .putExtra("iin_sampleim", false).putExtra("iin_imfile", path).putExtra("iin_roirect", roi));
    }

    static ActivityEditor open(String path, RectF roi) throws Exception
    {
        ActivityEditor e = editor(path, roi).setup().get();
        rendered(e);
        return e;
    }

    static void rendered(ActivityEditor e) throws Exception
    {
        // Lets the main looper start any pending render before waiting for renderTask to be
        // cleared.
        ShadowLooper.idleMainLooper();
        HomeInputsTest.waitFor(() -> e.renderTask == null);
    }

    static boolean near(int c, int ref)
    {
        // Sum of absolute channel differences under 60.
        return Math.abs(Color.red(c) - Color.red(ref)) + Math.abs(Color.green(c) - Color.green(ref)) + Math.abs(Color.blue(c) - Color.blue(ref)) < 60;
    }

    /** Area, centre x, centre y and mean angle (about the given centre) of the pixels near ref. */
    static double[] region(Bitmap b, int ref, float cx, float cy)
    {
        double n = 0, sx = 0, sy = 0, ax = 0, ay = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (near(b.getPixel(x, y), ref))
                {
                    n++; sx += x; sy += y;
                    double a = Math.atan2(y - cy, x - cx);
                    // Angles are averaged as unit vectors, so pixels on both sides of the ±π wrap
                    // do not cancel out to 0.
                    ax += Math.cos(a); ay += Math.sin(a);
                }
        // With no matching pixels n is 0, so the centre and angle are NaN and only the area (0) is
        // meaningful.
        return new double[] {n, sx / n, sy / n, Math.atan2(ay, ax)};
    }

    static void slide(ActivityEditor e, int seekBarId, int progress) throws Exception
    {
        ((SeekBar) e.findViewById(seekBarId)).setProgress(progress);
        rendered(e);
    }

    @Test
    public void firstRenderShowsThePlanetFitted() throws Exception
    {
        PausedExecutorService background = new PausedExecutorService();
        // Background work is held, so the render stays pending while 1100 ms of main-thread time
        // pass.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityEditor e = editor(panorama(), null).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        background.runAll();
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isShowing());

        // Blend 1 by default: the source is prepared at 95% of the width.
        assertEquals(950, e.srcBitmap.getWidth());
        Bitmap out = e.outBitmap;
        assertEquals(512, out.getWidth());
        assertEquals(512, out.getHeight());
        // Ground, the bottom of the panorama, fills the middle of the planet and sky reaches the
        // corner; 60 px above the centre is still ground, 120 px is sky.
        assertTrue(near(out.getPixel(256, 256), GROUND));
        assertTrue(near(out.getPixel(5, 5), SKY));
        assertTrue(near(out.getPixel(256, 256 - 60), GROUND));
        assertTrue(near(out.getPixel(256, 256 - 120), SKY));

        ImageView_ZoomPan view = e.imageView;
        assertSame(out, ((ZoomBitmapDrawable) view.getDrawable()).getBitmap());
        // An identity display matrix means no user zoom or pan, so the 512 x 512 image is fitted:
        // its side is the view's shorter side, centred across.
        assertTrue(view.getDisplayMatrix().isIdentity());
        RectF shown = new RectF(0, 0, 512, 512);
        view.getImageMatrix().mapRect(shown);
        assertEquals(Math.min(view.getWidth(), view.getHeight()), shown.width(), 0.5f);
        assertEquals(view.getWidth() / 2f, shown.centerX(), 0.5f);
    }

    @Test
    public void cropIsAppliedBeforeRendering() throws Exception
    {
        // Only the sky half: no ground reaches the centre.
        ActivityEditor e = open(panorama(), new RectF(0, 0, 1, 0.5f));
        // Half of 500 rows, within one row of rounding.
        assertEquals(250, e.srcBitmap.getHeight(), 1);
        // Not one ground pixel remains once the crop keeps only the sky half.
        assertEquals(0, region(e.outBitmap, GROUND, 256, 256)[0], 0);
        assertTrue(near(e.outBitmap.getPixel(256, 250), SKY));
    }

    @Test
    public void aFileThatWontDecodeEndsTheRenderWithoutASource() throws Exception
    {
        // Blend 1 by default, so the failed decode reaches the seam preparation.
        ActivityEditor e = open(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.jpg").getPath(), null);
        assertEquals(null, e.srcBitmap);
        assertEquals(512, e.outBitmap.getWidth());
    }

    /** A grey 24-bit BMP, a format that the region decoder can't open. */
    static String bmp(int w, int h) throws Exception
    {
        // BMP rows are padded to 4 bytes: 5 px is 15 bytes and becomes 16, while 2100 px is 6300,
        // already a multiple of 4. The 54 bytes are the file and info headers.
        int row = (w * 3 + 3) & ~3, size = 54 + row * h;
        ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'B').put((byte) 'M').putInt(size).putInt(0).putInt(54).putInt(40).putInt(w).putInt(h)
                .putShort((short) 1).putShort((short) 24).putInt(0).putInt(row * h).putInt(2835).putInt(2835);
        // Every pixel byte is 128, which gives grey.
        Arrays.fill(b.array(), 54, size, (byte) 128);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wide.bmp");
        HomeInputsTest.write(f, b.array());
        return f.getAbsolutePath();
    }

    @Test
    public void regionDecodeLeavesTheCallersRectAndCutsATinyRegion() throws Exception
    {
        // Shown 200x800 (stored 800x200, turned a quarter); the rect runs past the right edge.
        Rect past = new Rect(0, 100, 250, 300);
        // The shown image is 200 wide, so the rect's right edge at 250 runs past it.
        BitmapHolder bh = BitmapUtils.decodeBitmap(CropTest.photo(800, 200, 6), past, 0, 0, false, Bitmap.Config.ARGB_8888);
        // The caller's rect object is left unchanged after the call.
        assertEquals(new Rect(0, 100, 250, 300), past);
        assertEquals(1000, bh.index);
        // The bitmap is 200 tall, the rect's rows 100 to 300.
        assertEquals(200, bh.bitmap.getHeight());

        // Decoded whole at half size, a one-pixel region still gives a pixel.
        bh = BitmapUtils.decodeBitmap(bmp(2100, 4), new Rect(2098, 1, 2099, 2), 0, 0, false, Bitmap.Config.ARGB_8888);
        assertEquals(1000, bh.index);
        assertEquals(1, bh.bitmap.getWidth());
        assertEquals(1, bh.bitmap.getHeight());
    }

    @Test
    public void slidersReRenderAndButtonsCyclePanels() throws Exception
    {
        ActivityEditor e = open(panorama(), null);
        double[] ground = region(e.outBitmap, GROUND, 256, 256);
        double[] marker = region(e.outBitmap, Color.RED, 256, 256);

        slide(e, R.id.seek_bar_rotate, 76);
        double[] turned = region(e.outBitmap, Color.RED, 256, 256);
        // IEEEremainder wraps the angle change into -π to π, so a turn across the wrap is measured
        // the short way.
        double by = Math.IEEEremainder(turned[3] - marker[3], 2 * Math.PI);
        // Expected turn: 76 / 101 = 0.7525, less 0.5 is 0.2525, times 2π is about 1.59 rad; only
        // the size is compared, since the direction is not fixed here.
        assertEquals(Math.abs((76 / 101.0 - 0.5) * 2 * Math.PI), Math.abs(by), 0.15);

        slide(e, R.id.seek_bar_posx, 70);
        slide(e, R.id.seek_bar_posy, 30);
        double[] moved = region(e.outBitmap, GROUND, 256, 256);
        // The ground's centroid follows the sliders: 512 * 70 / 101 ≈ 354.9 across and 512 * 30 /
        // 101 ≈ 152.1 down, within 3 px, with the area kept within 5%.
        assertEquals(512 * 70 / 101.0, moved[1], 3);
        assertEquals(512 * 30 / 101.0, moved[2], 3);
        assertEquals(ground[0], moved[0], ground[0] * 0.05);
        // 51 / 101 ≈ 0.505 brings the planet back near the centre before zoom and bulge are
        // measured.
        slide(e, R.id.seek_bar_posx, 51);
        slide(e, R.id.seek_bar_posy, 51);

        slide(e, R.id.seek_bar_zoom, 80);
        double[] zoomed = region(e.outBitmap, GROUND, 256, 256);
        assertTrue(zoomed[0] > ground[0] * 1.5);

        slide(e, R.id.seek_bar_buldge, 80);
        double[] bulged = region(e.outBitmap, GROUND, 256, 256);
        assertTrue(bulged[0] > zoomed[0] * 1.2);
        assertEquals(80 / 101f, e.sliderBuldge, 1e-6);

        int[] zoomPanel = {R.id.editor_layout_slider_zoom, R.id.editor_layout_slider_buldge, R.id.editor_layout_slider_rotate};
        int[] positionPanel = {R.id.editor_layout_slider_posx, R.id.editor_layout_slider_posy};
        // Both panels start hidden. A button shows its own panel and hides the other, and pressing
        // it again hides its panel.
        assertPanels(e, zoomPanel, positionPanel, false, false);
        e.ButtonZoomRotateOnClick(null);
        assertPanels(e, zoomPanel, positionPanel, true, false);
        e.ButtonPositionOnClick(null);
        assertPanels(e, zoomPanel, positionPanel, false, true);
        e.ButtonPositionOnClick(null);
        assertPanels(e, zoomPanel, positionPanel, false, false);
        e.ButtonPositionOnClick(null);
        e.ButtonZoomRotateOnClick(null);
        assertPanels(e, zoomPanel, positionPanel, true, false);
        e.ButtonZoomRotateOnClick(null);
        assertPanels(e, zoomPanel, positionPanel, false, false);
    }

    static void assertPanels(ActivityEditor e, int[] zoom, int[] position, boolean zoomShown, boolean positionShown)
    {
        for (int id : zoom)
            assertEquals(zoomShown ? View.VISIBLE : View.GONE, e.findViewById(id).getVisibility());
        for (int id : position)
            assertEquals(positionShown ? View.VISIBLE : View.GONE, e.findViewById(id).getVisibility());
    }

    static void touch(View v, int action, float... xy)
    {
        // Coordinates come in x, y pairs, one pointer each, with ids 0 to n - 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++)
        {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // One event carrying all pointers, with precision 1 and no meta state, edge flags or
        // source.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pinchAndDragZoomAndPanAndLaterPreviewsKeepTheView() throws Exception
    {
        ActivityEditor e = open(panorama(), null);
        ImageView_ZoomPan v = e.imageView;
        touch(v, MotionEvent.ACTION_DOWN, 100, 100);
        touch(v, MotionEvent.ACTION_MOVE, 130, 120);
        touch(v, MotionEvent.ACTION_UP, 130, 120);
        float[] m = new float[9];
        v.getDisplayMatrix().getValues(m);
        // A one-finger drag of (30, 20) becomes a translation of the user matrix by (30, 20).
        assertEquals(30, m[Matrix.MTRANS_X], 0.01f);
        assertEquals(20, m[Matrix.MTRANS_Y], 0.01f);

        touch(v, MotionEvent.ACTION_DOWN, 100, 200);
        // The second finger goes down at (200, 200): the midpoint is (150, 200) and the span is
        // 100.
        touch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200);
        // The fingers spread to span 200 with the same midpoint, which scales by 2 about (150,
        // 200).
        touch(v, MotionEvent.ACTION_MOVE, 50, 200, 250, 200);
        // Pointer up re-anchors on the finger that stays, and ImageView_ZoomPan ignores the final
        // ACTION_UP, so neither adds movement.
        touch(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 200, 250, 200);
        touch(v, MotionEvent.ACTION_UP, 50, 200);
        Matrix zoomed = v.getDisplayMatrix();
        zoomed.getValues(m);
        assertEquals(2, m[Matrix.MSCALE_X], 0.01f);
        // The point under the fingers' middle stays put: 150 = 2 * (150 - 30) + tx.
        assertEquals(150 - 2 * 120, m[Matrix.MTRANS_X], 0.01f);

        slide(e, R.id.seek_bar_rotate, 20);
        // The slider render brings a new outBitmap, which is shown with the user's zoom and pan
        // unchanged.
        assertEquals(zoomed, v.getDisplayMatrix());
        assertSame(e.outBitmap, ((ZoomBitmapDrawable) v.getDrawable()).getBitmap());
    }

    /** Red across the seam line (right of the centre), just above it and just below. */
    static int seamStep(Bitmap out)
    {
        int cx = out.getWidth() / 2, cy = out.getHeight() / 2;
        // Checks the red change across rows cy - 1 and cy, 100 px right of the centre.
        return Math.abs(Color.red(out.getPixel(cx + 100, cy - 1)) - Color.red(out.getPixel(cx + 100, cy)));
    }

    static AlertDialog options(ActivityEditor e, int blend, int size)
    {
        e.ButtonOptionsOnClick(null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        Spinner s = (Spinner) d.findViewById(R.id.spinner_blendmode);
        // The blend spinner offers three modes, numbered 0 to 2.
        assertEquals(3, s.getAdapter().getCount());
        s.setSelection(blend);
        ShadowLooper.idleMainLooper();
        ListView sizes = (ListView) d.findViewById(R.id.preview_size_list);
        assertEquals("800x600", sizes.getAdapter().getItem(1));
        // Picks the preview size by list position; position 1 is 800x600.
        sizes.performItemClick(null, size, size);
        return d;
    }

    @Test
    public void optionsApplyBlendAndSizeOrRevert() throws Exception
    {
        ActivityEditor e = open(gradient(), null);
        // The default blend leaves a step of under 12 in red where the ends meet.
        assertTrue(seamStep(e.outBitmap) < 12);

        // No blend: the source is the whole width and the ends meet with an edge.
        AlertDialog d = options(e, 0, 0);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rendered(e);
        assertEquals(1000, e.srcBitmap.getWidth());
        // With no blend the 0-to-255 ends meet, and the step there is over 150.
        assertTrue(seamStep(e.outBitmap) > 150);

        // The smooth blend and the 800x600 preview, in a fresh (fitted) view.
        touch(e.imageView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(e.imageView, MotionEvent.ACTION_MOVE, 140, 100);
        d = options(e, 2, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rendered(e);
        assertEquals(950, e.srcBitmap.getWidth());
        assertEquals(800, e.outBitmap.getWidth());
        assertEquals(600, e.outBitmap.getHeight());
        assertTrue(e.imageView.getDisplayMatrix().isIdentity());
        assertTrue(seamStep(e.outBitmap) < 12);

        // Cancel puts both back and renders nothing.
        Bitmap src = e.srcBitmap;
        d = options(e, 0, 0);
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel restores the blend and size chosen before the dialog opened.
        assertEquals(2, e.blendType);
        assertEquals(1, e.sizeIndex);
        // No render is started and the source bitmap is reused.
        assertEquals(null, e.renderTask);
        assertSame(src, e.srcBitmap);
    }

    @Test
    public void seamBlendJoinsTheEndsAndNativeErrorsAreCodes()
    {
        Bitmap in = Bitmap.createBitmap(1000, 2, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 1000; x++)
            for (int y = 0; y < 2; y++)
                in.setPixel(x, y, Color.rgb(x * 255 / 999, 0, 0));
        for (int method = 1; method <= 2; method++)
        {
            Bitmap out = Bitmap.createBitmap(950, 2, Bitmap.Config.ARGB_8888);
            // Blend methods 1 and 2 both return 0 when they succeed.
            assertEquals(0, ActivityEditor.nctp1(in, out, method));
            // Out's right end runs on into its left end, the blend falls to in's own left end,
            // and past the blend out is in's own pixels.
            assertTrue(Math.abs(Color.red(out.getPixel(949, 1)) - Color.red(out.getPixel(0, 1))) <= 3);
            assertTrue(Color.red(out.getPixel(20, 1)) > Color.red(out.getPixel(30, 1)));
            // in's own red at x 49 is 49 * 255 / 999 ≈ 12, so the blend has fallen to in's left
            // end by then.
            assertTrue(Color.red(out.getPixel(49, 1)) <= 20);
            assertEquals(in.getPixel(500, 1), out.getPixel(500, 1));
        }
        Bitmap out = Bitmap.createBitmap(950, 2, Bitmap.Config.ARGB_8888);
        // The codes the test pins: 4 for methods 0 and 3, 2 when the two bitmaps' heights differ,
        // and 1 for a null input.
        assertEquals(4, ActivityEditor.nctp1(in, out, 0));
        assertEquals(4, ActivityEditor.nctp1(in, out, 3));
        assertEquals(2, ActivityEditor.nctp1(in, Bitmap.createBitmap(950, 3, Bitmap.Config.ARGB_8888), 1));
        assertEquals(1, ActivityEditor.nctp1(null, out, 1));
        // For nctp2: 3 with a four-float array, 1 with null, 4 with five floats and mode 2, and 0
        // with five floats and mode 1.
        assertEquals(3, ActivityEditor.nctp2(in, out, new float[] {0.5f, 0.5f, 0.5f, 0.5f}, 0));
        assertEquals(1, ActivityEditor.nctp2(in, out, null, 0));
        assertEquals(4, ActivityEditor.nctp2(in, out, new float[] {0.5f, 0.5f, 0.5f, 0.5f, 0.5f}, 2));
        assertEquals(0, ActivityEditor.nctp2(in, out, new float[] {0.5f, 0.5f, 0.5f, 0.5f, 0.5f}, 1));
    }

    @Test
    public void settingsSurviveLeavingAndRecreation() throws Exception
    {
        String path = panorama();
        ActivityController<ActivityEditor> first = editor(path, null).setup();
        ActivityEditor e = first.get();
        rendered(e);
        slide(e, R.id.seek_bar_zoom, 20);
        slide(e, R.id.seek_bar_posx, 90);
        options(e, 2, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rendered(e);
        // Tears down the first activity, so the next one must read the settings back from storage.
        first.pause().stop().destroy();

        ActivityController<ActivityEditor> again = editor(path, null).setup();
        e = again.get();
        assertEquals(2, e.blendType);
        assertEquals(20 / 101f, e.sliderZoom, 1e-6);
        assertEquals(20, ((SeekBar) e.findViewById(R.id.seek_bar_zoom)).getProgress());
        assertEquals(90 / 101f, e.sliderX, 1e-6);
        // The Y slider was never moved, so it has its starting value of exactly 0.5 rather than
        // any progress / 101.
        assertEquals(0.5f, e.sliderY, 1e-6);
        rendered(e);
        slide(e, R.id.seek_bar_rotate, 10);

        // recreate() gives a new instance; the rotation moved after the restart has to be carried
        // into it.
        e = again.recreate().get();
        assertNotEquals(first.get(), e);
        assertEquals(2, e.blendType);
        assertEquals(10 / 101f, e.sliderRot, 1e-6);
        assertEquals(10, ((SeekBar) e.findViewById(R.id.seek_bar_rotate)).getProgress());
    }
}

/*
 * Tests the home screen's three inputs (camera, gallery and sample picker) under Robolectric. Each
 * test drives button handlers, permission results and activity results, then checks which screen
 * starts next, which toast shows and which files remain. Helpers fake other apps in the package
 * manager, build JPEG bytes, drain the started-activity queue and pump the main looper while
 * background work finishes. Handlers must be registered before a click, or the click finds no app,
 * as the camera test shows with its err_no_camera toast.
 */
package com.brirato.tinyplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeInputsTest
{
    /**
     * Each test gets a fresh home from setUp, and shadow exposes its queue of started activities
     * and its permission requests.
     */
    ActivityHome home;
    ShadowActivity shadow;

    @Before
    public void setUp()
    {
        // The country is set before startHome because HomeTest shows that "us" keeps the startup
        // consent dialog from showing.
        HomeTest.setCountry("us");
        home = HomeTest.startHome();
        shadow = shadowOf(home);
    }

    static byte[] jpeg(int w, int h)
    {
        // The bitmap is a solid colour of the given size, so the tests can check the width after a
        // copy, such as 600 in the gallery test.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, os);
        return os.toByteArray();
    }

    static void write(File f, byte[] data) throws Exception
    {
        // Try-with-resources closes the stream even if write throws; any existing file is
        // overwritten.
        try (FileOutputStream os = new FileOutputStream(f))
        {
            os.write(data);
        }
    }

    /** Runs the main looper until the condition holds, while background tasks run. */
    static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // Each round idles the main looper and then sleeps 10 ms so worker threads can progress.
        // This gives up to 2000 rounds, about 20 s, before the final assert fails.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++)
        {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The last activity started since the previous call, or null. */
    static Intent lastStarted(ShadowActivity shadow)
    {
        Intent last = null;
        // The whole queue is drained, so the next call sees only activities started after this
        // one.
        for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity())
            last = i;
        return last;
    }

    static void grant()
    {
        // Without this grant, each button asks for permission instead of opening its input.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void handle(String action, String type)
    {
        // A matching filter has the action, the default category and, unless type is null, a MIME
        // type; the camera capture intent carries no type, so it is registered with null.
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null)
        {
            // addDataType throws a checked exception for a malformed type, which is rethrown
            // unchecked because the tests pass fixed types.
            try { filter.addDataType(type); } catch (IntentFilter.MalformedMimeTypeException e) { throw new RuntimeException(e); }
        }
        ComponentName app = new ComponentName("com.example.other", "com.example.other.Handler");
        // addActivityIfNotPresent keeps repeat calls from adding a second component, so every
        // filter registered by this helper attaches to the one fake handler.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void permissionIsAskedThenGrantOpensInputAndRefusalToasts()
    {
        // Handlers come first so that, once permission is granted, the capture and gallery intents
        // resolve.
        handle(MediaStore.ACTION_IMAGE_CAPTURE, null);
        handle(Intent.ACTION_GET_CONTENT, "image/*");
        home.buttonCameraOnClick(null);
        // With no permission yet, each button records its own request, and each request is kept so
        // its result can be replayed with its own request code.
        ShadowActivity.PermissionsRequest camera = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, camera.requestedPermissions[0]);
        home.buttonGalleryOnClick(null);
        ShadowActivity.PermissionsRequest gallery = shadow.getLastRequestedPermission();
        home.buttonSampleOnClick(null);
        ShadowActivity.PermissionsRequest sample = shadow.getLastRequestedPermission();
        // Discards anything already started, so the null check below sees only what the refusal
        // caused.
        lastStarted(shadow);

        ShadowToast.reset();
        // A result of -1 is PackageManager.PERMISSION_DENIED.
        home.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, new int[] {-1});
        assertEquals(home.getString(R.string.needwritepermission), ShadowToast.getTextOfLatestToast());
        // The long toast twice: two toasts, since one toast shown again is shown only once.
        java.util.List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        assertEquals(2, shown.size());
        assertNotSame(shown.get(0), shown.get(1));
        assertNull(lastStarted(shadow));

        grant();
        // A result of 0 is PERMISSION_GRANTED; each request code then routes to its own input
        // (capture, chooser, or the sample fragment).
        home.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, new int[] {0});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lastStarted(shadow).getAction());
        home.onRequestPermissionsResult(gallery.requestCode, gallery.requestedPermissions, new int[] {0});
        assertEquals(Intent.ACTION_CHOOSER, lastStarted(shadow).getAction());
        home.onRequestPermissionsResult(sample.requestCode, sample.requestedPermissions, new int[] {0});
        // Idling lets the fragment transaction commit before the lookup by tag.
        ShadowLooper.idleMainLooper();
        assertNotNull(home.getFragmentManager().findFragmentByTag("fragment_sampleimpick"));
    }

    @Test
    public void cameraPhotoOpensCrop() throws Exception
    {
        grant();
        home.buttonCameraOnClick(null);
        // No capture handler is registered yet, so the click toasts instead of starting anything.
        assertEquals(home.getString(R.string.err_no_camera), ShadowToast.getTextOfLatestToast());

        handle(MediaStore.ACTION_IMAGE_CAPTURE, null);
        home.buttonCameraOnClick(null);
        Intent capture = lastStarted(shadow);
        // The test writes the photo to the output location the app placed in EXTRA_OUTPUT, which
        // is where the app reads it back.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(out.getPath());

        // RESULT_OK with nothing written toasts; a cancel says nothing.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(home.getString(R.string.err_image_capture), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        shadow.receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(lastStarted(shadow));

        // Once a real 400×200 JPEG exists at that path, RESULT_OK opens the crop screen and passes
        // the path under "imagetotoast".
        write(file, jpeg(400, 200));
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = lastStarted(shadow);
        assertEquals(ActivityCrop.class.getName(), crop.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), crop.getStringExtra("imagetotoast"));
    }

    Intent pickFromGallery(byte[] data)
    {
        handle(Intent.ACTION_GET_CONTENT, "image/*");
        home.buttonGalleryOnClick(null);
        Intent chooser = lastStarted(shadow);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", get.getType());

        // The Uri ends in the data length, so the two rounds of the error test get different Uris:
        // 18 bytes for the text and 0 for the empty array.
        Uri picked = Uri.parse("content://com.example.other/photo/" + data.length);
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(data));
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        return chooser;
    }

    @Test
    public void galleryJpegIsCopiedAndOpensCrop() throws Exception
    {
        grant();
        pickFromGallery(jpeg(600, 300));
        // The progress dialog is already showing when the result arrives; waitFor then pumps until
        // the crop start is queued, and by then the dialog has been dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertFalse(progress.isShowing());
        Intent crop = lastStarted(shadow);
        assertEquals(ActivityCrop.class.getName(), crop.getComponent().getClassName());
        // Decoding the copied file to a width of 600 shows that the whole picked image was
        // written.
        Bitmap copied = android.graphics.BitmapFactory.decodeFile(crop.getStringExtra("imagetotoast"));
        assertEquals(600, copied.getWidth());
    }

    @Test
    public void galleryNonImageOrEmptyIsDeletedAndToasts() throws Exception
    {
        grant();
        // Bytes that do not decode and an empty stream must each end the same way: a
        // faileddownload toast, no new screen and no working/input.jpg left behind.
        for (byte[] data : new byte[][] {"not a photo at all".getBytes(), new byte[0]})
        {
            // Reset each round so waitFor waits for this round's toast rather than the previous
            // one.
            ShadowToast.reset();
            pickFromGallery(data);
            waitFor(() -> ShadowToast.shownToastCount() > 0);
            assertEquals(home.getString(R.string.faileddownload), ShadowToast.getTextOfLatestToast());
            assertNull(lastStarted(shadow));
            assertFalse(new File(home.getFilesDir(), "working/input.jpg").exists());
        }
    }

    @Test
    public void samplePickerShowsThumbnailsAndOpensEditor() throws Exception
    {
        grant();
        home.buttonSampleOnClick(null);
        // Idling commits the picker fragment so the lookup by tag finds it.
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) home.getFragmentManager().findFragmentByTag("fragment_sampleimpick");
        GridView grid = (GridView) picker.getDialog().findViewById(R.id.grid_view_images);
        assertEquals(3, grid.getAdapter().getCount());
        // Positions are 0-based, so position 1 is the second of the three samples, and its view
        // must hold a decoded thumbnail.
        ImageView thumb = (ImageView) grid.getAdapter().getView(1, null, grid);
        assertNotNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());

        grid.performItemClick(thumb, 1, 0);
        Intent editor = lastStarted(shadow);
        assertEquals(ActivityEditor.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("iin_sampleim", false));
        File copied = new File(editor.getStringExtra("iin_imfile"));
        // The copy handed to the editor must have the same byte length as the available() count of
        // the samples/sample2.jpg asset stream.
        assertEquals(home.getAssets().open("samples/sample2.jpg").available(), copied.length());
    }
}

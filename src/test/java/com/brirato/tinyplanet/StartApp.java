/*
 * Resolves the launcher activity from the package manager's launch intent and builds it with
 * Robolectric. It then draws the window's decor view into an ARGB bitmap and writes that bitmap as
 * a PNG.
 */
package com.brirato.tinyplanet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the manifest's launcher activity through resume, its screen saved as
 * target/start.png. Run by README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest by name, so the run follows whichever activity the
        // manifest launches.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Lets posted main-thread work finish before the screen is drawn.
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        // `createBitmap` throws if the decor view has zero width or height.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory; a missing `target` folder makes
        // `FileOutputStream` throw.
        File out = new File("target/start.png");
        try (FileOutputStream os = new FileOutputStream(out))
        {
            // PNG is lossless, so the quality argument has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen of " + launcher.getSimpleName() + " saved as " + out.getAbsolutePath());
    }
}

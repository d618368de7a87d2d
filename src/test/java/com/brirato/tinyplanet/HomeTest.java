/*
 * Tests home start-up and the consent dialog, and holds the startHome and setCountry helpers that
 * the other test classes share. The SIM country must be set before a start, because the consent
 * dialog depends on it and, in the EU, shows only on the first start.
 */
package com.brirato.tinyplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
    /**
     * Launches through the launch intent the package manager resolves for this package; setup()
     * runs the lifecycle through resume, so dialogs shown at start-up already exist on return.
     */
    static ActivityHome startHome()
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (ActivityHome) Robolectric.buildActivity(ActivityHome.class, launch).setup().get();
    }

    static void setCountry(String iso)
    {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Sets the SIM country ISO on the TelephonyManager shadow.
        shadowOf(tm).setSimCountryIso(iso);
    }

    @Test
    public void startBuildsHomeAndStartsCrashKit()
    {
        ActivityHome home = startHome();
        assertNotNull(Crashlytics.getInstance());
        // Crashlytics must hold the key "ActivityHome" with the value "true" once home has
        // started.
        assertEquals("true", Crashlytics.getInstance().core.values.get("ActivityHome"));
        assertEquals("Tiny Planet", home.getSupportActionBar().getTitle().toString());
        ImageView bg = (ImageView) home.findViewById(R.id.imageViewHome);
        assertNotNull(((BitmapDrawable) bg.getDrawable()).getBitmap());
        assertNotNull(home.findViewById(R.id.Home_adView));
        assertTrue(new File(home.getFilesDir(), "working").isDirectory());
    }

    @Test
    public void consentShowsOnceInEu()
    {
        setCountry("gb");
        startHome();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        TextView msg = (TextView) d.findViewById(android.R.id.message);
        Spanned text = (Spanned) msg.getText();
        // The consent message must carry exactly one link.
        assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);

        ShadowAlertDialog.reset();
        // A second start within the same test shows no dialog, so the first consent is remembered.
        startHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void consentNeverShowsOutsideEu()
    {
        setCountry("us");
        startHome();
        // Starting twice outside the EU never shows the dialog.
        startHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

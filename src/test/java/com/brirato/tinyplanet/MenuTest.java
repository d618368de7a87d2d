package com.brirato.tinyplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
    /** Picks the item from the screen's toolbar menu. */
    static void menu(Activity a, int id)
    {
        // The idle before lets pending main-thread work run, and the idle after commits the dialog
        // fragment the action shows so it can be found by tag.
        ShadowLooper.idleMainLooper();
        assertTrue(((android.support.v7.widget.Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0));
        ShadowLooper.idleMainLooper();
    }

    static void viewHandler(String scheme)
    {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // The package name includes the scheme, so the http and market handlers are separate
        // components that can both exist.
        ComponentName app = new ComponentName("com.example." + scheme, "com.example.Viewer");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void loveUsGivesThePlusOneTheLinkAndStarsOpenTheStore() throws Exception
    {
        ActivityHome home = HomeTest.startHome();
        // checkActivities(true) makes startActivity throw when no activity resolves, so each stars
        // click must yield a Uri that has a handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        viewHandler("http");
        menu(home, R.id.action_loveus);
        AlertDialog d = (AlertDialog) ((DialogFragment) home.getFragmentManager().findFragmentByTag("fragment_loveapp")).getDialog();
        // The plus-one button's tag holds the store URL.
        assertEquals("https://market.android.com/details?id=com.brirato.tinyplanet", d.findViewById(R.id.plus_one_button).getTag());

        // No store app: the web page.
        d.findViewById(R.id.layout_stars).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.brirato.tinyplanet", shadowOf(home).getNextStartedActivity().getDataString());
        viewHandler("market");
        d.findViewById(R.id.layout_stars).performClick();
        assertEquals("market://details?id=com.brirato.tinyplanet", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void emailUsConfirmsThenOffersAnEmailOrToasts() throws Exception
    {
        ActivityHome home = HomeTest.startHome();
        menu(home, R.id.action_emailus);
        // Confirms the dialog; with no SEND handler yet, the result is a toast and no started
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(home.getString(R.string.err_no_emailintent), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // This handler matches the app's "plain/text" send intent, so the next confirm opens a
        // chooser.
        HomeInputsTest.handle(Intent.ACTION_SEND, "plain/text");
        menu(home, R.id.action_emailus);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(home.getString(R.string.email_addr), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Tiny Planet", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the bracketed device fields followed by a blank line.
        assertEquals("[" + Build.MANUFACTURER + ":" + Build.MODEL + ":" + Build.VERSION.SDK_INT + ":1.0].\n\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The store package that goes with an ad_ icon. */
    static String packageOf(Activity a, int iconId)
    {
        // Turns an icon entry name such as "ad_facefun" into "facefun", then reads the string
        // resource "app_url_facefun".
        String app = a.getResources().getResourceEntryName(iconId).substring("ad_".length());
        return a.getString(a.getResources().getIdentifier("app_url_" + app, "string", a.getPackageName()));
    }

    @Test
    public void moreAppsPagesTheShuffledIconsAndDownloadsTheOneShown() throws Exception
    {
        ActivityHome home = HomeTest.startHome();
        menu(home, R.id.action_moreapps);
        DialogFragment f = (DialogFragment) home.getFragmentManager().findFragmentByTag("fragment_moreapps");
        int[] icons = f.getArguments().getIntArray("imageids");
        // The first four slots hold these four icons in shuffled order, and the last three slots
        // hold other icons.
        Set<Integer> first = new HashSet<>(Arrays.asList(R.drawable.ad_facefun, R.drawable.ad_toastart, R.drawable.ad_faceswap, R.drawable.ad_animalfaces));
        for (int i = 0; i < 7; i++)
            assertEquals(i < 4, first.contains(icons[i]));

        AlertDialog d = (AlertDialog) f.getDialog();
        TextView label = (TextView) d.findViewById(R.id.adtext);
        assertEquals("1 of 7", label.getText().toString());
        // The negative button advances one page; a click on the seventh page closes the dialog.
        Button next = d.getButton(DialogInterface.BUTTON_NEGATIVE);
        for (int i = 2; i <= 7; i++)
        {
            next.performClick();
            assertEquals(i + " of 7", label.getText().toString());
        }
        next.performClick();
        assertFalse(d.isShowing());

        // Download on the fifth page opens that app's store page.
        menu(home, R.id.action_moreapps);
        f = (DialogFragment) home.getFragmentManager().findFragmentByTag("fragment_moreapps");
        icons = f.getArguments().getIntArray("imageids");
        d = (AlertDialog) f.getDialog();
        // Four clicks from page 1 reach page 5, index 4, where the positive button opens that
        // app's store page and dismisses the dialog.
        for (int i = 0; i < 4; i++)
            d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(d.isShowing());
        assertEquals("market://details?id=" + packageOf(home, icons[4]), shadowOf(home).getNextStartedActivity().getDataString());
        for (int i = 0; i < 7; i++)
        {
            // Each index maps to the icon at that position in the "imageids" array.
            home.onDownloadRequested(i);
            assertEquals("market://details?id=" + packageOf(home, icons[i]), shadowOf(home).getNextStartedActivity().getDataString());
        }

        // With the manufacturer and model set to these values, the Amazon store Uri is used
        // instead.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("KFTT");
        home.onDownloadRequested(0);
        assertEquals("amzn://apps/android?p=" + packageOf(home, icons[0]), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutCreditsTheSamplesWithLinks() throws Exception
    {
        ActivityHome home = HomeTest.startHome();
        menu(home, R.id.action_about);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        TextView msg = (TextView) d.findViewById(android.R.id.message);
        Spanned text = (Spanned) msg.getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(4, links.length);
        // The split length minus one counts the "Title: " markers, one per credited sample; the
        // LinkMovementMethod makes the four links clickable.
        assertEquals(3, text.toString().split("Title: ").length - 1);
        assertTrue(msg.getMovementMethod() instanceof LinkMovementMethod);
    }
}

/*
 * Abstract base activity that gives every subclass a shared options menu, its dialogs and
 * analytics hooks; subclasses must implement showHelp. onCreate obtains the app tracker from
 * TinyPlanetApp, and onStart and onStop report the activity's visible period to Google Analytics.
 * onCreateOptionsMenu inflates the shared menu and hides the items whose hide flags are set.
 * onOptionsItemSelected sends each item to help, a rating dialog, an email confirmation, a
 * cross-promotion dialog or a photo credits dialog. The app URL and icon arrays stay
 * index-aligned, so the position the promotion dialog reports to onDownloadRequested selects the
 * matching store listing.
 */
package com.brirato.tinyplanet;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.brirato.vyslib.AppUtils;
import com.brirato.vyslib.LoveAppDialog;
import com.brirato.vyslib.MoreAppsCallback;
import com.brirato.vyslib.MoreAppsDialog;

import java.util.Random;

public abstract class ActivityBase extends AppCompatActivity implements MoreAppsCallback
{
    private final String            tag = "ActivityBase";
    /**
     * Kept so onPause can dismiss them. Each is replaced every time its menu item is chosen and is
     * null until then.
     */
    private DialogFragment          loveAppDialog, moreAppsDialog;
    /**
     * Read only by onCreateOptionsMenu. Only hideHelp has a setter here that also rebuilds the
     * menu, so setting the other flags directly takes effect only when the menu is next created.
     */
    boolean hideHelp = false, hideAbout = false, hideMoreApps = false, hideEmailUs = false, hideLoveUs=false;

    /**
     * Parallel to appIconIds: entry i of each describes the same app. shuffleApps swaps both
     * arrays at the same indices to keep that pairing, because the dialog shows icons by position
     * and onDownloadRequested looks up the URL by that same position.
     */
    private final int appUrlIds[] = {
            R.string.app_url_facefun,
            R.string.app_url_toastart,
            R.string.app_url_faceswap,
            R.string.app_url_animalfaces,
            R.string.app_url_eyestudio,
            R.string.app_url_nicehair,
            R.string.app_url_niceeyes
    };
    private final int appIconIds[] = {
            R.drawable.ad_facefun,
            R.drawable.ad_toastart,
            R.drawable.ad_faceswap,
            R.drawable.ad_animalfaces,
            R.drawable.ad_eyestudio,
            R.drawable.ad_nicehair,
            R.drawable.ad_niceeyes
    };

    public ActivityBase()
    {
        super();
        loveAppDialog = null;
        moreAppsDialog = null;
    }

    /**
     * invalidateOptionsMenu makes the framework call onCreateOptionsMenu again, so the item also
     * disappears from a menu that is already built.
     */
    protected final void hideHelpMenuItem()
    {
        hideHelp = true;
        invalidateOptionsMenu();
    }

    abstract protected void showHelp();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((TinyPlanetApp) getApplication()).getTracker(TrackerType.APP_TRACKER);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both references are null until their menu item is first chosen. Dismissing without
        // requiring intact saved state closes any open dialog when the activity pauses.
        if(loveAppDialog!=null)
            loveAppDialog.dismissAllowingStateLoss();
        if(moreAppsDialog!=null)
            moreAppsDialog.dismissAllowingStateLoss();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees each visible period of every
        // subclass.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_base, menu);
        
		// Each flag hides its item only if the inflated menu contains it. findItem returns null
		// for an absent id, and that case is skipped.
		if(hideMoreApps)
		{
			MenuItem mnu = menu.findItem(R.id.action_moreapps);
			if(mnu!=null) mnu.setVisible(false);
		}
		if(hideLoveUs)
		{
			MenuItem mnu = menu.findItem(R.id.action_loveus);
			if(mnu!=null) mnu.setVisible(false);
		}
		if(hideEmailUs)
		{
			MenuItem mnu = menu.findItem(R.id.action_emailus);
			if(mnu!=null) mnu.setVisible(false);
		}
		if(hideHelp)
		{
			MenuItem mnu = menu.findItem(R.id.action_help);
			if(mnu!=null) mnu.setVisible(false);
		}
		if(hideAbout)
		{
			MenuItem mnu = menu.findItem(R.id.action_about);
			if(mnu!=null) mnu.setVisible(false);
		}
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Stays true for every item handled here; only unknown ids take the superclass result.
        boolean res = true;

        int id = item.getItemId();
        if(id == R.id.action_help)
            showHelp();
        else if(id == R.id.action_loveus)
        {
            // The fragment is added through a transaction committed with allowance for state loss,
            // so a selection made late in the lifecycle does not throw. The reference is kept for
            // onPause.
            loveAppDialog = LoveAppDialog.newInstance(this);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(loveAppDialog, "fragment_loveapp");
            ft.commitAllowingStateLoss();
        }
        else if(id == R.id.action_emailus)
        {
        	// One listener serves both buttons. It acts only on the positive button; cancel just
        	// closes the dialog.
        	EmailConfirmListener emailListener = new EmailConfirmListener(this);
        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        	alertDialogBuilder.setMessage(R.string.dialog_msg_confirmsendemail)
					.setPositiveButton(R.string.dialog_btn_sendemail, emailListener);
			alertDialogBuilder.setTitle(R.string.dialog_title_confirmsendemail);
			alertDialogBuilder.setNegativeButton(R.string.dialog_btn_cancel, emailListener);
			alertDialogBuilder.create().show();
        }
        else if(id == R.id.action_moreapps)
        {
            // Shuffles positions 0–3 and 4–6 separately, so apps never move between the two
            // groups. Both arrays must be shuffled before newInstance receives the icon order.
            shuffleApps(0, 3);
            shuffleApps(4, 6);
            TinyPlanetApp.sendEvent("ActivityBase", "MoreAppsShow", "", this);
            // The dialog receives only the icons and reports the chosen position back through
            // onDownloadRequested.
            moreAppsDialog = MoreAppsDialog.newInstance(this, appIconIds);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(moreAppsDialog, "fragment_moreapps");
            ft.commitAllowingStateLoss();
        }
        else if(id == R.id.action_about)
        {
            showSamplePhotos();
        }
        else res = super.onOptionsItemSelected(item);
        return res;
    }

    private void showSamplePhotos()
    {
        // Each row holds author, title and link, in that order; the loop reads index 1 as title, 0
        // as author and 2 as link.
        final String info[][] = new String[][] {
                new String[] { "Photographer A", "Victoria Habour", "https://www.flickr.com/photos/photographer-a/10000000001/" },
                new String[] { "Photographer B", "Eglise Sainte Anne", "https://www.flickr.com/photos/photographer-b/10000000002/" },
                new String[] { "Photographer C", "A well earned rest at the summit", "https://www.flickr.com/photos/photographer-c/10000000003/" }
        };

        String html_text = "License: <a href=\"http://creativecommons.org/licenses/by/2.0/\">CC BY 2.0</a><br/><br/>";
        // Appends one Title/Author/Link block per row after the license line, so three rows give
        // three blocks.
        for(int i=0; i<info.length; i++) {
            html_text += "Title: " + info[i][1] + "<br/>";
            html_text += "Author: " + info[i][0] + "<br/>";
            html_text += "Link: <a href=\"" + info[i][2] + "\">"+info[i][2]+"</a><br/><br/>";
        }

        // fromHtml turns the anchors into URL spans, so the dialog message can carry links.
        Spanned msg = Html.fromHtml(html_text);

        SampleDialogListener lnSampleDialog = new SampleDialogListener(this);
        AlertDialog.Builder bldr = new AlertDialog.Builder(this);
        bldr.setMessage(msg);
        bldr.setPositiveButton(R.string.dialog_btn_close, lnSampleDialog);
        bldr.setTitle("Sample Photos:");
        AlertDialog dlg = bldr.create();
        dlg.show();

        // Make the links clickable:
        TextView msgText = (TextView) dlg.findViewById(android.R.id.message);
        msgText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Scramble list between the given offsets.
    private void shuffleApps(int iconIndexStart, int iconIndexEnd) {
        int urlId;
        int iconId;
        int len = iconIndexEnd - iconIndexStart + 1;
        int numIts = len * 3;
        Random rand = new Random();
        for (int i = 0; i < numIts; i++) {
            int mi = rand.nextInt(len) + iconIndexStart;
            int si = rand.nextInt(len) + iconIndexStart;
            if(mi != si && mi >= 0 && si >= 0 && mi<appUrlIds.length && si<appUrlIds.length) {
                urlId = appUrlIds[mi];
                iconId = appIconIds[mi];
                appUrlIds[mi] = appUrlIds[si];
                appIconIds[mi] = appIconIds[si];
                appUrlIds[si] = urlId;
                appIconIds[si] = iconId;
            }
        }
    }

    @Override
    public final void onDownloadRequested(int index)
    {
        // An index outside the array is ignored without any feedback.
        if ((index >= 0) && (index < appUrlIds.length))
        {
            // The resource string is used as the app identifier in both store URIs.
            String urlStr = getString(appUrlIds[index]);
            TinyPlanetApp.sendEvent("ActivityBase", "MoreApps", urlStr, this);

            Uri storeAppUri = null;
            Uri storeWebUri = null;

            // Amazon devices get Amazon store URIs and all other devices get Google Play. Each
            // store has an app-scheme URI and a web fallback.
            if (AppUtils.isAmazonDevice())
            {
                storeAppUri = Uri.parse("amzn://apps/android?p=" + urlStr);
                storeWebUri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + urlStr);
            } else
            {
                storeAppUri = Uri.parse("market://details?id=" + urlStr);
                storeWebUri = Uri.parse("http://play.google.com/store/apps/details?id=" + urlStr);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, storeAppUri);
            Intent intent2 = new Intent(Intent.ACTION_VIEW, storeWebUri);

            // Tries the store app first. If no activity handles its scheme, the
            // ActivityNotFoundException leads to the web URI instead.
            try
            {
                startActivity(intent);
            } catch (ActivityNotFoundException anf)
            {
                startActivity(intent2);
            }
        }
    }
}

package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for a full-screen ad: loadAd marks it loaded at once, and show() closes it at once
 * through its listener. It fetches and shows nothing.
 */
public final class InterstitialAd
{
    private AdListener listener = null;
    private boolean loaded = false;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd(AdRequest request)
    {
        loaded = true;
        if (listener != null)
            listener.onAdLoaded();
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void show()
    {
        loaded = false;
        if (listener != null)
            listener.onAdClosed();
    }
}

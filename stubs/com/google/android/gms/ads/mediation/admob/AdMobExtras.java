package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

/** Stand-in for the ad network's extras (the banner colours). */
public final class AdMobExtras
{
    public AdMobExtras(Bundle extras)
    {
    }
}

/*
 * Builder methods here drop their arguments, and `build()` gives an empty request, while the real
 * library records test devices and network extras in the request.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

/** Stand-in for an ad request; it carries nothing anywhere. */
public final class AdRequest
{
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static final class Builder
    {
        public Builder addTestDevice(String deviceId)
        {
            return this;
        }

        public Builder addNetworkExtras(AdMobExtras extras)
        {
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}

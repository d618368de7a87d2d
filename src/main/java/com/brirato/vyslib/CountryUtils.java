package com.brirato.vyslib;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public final class CountryUtils {

	/**
	 * The two-letter country of the SIM, else of the mobile network, else of the default locale.
	 * Returns null when none of them gives one. The case is as the source gives it.
	 */
	public static String getCountryCode(Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			final String sim = tm.getSimCountryIso();
			if (sim != null && sim.length() == 2) {
				return sim;
			}
			final String network = tm.getNetworkCountryIso();
			if (network != null && network.length() == 2) {
				return network;
			}
		}
		final String locale = Locale.getDefault().getCountry();
		if (locale != null && locale.length() == 2) {
			return locale;
		}
		return null;
	}

}

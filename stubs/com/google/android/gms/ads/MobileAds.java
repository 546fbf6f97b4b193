package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK, which no registry here serves: it lets VideoPoker start, and
 * shows no ads.
 */
public class MobileAds {

	public static void initialize(Context context, String applicationCode) {
	}

}

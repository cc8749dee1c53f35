/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members the
 * app calls. It shows no ad and sends nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}
}

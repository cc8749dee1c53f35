/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: an empty view that
 * the layouts hold where the banner goes. It shows no ad and sends nothing.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PublisherAdView extends View {

	public PublisherAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(PublisherAdRequest request) {
	}
}

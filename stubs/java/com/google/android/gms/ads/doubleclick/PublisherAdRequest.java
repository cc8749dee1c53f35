/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members the
 * app calls. It shows no ad and sends nothing.
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

	public static class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}

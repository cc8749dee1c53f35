/*
 * Opens DailyMotionWebView with an embed_html URL. It checks that the WebView loads exactly that
 * URL with JavaScript enabled, and that Back then loads about:blank and finishes the activity.
 */
package com.alronia.hyperlapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DailyMotionWebViewTest {

	@Test
	public void loadsClipAndBlanksItOnBack() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyMotionWebView.class)
				.putExtra("embed_html", "https://example.com/embed/clip1");
		DailyMotionWebView activity = Robolectric.buildActivity(DailyMotionWebView.class, intent).setup().get();
		WebView web = activity.findViewById(R.id.webView);
		assertEquals("https://example.com/embed/clip1", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// Only the key-down event is sent, with no key-up, so the blanking and the finish are
		// expected from the down event alone.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
		assertTrue(activity.isFinishing());
	}
}

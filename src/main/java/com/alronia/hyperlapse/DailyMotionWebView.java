/*
 * Shows a full-screen WebView that loads the "embed_html" extra through loadUrl, with JavaScript
 * enabled, and blanks and stops the page when Back is pressed before finishing.
 */
package com.alronia.hyperlapse;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

public class DailyMotionWebView extends Activity {
	private WebView myWebView;
	private Bundle bundle;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_motion);

		bundle = getIntent().getExtras();

		String html = bundle.getString("embed_html");
		myWebView = (WebView) findViewById(R.id.webView);
		myWebView.getSettings().setJavaScriptEnabled(true);
		
		myWebView.loadUrl(html);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch(keyCode)
	    {
	        case KeyEvent.KEYCODE_BACK:
	        	// Loading about:blank replaces the page before finishing, so media in it stops;
	        	// returning true consumes Back so the default handling does not also run.
	        	myWebView.loadUrl("about:blank");
	        	myWebView.clearHistory();
	        	myWebView.stopLoading();
	        	finish();
	            return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
}

package com.alronia.hyperlapse;

import static com.alronia.hyperlapse.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public TestServer server = new TestServer();

	@Test
	public void feedFillsGridAndSkipsBrokenEntries() throws Exception {
		JSONObject broken = server.entry("eve", "no title", 97);
		broken.remove("title");
		server.feed("", server.entry("ann", "a", 100), server.entry("bob", "b", 99), broken, server.entry("cy", "c", 98));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}
}

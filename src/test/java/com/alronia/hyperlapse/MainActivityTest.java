/*
 * Drives MainActivity against a TestServer feed. The grid fills from /videos and skips an entry
 * with no title, and an unreachable server leaves it empty with a log under the "response" tag.
 * Reaching the last cell fetches the next page, and the reloader button clears the grid and
 * refetches the first page.
 */
package com.alronia.hyperlapse;

import static com.alronia.hyperlapse.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

	private MainActivity activity;
	private GridView grid;

	/**
	 * Waits for the count to equal the expected value exactly, so a grid that overshoots is only
	 * caught by waitFor's twenty-second limit.
	 */
	private void start(int count) throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		grid = activity.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == count);
	}

	@Test
	public void feedFillsGridAndSkipsBrokenEntries() throws Exception {
		JSONObject broken = server.entry("eve", "no title", 97);
		// With its title removed, this entry is the one of the four the grid is expected to leave
		// out.
		broken.remove("title");
		server.feed("", server.entry("ann", "a", 100), server.entry("bob", "b", 99), broken, server.entry("cy", "c", 98));
		start(3);
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}

	@Test
	public void unreachableFeedIsLoggedAndLeavesGridEmpty() throws Exception {
		// Stops the server before the activity starts, so the feed request cannot connect.
		server.after();
		// start(0) can return as soon as the empty adapter exists, so the wait for the log entry
		// is what waits for the failure itself.
		start(0);
		waitFor(() -> !ShadowLog.getLogsForTag("response").isEmpty());
		assertEquals(0, grid.getAdapter().getCount());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void scrollingToLastCellAppendsNextPage() throws Exception {
		JSONObject[] page = new JSONObject[30];
		for (int i = 0; i < page.length; i++) page[i] = server.entry("u" + i, "d", 200 - i);
		server.feed("", page);
		// Entries u0 to u29 carry timestamps 200 down to 171, so 171 is the oldest shown, and the
		// next page is served only at offset=171.
		server.feed("?offset=171", server.entry("old1", "d", 150), server.entry("old2", "d", 140));
		start(30);
		grid.setSelection(29);
		waitFor(() -> grid.getAdapter().getCount() == 32);
		assertTrue(server.requested.contains("/videos?offset=171"));
	}

	@Test
	public void reloaderShowsFirstPageAfresh() throws Exception {
		server.feed("", server.entry("ann", "a", 100), server.entry("bob", "b", 99), server.entry("cy", "c", 98));
		start(3);
		server.feed("", server.entry("dee", "d", 120), server.entry("ann", "a", 100));
		activity.findViewById(R.id.reloader).performClick();
		// Read straight after the click, before the looper idles, so the reloader must empty the
		// grid at once.
		assertEquals(0, grid.getCount());
		waitFor(() -> grid.getAdapter().getCount() == 2);
	}
}

/*
 * Reaches VideoDetails as a user would, by tapping the second grid cell in MainActivity and
 * opening the intent that tap starts. It then checks the screen's texts and hashtags, that the
 * thumbnail plays the low-resolution URL in VideoPlayer, and that save downloads the
 * high-resolution video. It also checks the retry message on a failed save, and the share, view
 * and close buttons.
 */
package com.alronia.hyperlapse;

import static com.alronia.hyperlapse.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsTest {
	@Rule
	public TestServer server = new TestServer();

	/** Opens VideoDetails by tapping the second cell of the grid, as a user does. */
	private VideoDetails details(JSONObject second) throws Exception {
		// The first entry, ann, always has timestamp 1000; each test supplies the second.
		server.feed("", server.entry("ann", "first", 1000), second);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// Clicks position 1 with the grid's real second child, which exists only because setup has
		// laid the grid out.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Fails early if the tap opened some other screen.
		assertEquals(VideoDetails.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(VideoDetails.class, intent).setup().get();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void tappedCellShowsItsVideo() throws Exception {
		// One hour back, in seconds, is expected to read "1 hour ago", in the singular.
		long hourAgo = System.currentTimeMillis() / 1000 - 3600;
		VideoDetails activity = details(server.entry("bob", "Dusk #sky #city", hourAgo));
		assertEquals("bob", text(activity, R.id.name));
		assertEquals("Dusk #sky #city", text(activity, R.id.tweet));
		assertEquals("1 hour ago", text(activity, R.id.time));
		assertEquals("#SKY", text(activity, R.id.hashtag1));
		assertEquals("#CITY", text(activity, R.id.hashtag2));
		// Only two hashtags, so the third slot is hidden with GONE rather than left empty.
		assertEquals(View.GONE, activity.findViewById(R.id.hashtag3).getVisibility());
	}

	@Test
	public void thumbnailPlaysLowResolutionVideo() throws Exception {
		VideoDetails activity = details(server.entry("bob", "d", 999));
		activity.findViewById(R.id.play_video_thumb).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The "url" extra is what VideoPlayer parses into its VideoView.
		assertEquals(server.url("/low/bob"), intent.getStringExtra("url"));
		VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
		ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(server.url("/low/bob"), video.getVideoURIString());
		// START shows that VideoPlayer began playing without any user action.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void saveDownloadsHighResolutionVideo() throws Exception {
		// The body includes a zero byte, so the file comparison shows raw bytes are written
		// unchanged.
		server.bodies.put("/high/bob", new byte[] {1, 2, 3, 0, 4});
		VideoDetails activity = details(server.entry("bob", "d", 999));
		Button save = activity.findViewById(R.id.save);
		save.performClick();
		waitFor(() -> save.getText().toString().equals(activity.getString(R.string.downloaded)));
		// Expected under the public Movies folder, in flipagram, named by user and timestamp:
		// "bob" and 999 give bob999.mp4.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "flipagram/bob999.mp4");
		assertArrayEquals(new byte[] {1, 2, 3, 0, 4}, Files.readAllBytes(file.toPath()));
		// Unlike the picture screen, which the picture test checks for a scan broadcast, the video
		// is expected to be handed to MediaScannerConnection.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.toString()));
	}

	@Test
	public void failedSaveOffersRetry() throws Exception {
		// An unreachable host, then a server answering 404.
		for (String url : new String[] {"http://localhost:1/none", server.url("/high/none")}) {
			// The first URL cannot connect and the second gets a 404, since no body is registered
			// for it; both must end in the same retry state.
			VideoDetails activity = details(server.entry("bob", "d", 999).put("high_resolution_url", url));
			Button save = activity.findViewById(R.id.save);
			save.performClick();
			// The button being enabled again is the signal that the failed download has finished.
			waitFor(() -> save.isEnabled());
			assertEquals("could not download image, click to try again", save.getText().toString());
		}
	}

	@Test
	public void shareViewAndClose() throws Exception {
		VideoDetails activity = details(server.entry("bob", "d", 999));
		activity.findViewById(R.id.share).performClick();
		// As on the picture screen, the send intent is carried inside the started intent's
		// EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("https://example.com/bob", send.getStringExtra(Intent.EXTRA_TEXT));
		activity.findViewById(R.id.view_on_twitter).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/bob"), view.getData());
		activity.findViewById(R.id.close_icon).performClick();
		assertTrue(activity.isFinishing());
	}
}

/*
 * Checks the two adapters against a TestServer. The image grid adapter reports one view per Image
 * and asks the server for each thumbnail URL. The video list adapter renders HTML in titles and
 * refills a recycled row with its new video. Each test builds MainActivity first, then waits on
 * the server's request log rather than on the views.
 */
package com.alronia.hyperlapse;

import static com.alronia.hyperlapse.TestServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alronia.hyperlapse.objects.Image;
import com.alronia.hyperlapse.objects.Video;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	@Rule
	public TestServer server = new TestServer();

	private MainActivity activity;
	private GridView parent;

	@Before
	public void open() {
		// MainActivity sets up the image loader that the adapters share.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This GridView is only the parent argument of every getView call; no adapter is ever set
		// on it.
		parent = new GridView(activity);
	}

	@Test
	public void imageGridLoadsEachThumbnail() throws Exception {
		// The server holds no bodies for these thumbnail paths, so it answers 404, but it still
		// records each path, which is all the test checks.
		List<Image> images = Arrays.asList(
				new Image("1", "Ann", "ann", null, "a", server.url("/img/a.png"), server.url("/full/a.png"), "src", 1),
				new Image("2", "Bob", "bob", null, "b", server.url("/img/b.png"), server.url("/full/b.png"), "src", 2));
		GridViewImageAdapter adapter = new GridViewImageAdapter(activity, images);
		assertEquals(2, adapter.getCount());
		// A null convertView makes each row be built fresh, and each call is expected to end in a
		// request for that row's thumbnail.
		for (int i = 0; i < images.size(); i++) adapter.getView(i, null, parent);
		// Passes once both paths have been requested, in either order; waitFor idles the main
		// looper meanwhile.
		waitFor(() -> server.requested.containsAll(Arrays.asList("/img/a.png", "/img/b.png")));
	}

	@Test
	public void videoListShowsHtmlTitlesAndThumbnails() throws Exception {
		List<Video> videos = Arrays.asList(
				new Video(null, null, "ann", null, "a", server.url("/list/a.png"), null, "hi", "lo", "vine", "Tom &amp; <b>Jerry</b>", "o", 1),
				new Video(null, null, "bob", null, "b", server.url("/list/b.png"), null, "hi", "lo", "vine", "Second", "o", 2));
		VideoListAdapter adapter = new VideoListAdapter(activity, videos);
		// The title's parent is the row view, which is later handed back as convertView.
		TextView title = adapter.getView(0, null, parent).findViewById(R.id.title);
		assertEquals("Tom & Jerry", title.getText().toString());
		// The loader drops a thumbnail whose row is reused before its request starts.
		waitFor(() -> server.requested.contains("/list/a.png"));
		// A recycled row shows its new video.
		adapter.getView(1, (View) title.getParent(), parent);
		// The same TextView object now reads "Second", so the row was refilled rather than
		// replaced.
		assertEquals("Second", title.getText().toString());
		waitFor(() -> server.requested.contains("/list/b.png"));
	}
}

/*
 * Opens PictureDetails with a full set of extras and checks its texts and its share, view, close,
 * save and full-screen actions. The full picture is a 4x4 red PNG made in open and served at
 * /full.png. That lets the saved file be compared byte for byte and the full-screen image be
 * checked by pixel. Other URLs get 404.
 */
package com.alronia.hyperlapse;

import static com.alronia.hyperlapse.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics make Bitmap.compress write real PNG bytes and let getPixel read real colours
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureDetailsTest {
	@Rule
	public TestServer server = new TestServer();

	private byte[] picture;
	private PictureDetails activity;

	@Before
	public void open() throws Exception {
		// MainActivity sets up the image loader that the picture screens share.
		Robolectric.buildActivity(MainActivity.class).setup();
		Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Kept so the saved file can be compared with exactly what the server sent.
		picture = png.toByteArray();
		server.bodies.put("/full.png", picture);
		// The timestamp is seconds since the epoch as an int, set 7200 seconds back, which the
		// screen is expected to show as "2 hours ago".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureDetails.class)
				.putExtra("tweet", "Up #one #two #three #four #five #six").putExtra("name", "Ann").putExtra("username", "ann")
				.putExtra("thumb_url", server.url("/thumb.png")).putExtra("full_picture_url", server.url("/full.png"))
				.putExtra("avatar", server.url("/avatar.png")).putExtra("timestamp", (int) (System.currentTimeMillis() / 1000) - 7200)
				.putExtra("displayurl", "https://example.com/p/1").putExtra("uuid", "p1");
		activity = Robolectric.buildActivity(PictureDetails.class, intent).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsPictureAndSharesDisplayUrl() {
		assertEquals("Ann (@ann)", text(R.id.name));
		assertEquals("Up #one #two #three #four #five #six", text(R.id.tweet));
		assertEquals("2 hours ago", text(R.id.time));
		// Hashtags show upper-cased with their '#'; the fifth of the six tags is still filled in
		// and visible.
		assertEquals("#ONE", text(R.id.hashtag1));
		assertEquals("#FIVE", text(R.id.hashtag5));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hashtag5).getVisibility());
		activity.findViewById(R.id.share).performClick();
		// The started intent wraps the plain-text send intent in EXTRA_INTENT, so the test unwraps
		// it to check its type and text.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("https://example.com/p/1", send.getStringExtra(Intent.EXTRA_TEXT));
		activity.findViewById(R.id.view_on_twitter).performClick();
		// view_on_twitter opens the displayurl extra, not the picture URL.
		assertEquals(Uri.parse("https://example.com/p/1"), shadowOf(activity).getNextStartedActivity().getData());
		activity.findViewById(R.id.close_icon).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveWritesPictureAndTellsMediaScanner() throws Exception {
		Button save = activity.findViewById(R.id.save);
		save.performClick();
		// The button's text changing to the success message is the only signal that the save
		// finished.
		waitFor(() -> save.getText().toString().equals("Image downloaded to gallery"));
		// Expected under the public Pictures folder, in picstitch, named by the uuid extra: "p1"
		// gives p1.png.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picstitch/p1.png");
		assertArrayEquals(picture, Files.readAllBytes(file.toPath()));
		// The first broadcast is expected to be the media scanner request for the saved file.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(file), scan.getData());
	}

	@Test
	public void fullScreenShowsFullPicture() throws Exception {
		// Both the full-screen button and the picture itself must start an intent that
		// TouchImageViewActivity can open with the full picture.
		for (int id : new int[] {R.id.full_screen, R.id.detail_full_pic}) {
			activity.findViewById(id).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			TouchImageViewActivity full = Robolectric.buildActivity(TouchImageViewActivity.class, intent).setup().get();
			// TouchImageViewActivity sets its ImageView as the whole content view, so it is the
			// content frame's only child.
			ImageView image = (ImageView) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
			// Passes only once the loaded bitmap is in place and its corner pixel is the served
			// red.
			waitFor(() -> image.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);
		}
	}
}

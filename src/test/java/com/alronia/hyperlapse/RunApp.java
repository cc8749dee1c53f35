package com.alronia.hyperlapse;

import static com.alronia.hyperlapse.TestServer.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here, with Robolectric as the phone: runs the launcher activity against the feed
 * stand-in (stubs/feed), prints how many videos the grid shows and saves the screen to
 * target/screen.png. Not part of the test run: mvn test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		// Lets the thumbnails arrive.
		long until = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > until);
		System.out.println("The grid shows " + grid.getAdapter().getCount() + " videos");
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

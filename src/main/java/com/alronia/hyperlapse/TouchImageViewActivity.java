package com.alronia.hyperlapse;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the "full_picture_url" extra full screen. PictureDetails sends its whole bundle, and
 * MainActivity.imageLoader must already be initialised.
 */
public class TouchImageViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(image);
		MainActivity.imageLoader.displayImage(getIntent().getExtras().getString("full_picture_url"), image);
	}
}

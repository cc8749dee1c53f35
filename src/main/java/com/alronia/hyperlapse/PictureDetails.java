/*
 * Shows one picture with its author, relative post time and up to five hashtags, all read from the
 * launching Intent's extras. The extras bundle is kept in a field so ClickReceiver can reuse it to
 * close, share, open the display URL, save the picture, or forward every extra to
 * TouchImageViewActivity. Saving runs DownloadImage on an AsyncTask: fetch issues the HTTP GET,
 * DownloadImage copies the body into Pictures/picstitch/<uuid>.png, and onPostExecute updates the
 * button and asks the media scanner to index that same path. Images load through MainActivity's
 * static imageLoader, so it must already be initialized.
 */
package com.alronia.hyperlapse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PictureDetails extends Activity {

	private ImageView image;
	private ImageView thumb;
	private ImageView avatar;
	private Bundle bundle;
	private TextView name;
	private TextView time;
	private TextView tweet;
	private InterstitialAd interstitial;
	private TextView hashtag1;
	private TextView hashtag2;
	private TextView hashtag3;
	private TextView hashtag4;
	private TextView hashtag5;
	private Button save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_details);

		image = (ImageView)findViewById(R.id.detail_full_pic);
		thumb = (ImageView)findViewById(R.id.detail_thumb);
		avatar = (ImageView)findViewById(R.id.user_icon);
		name = (TextView)findViewById(R.id.name);
		time = (TextView)findViewById(R.id.time);
		tweet = (TextView)findViewById(R.id.tweet);
		save = (Button)findViewById(R.id.save);
		bundle = getIntent().getExtras();
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		Date date = new Date();
		Log.d("teim", Integer.toString(bundle.getInt("timestamp")));
		// The timestamp extra is in seconds. The cast to long happens before the multiply by 1000,
		// so 2,000,000,000 becomes 2,000,000,000,000 ms instead of overflowing int. A minimum
		// resolution of 0 lets the text go down to seconds.
		CharSequence timeago = DateUtils.getRelativeTimeSpanString((long) bundle.getInt("timestamp")*1000, date.getTime(), 0);

		tweet.setText(bundle.getString("tweet"));
		name.setText(bundle.getString("name") + " (@" + bundle.getString("username") +")");
		tweet.setText(bundle.getString("tweet"));
		time.setText(timeago.toString());
		
		MainActivity.imageLoader.displayImage(bundle.getString("thumb_url"), thumb, options);
		MainActivity.imageLoader.displayImage(bundle.getString("full_picture_url"), image, options);
		MainActivity.imageLoader.displayImage(bundle.getString("avatar"), avatar, options);


		hashtag1 = (TextView)findViewById(R.id.hashtag1);
		hashtag2 = (TextView)findViewById(R.id.hashtag2);
		hashtag3 = (TextView)findViewById(R.id.hashtag3);
		hashtag4 = (TextView)findViewById(R.id.hashtag4);
		hashtag5 = (TextView)findViewById(R.id.hashtag5);
		// Captures the run of word characters, or of non-word characters, after each #, so a tweet
		// "#sky and #sea" gives SKY and SEA.
		Pattern hashtagPattern = Pattern.compile("#(\\w+|\\W+)");
		Matcher mat = hashtagPattern.matcher(bundle.getString("tweet"));
		List<TextView> tags = new ArrayList<TextView>();
		tags.add(hashtag1);
		tags.add(hashtag2);
		tags.add(hashtag3);
		tags.add(hashtag4);
		tags.add(hashtag5);
		int i = 0;
		// Fills at most the five hashtag views, in order; views for unmatched slots keep their
		// layout visibility.
		while (mat.find() && i < 5)
		{
			tags.get(i).setText("#" + mat.group(1).toUpperCase());
			tags.get(i).setVisibility(View.VISIBLE);
			i++;
		}
	}



	/**
	 * Dispatches on the clicked view's id; any id not listed does nothing.
	 */
	public void ClickReceiver(View v){
		if (v.getId() == R.id.close_icon){
			finish();
		}else if (v.getId() == R.id.share){
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			sendIntent.putExtra(Intent.EXTRA_TEXT, bundle.getString("displayurl"));
			startActivity(Intent.createChooser(sendIntent,"Share this picture"));
		}else if (v.getId() == R.id.view_on_twitter){
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(bundle.getString("displayurl")));
			startActivity(i);
		}else if (v.getId() == R.id.save){
			((Button)v).setText("Downloading image...");
			// The uuid extra becomes the file name, and onPostExecute gets it back to rebuild the
			// same path.
			new DownloadImage().execute(bundle.getString("full_picture_url"),bundle.getString("uuid"));
		}else if (v.getId() == R.id.full_screen || v.getId() == R.id.detail_full_pic){
			bundle.putString("full_picture_url", bundle.getString("full_picture_url"));
			// Every extra of this screen, including full_picture_url, is passed on to the
			// full-screen viewer.
			Intent intent = new Intent(PictureDetails.this, TouchImageViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private class DownloadImage extends AsyncTask<String, Void, String> {


		/**
		 * Runs off the UI thread. It returns the id on success, or null after an IOException, so
		 * onPostExecute can tell the two cases apart.
		 */
		protected String doInBackground(String... params) {

			try {
				DownloadImage(params[0], params[1]);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			return params[1];
		}

		/**
		 * Runs on the UI thread, so it may change the save button. The scanned path must match the
		 * one DownloadImage writes, or the scan points at a different file.
		 */
		protected void onPostExecute(String result) {
			if (result != null){
				save.setText("Image downloaded to gallery");
				save.setEnabled(false);
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/picstitch/" + result + ".png")));
			}else{
				save.setText("could not download image, click to try again");
			}
		}

	}

	/**
	 * The caller owns the returned stream and must close it. An error status throws IOException.
	 */
	private InputStream fetch(String urlString) throws MalformedURLException, IOException {
		// Any status of 300 or above, such as 404, becomes an IOException whose message is the
		// status line, so only bodies with a lower status are returned.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(urlString);

		HttpResponse response = httpClient.execute(request);
		if (response.getStatusLine().getStatusCode() >= 300) {
			throw new IOException(response.getStatusLine().toString());
		}

		return response.getEntity().getContent();
	}

	public void DownloadImage(String src, String id) throws IOException
	{
		InputStream input = fetch(src);
		try {
			//create a file to write the downloaded image data
			File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// mkdirs also creates missing parents and returns false when the folder already
			// exists, so repeated saves reuse it.
			File folder = new File(sdCard + "/picstitch");
			folder.mkdirs();
			// An existing file with the same id is overwritten.
			OutputStream out = new FileOutputStream(new File(folder,id + ".png"));
			try {
				byte buf[]=new byte[1024];
				int len;
				// read returns -1 at the end of the stream, which ends the copy; each chunk is at
				// most 1024 bytes.
				while((len=input.read(buf, 0, buf.length))>=0) {
					out.write(buf,0,len);
				}
			} finally {
				// The inner finally closes the file and the outer one closes the network stream,
				// each even when the copy throws.
				out.close();
			}

		} finally {
			input.close();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so that the analytics tracker sees this screen start
		// and end.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}

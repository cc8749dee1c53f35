/*
 * Shows a grid of videos fetched as a JSON array from the URL in the video_url string resource,
 * loads further pages as the user scrolls, and opens VideoDetails for a tapped cell. The videos
 * list is shared with GridViewVideoAdapter, so each parse appends to it and then calls
 * notifyDataSetChanged to redraw. onCreate queues the first load with reloader true, and scroll
 * loads pass false and add an offset. The loading flag stops scroll events from queuing a second
 * load while one is pending. The static imageLoader is initialized here and is used by the
 * adapters and the detail screens.
 */
package com.alronia.hyperlapse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.alronia.hyperlapse.objects.Video;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends Activity {
	private RequestQueue queue;
	private GridView grid;
	private GridViewVideoAdapter adapter;
	private String instaframe_url;
	private String oldest_timestamp;
	private ImageView rotate;
	private List<Video> videos = new ArrayList<Video>();
	/**
	 * Shared with the adapters and PictureDetails; it can only be used after init in onCreate.
	 */
	protected static ImageLoader imageLoader;
	private boolean loading = false; //Avoids unnecessary http requests
	private boolean listEnd = false; //stops prematurely when reaching the end of the list.
	private RotateAnimation rotateAnimation;

	private static final float ROTATE_FROM = 0.0f;
	/**
	 * Ten full counter-clockwise turns, -3600 degrees.
	 */
	private static final float ROTATE_TO = -10.0f * 360.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instaframe_url = getString(R.string.video_url);
		rotate = (ImageView)findViewById(R.id.loader);
		queue = Volley.newRequestQueue(this);
		grid = (GridView) findViewById(R.id.gridview);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// The adapter holds this same list object, so changes to videos appear after
		// notifyDataSetChanged.
		adapter = new GridViewVideoAdapter(this, videos);

		PublisherAdView adView = (PublisherAdView)findViewById(R.id.adView);
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		adView.loadAd(adRequest);

		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Copies each field of the tapped Video into extras; timestamp travels as an int
				// and the rest as strings.
				Bundle bundle = new Bundle();
				bundle.putString("low_resolution_url", videos.get(position).low_resolution_url);
				bundle.putString("high_resolution_url", videos.get(position).high_resolution_url);
				bundle.putString("description", videos.get(position).description);
				bundle.putString("avatar", videos.get(position).avatarUrl);
				bundle.putString("username", videos.get(position).userName);
				bundle.putString("thumburl", videos.get(position).thumbUrl);
				bundle.putString("video_service", videos.get(position).videoService);
				bundle.putString("origin_url", videos.get(position).originUrl);
				bundle.putInt("timestamp", videos.get(position).timestamp);

				Intent intent = new Intent(MainActivity.this, VideoDetails.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		/**
		 * On Scroll check if end is reached and load next data
		 * */
		grid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Fires when the last row is visible: with 20 items, first 14 and visible 6 give
				// 14+6=20. The firstVisibleItem != 0 test stops it firing when everything fits on
				// one screen, including the empty grid, where 0+0=0.
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && (!loading) && !listEnd && firstVisibleItem != 0){
					Log.d("SCROLLED", "TO BOTTOM");
					// Set before queuing so that further onScroll calls during the request do not
					// add duplicates; both listeners clear it.
					loading = true;
					queue.add(getTheJsonData(false));
				}
			}
		});

		// Pivots at the view's centre (0.5 of its own width and height) and plays once over 3000
		// ms, unless the first parsed video cancels it.
		rotateAnimation = new RotateAnimation(ROTATE_FROM,
				ROTATE_TO, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(3000);
		rotateAnimation.setRepeatCount(0);
		rotate.startAnimation(rotateAnimation);
		queue.add(getTheJsonData(true));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * Builds the request for one page but does not queue it. With reloader true the list is
	 * emptied and the plain URL is used; otherwise ?offset= and the last loaded timestamp are
	 * appended, so a last timestamp of 5000 gives url?offset=5000.
	 */
	public JsonArrayRequest getTheJsonData(boolean reloader) {
		String url = instaframe_url;
		if (reloader){
			videos.clear();
			adapter.notifyDataSetChanged();
		}else{
			url += "?offset=" + oldest_timestamp;
		}
		JsonArrayRequest jsObjRequest = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				/**
				 * Deal with the video data
				 */
				for (int i = 0 ; i < response.length(); i++ ){
					// A JSONException skips only this element, and the loop goes on with the next
					// one.
					try {
						String lowResolutionUrl = response.getJSONObject(i).getString("low_resolution_url");
						String highResolutionUrl = response.getJSONObject(i).getString("high_resolution_url");
						String description = response.getJSONObject(i).getString("description");
						String avatar = response.getJSONObject(i).getString("avatar_url");
						String user_name = response.getJSONObject(i).getString("user_name");

						String thumbnail = response.getJSONObject(i).getString("thumburl");
						String videoService = response.getJSONObject(i).getString("video_service");
						String title = response.getJSONObject(i).getString("title");

						String originUrl = response.getJSONObject(i).getString("origin_url");

						String timestamp = response.getJSONObject(i).getString("timestamp");
						int timestampInt = Integer.parseInt(timestamp);
						Video vid = new Video(null,null,user_name,avatar,description,thumbnail,null,highResolutionUrl,lowResolutionUrl, videoService , title, originUrl, timestampInt);
						videos.add(vid);
						// Stops the loader spin as soon as any entry parses.
						rotateAnimation.cancel();
						rotateAnimation.reset();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// The last entry in the list, not the smallest timestamp, becomes the offset for
				// the next page; an empty list keeps the previous offset.
				if (!videos.isEmpty()) {
					Video vid = videos.get(videos.size() - 1);
					oldest_timestamp = Integer.toString(vid.timestamp);
				}
				adapter.notifyDataSetChanged();
				loading = false;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only logs the error; clearing loading lets a later scroll try again.
				Log.d("response", "Response => " + error.toString());
				loading = false;
			}
		});
		// Tagged so a reload can cancel replies still in flight.
		jsObjRequest.setTag(this);

		return jsObjRequest;

	}

	/**
	 * Reload scrolls to the top, cancels every request tagged with this activity so an old page
	 * cannot append after the clear, and then queues a fresh first page.
	 */
	public void ClickReceiver(View v){
		if (v.getId() == R.id.reloader){
			grid.setSelection(0);
			queue.cancelAll(this);
			queue.add(getTheJsonData(true));
		}
	}

	public void DownloadImageToGallery(String url){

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

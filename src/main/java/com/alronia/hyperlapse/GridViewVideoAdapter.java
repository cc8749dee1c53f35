/*
 * Supplies grid cells for a list of Video objects: each cell is inflated from R.layout.image once,
 * its ImageView is cached in a ViewHolder stored as the view's tag, and thumbUrl is loaded into it
 * through the static MainActivity.imageLoader, which must be initialized before the grid draws.
 */
package com.alronia.hyperlapse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alronia.hyperlapse.objects.Video;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class GridViewVideoAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<Video> videos;
	/**
	 * Shows the loader drawable while loading, for a missing URL and on failure; RGB_565 uses two
	 * bytes per pixel instead of four.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.picstitch_loader2)
	.showImageForEmptyUri(R.drawable.picstitch_loader2)
	.showImageOnFail(R.drawable.picstitch_loader2)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();

	public GridViewVideoAdapter(Activity activity, List<Video> videos) {
		this.activity = activity;
		this.videos = videos;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Video.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// A null convertView means no recycled cell exists; a reused view keeps its holder, and
		// only the image is replaced below.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.image, null);
			holder = new ViewHolder();

			holder.thumbnail = (ImageView) vi.findViewById(R.id.gridview_image);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}


		MainActivity.imageLoader.displayImage(videos.get(position).thumbUrl, holder.thumbnail, options);
		return vi;
	}

	public static class ViewHolder {

		public ImageView thumbnail;
	}
}

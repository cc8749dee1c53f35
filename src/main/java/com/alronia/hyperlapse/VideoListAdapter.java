/*
 * Supplies one row per Video for a list view, inflating or reusing a row layout and filling it
 * with the video's HTML-rendered title and its thumbnail. Each row caches its child views in a
 * ViewHolder stored as a tag, so lookups happen once per row view. Thumbnails load through the
 * image loader shared by MainActivity.
 */
package com.alronia.hyperlapse;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.alronia.hyperlapse.objects.Video;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Held by reference, so the row count and contents follow whatever list the caller passed in.
     */
    private final List<Video> videos;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;



    public VideoListAdapter(Activity a, List<Video> list) {
        activity = a;
        videos = list;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * One options object shared by every row: the loader image appears while loading, for an empty
     * URL and on failure, and results are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
             .showStubImage(R.drawable.picstitch_loader2)
            .showImageForEmptyUri(R.drawable.picstitch_loader2)
            .showImageOnFail(R.drawable.picstitch_loader2)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row already has its views; only a new row is inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.video_item, null);
        }



        // The holder is kept under a keyed tag, so a recycled row skips the findViewById calls.
        ViewHolder holder = (ViewHolder) vi.getTag(R.id.id_holder);

        if(holder == null) {
            holder = new ViewHolder(vi);
            vi.setTag(R.id.id_holder, holder);
        }

        // Titles are parsed as HTML, so entities and simple markup in the title render as text
        // styling.
        holder.title.setText(Html.fromHtml(videos.get(position).title));

        MainActivity.imageLoader.displayImage(videos.get(position).thumbUrl, holder.thumbnail,options);


        return vi;
    }

    private class ViewHolder {
        public TextView title;
        public ImageView thumbnail;

        public ViewHolder(View view) {
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            title=(TextView) view.findViewById(R.id.title);
            // Also stores the holder as the view's plain tag, alongside the keyed tag that getView
            // reads.
            view.setTag(this);
        }
    }

}

/*
 * Shows one video's details from the launching Intent's extras: thumbnail, avatar, author,
 * relative post time, description and up to five hashtags pulled from the description. Clicks
 * routed through ClickReceiver close the screen, share or open the origin URL, or start a
 * background download of the high-resolution file. The DownloadVideo task runs fetch and the
 * DownloadVideo method off the UI thread. Back on the UI thread it updates the save button and
 * asks the media scanner to index the saved file. PlayVideo hands the low-resolution URL to
 * VideoPlayer.
 */
package com.alronia.hyperlapse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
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
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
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

public class VideoDetails extends Activity {

    /**
     * Filled from the Intent extras in onCreate. highResolutionUrl feeds the download,
     * lowResolutionUrl feeds playback, originUrl feeds sharing and viewing, and userName plus
     * timestamp name the saved file.
     */
    private String lowResolutionUrl, highResolutionUrl,description,avatarString,userName,thumbUrl,video_service,originUrl;
    /**
     * Post time in seconds since the epoch, since onCreate multiplies it by 1000 to get
     * milliseconds; it is 0 when the extra is absent.
     */
    private int timestamp;
    private ImageView avatar;
    private TextView name,time,tweet,hashtag1,hashtag2,hashtag3,hashtag4,hashtag5;
    private ImageView thumb;
    /**
     * Kept as a field so DownloadVideo.onPostExecute can change its label and enabled state after
     * the download ends.
     */
    private Button save;
    private Bundle bundle;
	private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_details);
        bundle=getIntent().getExtras();
        // getString yields null for any key the sender did not put in the extras, and getInt below
        // falls back to 0.
        lowResolutionUrl=bundle.getString("low_resolution_url");
        highResolutionUrl=bundle.getString("high_resolution_url");
        description=bundle.getString("description");
        avatarString=bundle.getString("avatar");
        userName=bundle.getString("username");
        thumbUrl=bundle.getString("thumburl");
        video_service=bundle.getString("video_service");
        originUrl=bundle.getString("origin_url");
        timestamp=bundle.getInt("timestamp",0);

        thumb =(ImageView) findViewById(R.id.play_video_thumb);
        avatar=(ImageView) findViewById(R.id.user_icon);
        name=(TextView) findViewById(R.id.name);
        time=(TextView) findViewById(R.id.time);
        tweet=(TextView) findViewById(R.id.tweet);
        save=(Button) findViewById(R.id.save);
        PublisherAdView adView= (PublisherAdView)this.findViewById(R.id.adView2);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

            adView.loadAd(adRequest);

        //imageload options
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        //get time
        Date date = new Date();
        // The cast applies before the multiply, so the product is computed in long; a value such
        // as 2,000,000,000 seconds times 1000 would overflow an int.
        long time_ago_var = (long) timestamp*1000;
        // A minimum resolution of 0 lets the text use the smallest fitting unit, so a post 90
        // seconds old reads as 1 minute ago.
        CharSequence timeago = DateUtils.getRelativeTimeSpanString(time_ago_var,date.getTime(),0);

        //show views
        tweet.setText(description);
        name.setText(userName);
        time.setText(timeago.toString());
        //image load
        MainActivity.imageLoader.displayImage(thumbUrl,thumb,options);
        MainActivity.imageLoader.displayImage(avatarString,avatar,options);
        //set hashtags
        hashtag1=(TextView) findViewById(R.id.hashtag1);
        hashtag2=(TextView) findViewById(R.id.hashtag2);
        hashtag3=(TextView) findViewById(R.id.hashtag3);
        hashtag4=(TextView) findViewById(R.id.hashtag4);
        hashtag5=(TextView) findViewById(R.id.hashtag5);

        //regex to parse hashtags
        Pattern hashtagPattern = Pattern.compile("#(\\w+|\\W+)");
        Matcher mat = hashtagPattern.matcher(bundle.getString("description"));
        List<TextView> tags = new ArrayList<TextView>();
        tags.add(hashtag1);
        tags.add(hashtag2);
        tags.add(hashtag3);
        tags.add(hashtag4);
        tags.add(hashtag5);
        int i =0;
        // Fills the five views in order and stops after five matches. For "nice #sunset #city",
        // hashtag1 shows #SUNSET, hashtag2 shows #CITY, and the other three keep their layout
        // visibility.
        while(mat.find() && i < 5){
            tags.get(i).setText("#"+mat.group(1).toUpperCase());
            tags.get(i).setVisibility(View.VISIBLE);
            i++;
        }

    }
    /**
     * Dispatches on the clicked view's id through separate checks, so a view with an id not listed
     * here does nothing.
     */
    public void ClickReceiver(View v) {
        if (v.getId() == R.id.close_icon) {
            finish();
        }
        if (v.getId() == R.id.share) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");

            // The origin URL is the only content shared, and the subject is left empty.
            sendIntent.putExtra(Intent.EXTRA_TEXT, originUrl);
            startActivity(Intent.createChooser(sendIntent, "Share this Movie"));
        }

        if (v.getId() == R.id.view_on_twitter) {

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(originUrl));
            startActivity(i);


        }

        if (v.getId() == R.id.save) {
            ((Button) v).setText(R.string.downloading);
            save.setEnabled(false);
            // The second argument becomes the file's base name; for example, user ann with
            // timestamp 1400 saves as ann1400.mp4.
            new DownloadVideo().execute(highResolutionUrl, userName + timestamp);
        }
    }
    private class DownloadVideo extends AsyncTask<String, Void, String> {
        @Override

        protected String doInBackground(String... args) {
            // Runs off the UI thread. Any IOException from the request or the file write becomes a
            // null result instead of propagating.
            try {
                DownloadVideo(args[0],args[1]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // The base name doubles as the success marker that onPostExecute checks against null.
            return args[1];
        }

        @Override
        protected void onPostExecute(String filename) {
            if (filename != null) {
                save.setText(R.string.downloaded);
                save.setEnabled(false);
                File pathPicStitch = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                File cameraFolder = new File(pathPicStitch+"/flipagram");
                // Must match the path DownloadVideo writes to, or the media scanner is pointed at
                // a file that does not exist.
                File file=new File(cameraFolder, userName+timestamp+".mp4");
                // Scanning adds the new file to the media store so gallery apps can list it; the
                // callback only logs.
                MediaScannerConnection.scanFile(VideoDetails.this, new String[] {file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.d("ExternalStorage", "Scanned");
                    }
                });
            } else {
                // Failure re-enables the button so the same click handler can retry the whole
                // download.
                save.setText( "could not download image, click to try again");
                save.setEnabled(true);
            }
        }
    }


    /**
     * Returns the raw response body; the caller owns the stream and must close it. An error
     * status throws IOException.
     */
    private InputStream fetch(String urlString) throws MalformedURLException, IOException {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(urlString);
        HttpResponse response = httpClient.execute(request);
        // Any status of 300 or above fails; a 404, for example, becomes an IOException carrying
        // the status line, which the download task turns into the retry label.
        if (response.getStatusLine().getStatusCode() >= 300) {
            throw new IOException(response.getStatusLine().toString());
        }
        return response.getEntity().getContent();
    }
    /**
     * Streams the body at URL into a subfolder of the public Movies directory as name plus .mp4,
     * truncating any file already there under that name.
     */
    public void DownloadVideo(String URL, String name) throws IOException{
        InputStream in = fetch(URL);

        try {
            //external
            File pathPicStitch = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

                File cameraFolder = new File(pathPicStitch+"/flipagram");
                // The result is not checked: an existing folder is fine, and a folder that cannot
                // be made surfaces as an IOException from FileOutputStream.
                cameraFolder.mkdirs();
                OutputStream output = new FileOutputStream(new File(cameraFolder, name+".mp4"));
                try {
                    byte[] buffer = new byte[1024];
                    int read;
                    // Copies in 1 KB chunks until read returns -1 at end of stream; a read of 0
                    // bytes writes nothing and loops.
                    while ((read = in.read(buffer, 0, buffer.length)) >= 0) {
                        output.write(buffer, 0, read);
                    }
                } finally {
                    // The inner finally closes the file first; the outer one then closes the
                    // network stream even if opening or writing the file threw.
                    output.close();
                }

        } finally {
            in.close();

        }

    }



    /**
     * The player receives the low-resolution URL under the key "url", with the transition
     * animation turned off.
     */
    public void PlayVideo(View view){


        Bundle bundle = new Bundle();
        bundle.putString("url", lowResolutionUrl);
        Intent intent = new Intent(this, VideoPlayer.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // Disable pending animations
        overridePendingTransition(0, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics start and stop calls are paired with the activity's visible lifetime.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}

/*
 * Plain data holder for one video post, with public mutable fields. VideoListAdapter reads its
 * title and thumbUrl. The constructor takes thirteen values and stores each unchanged.
 */
package com.alronia.hyperlapse.objects;

public class Video {

    public String twitterUuid;
    public String twitterName;
    public String userName;
    public String avatarUrl;
    public String description;
    public String embedUrl;
    public String thumbUrl;
    public String videoService;
    public String title;
    public int timestamp;
    public String originUrl, low_resolution_url, high_resolution_url;
    /**
     * Parameter order differs from field order: high_resolution_url comes before
     * low_resolution_url, and both come after embedUrl, so callers must pass them in this order to
     * avoid swapping the two resolutions.
     */
    public Video(String twitterUuid, String twitterName,String userName, String avatarUrl, String description, String thumbUrl,String embedUrl,String high_resolution_url,String low_resolution_url,String videoService,String title, String originUrl, int timestamp)
    {
        this.twitterUuid = twitterUuid;
        this.twitterName = twitterName;
        this.userName = userName;
        this.avatarUrl=avatarUrl;
        this.description=description;
        this.thumbUrl = thumbUrl;
        this.embedUrl = embedUrl;
        this.videoService = videoService;
        this.title=title;
        this.timestamp = timestamp;
        this.originUrl =originUrl;
        this.low_resolution_url = low_resolution_url;
        this.high_resolution_url = high_resolution_url;
    }
}

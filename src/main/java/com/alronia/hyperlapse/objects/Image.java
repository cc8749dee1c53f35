/*
 * Plain data holder for one image post, with public mutable fields set once by the constructor.
 * Note that the constructor takes thumbUrl before fullPicUrl.
 */
package com.alronia.hyperlapse.objects;

public class Image {

    public String uuid;
    public String name;
    public String userName;
    public String avatarUrl;
    public String description;
    public String fullPicUrl;
    public String thumbUrl;
    public String source;
    public int timestamp;

    /**
     * Copies each argument into the field of the same name without checks, so null values are kept
     * as given.
     */
    public Image(String uuid, String name,String userName, String avatarUrl, String description, String thumbUrl, String fullPicUrl,String source,int timestamp)
    {
        this.uuid = uuid;
        this.name = name;
        this.userName = userName;
        this.avatarUrl=avatarUrl;
        this.description=description;
        this.thumbUrl = thumbUrl;
        this.fullPicUrl = fullPicUrl;
        this.source=source;
        this.timestamp=timestamp;

    }
}

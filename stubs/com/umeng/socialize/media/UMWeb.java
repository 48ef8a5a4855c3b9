// Stand-in for Umeng's UMWeb (com.umeng.socialize.media): a link to share with its title, text and thumbnail.
package com.umeng.socialize.media;

public class UMWeb {
    private final String mUrl;
    private UMImage mThumb;
    private String mDescription;
    private String mTitle;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}

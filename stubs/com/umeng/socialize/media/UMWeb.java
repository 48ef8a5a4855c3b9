// Stand-in for Umeng's UMWeb (com.umeng.socialize.media): a link to share with its title, text and thumbnail. The
// stand-in share sends nothing, so it keeps none of them.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }

    public void setTitle(String title) {
    }
}

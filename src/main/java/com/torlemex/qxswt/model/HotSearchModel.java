/*
 * Mutable bean with six string fields: id, title, url, type and the shareTitle and shareIntro
 * texts; none is parsed or checked, and unset ones stay null.
 */
package com.torlemex.qxswt.model;

public class HotSearchModel {
    private String id;
    private String title;
    private String url;
    /**
     * type is kept as a string, not an enum, so any value is accepted.
     */
    private String type;
    private String shareTitle;
    private String shareIntro;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareIntro() {
        return shareIntro;
    }

    public void setShareIntro(String shareIntro) {
        this.shareIntro = shareIntro;
    }
}

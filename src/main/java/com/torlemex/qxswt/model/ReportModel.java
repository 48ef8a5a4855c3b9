/*
 * Mutable bean for one report row as ReportFragment lists it; JsonUtil.parseReportList returns
 * lists of it.
 */
package com.torlemex.qxswt.model;

public class ReportModel {
    /**
     * id is a String, even though ReportFragment asks for reports by an int company id.
     */
    private String id;
    private String title;
    private String description;
    private String imageUrl;
    /**
     * time is kept as the string given; this class neither parses nor formats it.
     */
    private String time;
    private String type;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Mutable bean for one brand row: string id, name, brandName and imageUrl plus a follow flag, all
 * null or false until set.
 */
package com.torlemex.qxswt.model;

public class BrandModel {
    private String id;
    private String name;
    private String brandName;
    private String imageUrl;
    /**
     * Only setFollow changes it, so a screen that toggles follow has to write the new state back
     * here.
     */
    private boolean follow;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}

/*
 * Mutable bean with string id, name, iconUrl and category and a vip flag; nothing is checked, and
 * unset fields stay null or false.
 */
package com.torlemex.qxswt.model;

public class FocusModel {
    private String id;
    private String name;
    private String iconUrl;
    /**
     * category is free text; this class does not restrict its values.
     */
    private String category;
    private boolean vip;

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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}

/*
 * Mutable bean for one search result; every value except follow is a String kept as given, with no
 * parsing or checks, and unset fields stay null.
 */
package com.torlemex.qxswt.model;

public class SearchModel {
    /**
     * id is a String, so callers compare it with equals rather than ==.
     */
    private String id;
    private String name;
    private String icon;
    private String brand;
    private String person;
    /**
     * capital and buildtime are plain strings, so any formatting is whatever the setter was given.
     */
    private String capital;
    private String buildtime;
    private String status;
    private String hangye;
    /**
     * Starts false; only setFollow changes it.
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public String getBuildtime() {
        return buildtime;
    }

    public void setBuildtime(String buildtime) {
        this.buildtime = buildtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setHangye(String hangye) {
        this.hangye = hangye;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}

package com.torlemex.qxswt.util;

/** The current dropdown filter selection, shared by the filter screens. */
public class FilterUrl {
    private static FilterUrl sInstance;

    public String singleListPosition;
    public int position;
    public String positionTitle;

    private FilterUrl() {
    }

    public static FilterUrl instance() {
        if (sInstance == null) {
            sInstance = new FilterUrl();
        }
        return sInstance;
    }

    public void clear() {
        singleListPosition = null;
        position = 0;
        positionTitle = null;
    }
}

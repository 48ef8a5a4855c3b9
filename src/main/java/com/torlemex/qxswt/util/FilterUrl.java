/*
 * instance() creates the object on its first call and returns that same one afterwards; clear()
 * resets all three fields to null and 0.
 */
package com.torlemex.qxswt.util;

/** The current dropdown filter selection, shared by the filter screens. */
public class FilterUrl {
    private static FilterUrl mInstance;

    public String singleListPosition;
    public int position;
    public String positionTitle;

    private FilterUrl() {
    }

    public static FilterUrl instance() {
        if (mInstance == null) {
            mInstance = new FilterUrl();
        }
        return mInstance;
    }

    public void clear() {
        singleListPosition = null;
        position = 0;
        positionTitle = null;
    }
}

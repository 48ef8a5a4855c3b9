/*
 * Holds static filter lists shared process-wide; the first getInstance call seeds brandTimeList
 * with three sort values, while the other lists start empty.
 */
package com.torlemex.qxswt.common;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    private static Selector mInstance=null;
    public static List<String> regionList = new ArrayList<>();
    public static List<Integer> regionIdList = new ArrayList<>();
    public static List<String> industryList = new ArrayList<>();
    public static List<Integer> industryIdList = new ArrayList<>();
    public static List<String> brandTimeList = new ArrayList<>();
    public static List<String> corpList = new ArrayList<>();

    /**
     * Appends to a static list, so each extra construction would add the three values again.
     */
    private Selector(){
        brandTimeList.add("");
        brandTimeList.add("ut");
        brandTimeList.add("-ut");
    }

    public static Selector getInstance() {
        if (mInstance == null) {
            mInstance = new Selector();
        }
        return mInstance;
    }
}

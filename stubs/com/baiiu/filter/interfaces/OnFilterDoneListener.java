// Stand-in for the DropDownMenu filter library (com.baiiu.filter): called when a filter row is chosen.
package com.baiiu.filter.interfaces;

public interface OnFilterDoneListener {
    void onFilterDone(int position, int positionTitle, String title, String extra);
}

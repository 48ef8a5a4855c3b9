// Stand-in for the DropDownMenu filter library (com.baiiu.filter): a tap on a list row.
package com.baiiu.filter.interfaces;

public interface OnFilterItemClickListener<T> {
    void onItemClick(T item, int position);
}

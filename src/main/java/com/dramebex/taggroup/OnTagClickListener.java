/*
 * Receives a tag click by position, and the selected tags keyed by int.
 */
package com.dramebex.taggroup;

import android.util.SparseArray;

public interface OnTagClickListener {
    boolean onTagClick(int position, ITag tag);
    void onSelected(SparseArray<SuperTagView> selectedTag);
}

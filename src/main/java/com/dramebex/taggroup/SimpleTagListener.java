/*
 * onTagClick forwards every click to onNormalTagClick and returns false, so a subclass overrides
 * only the callbacks it needs; onSelected is left empty.
 */
package com.dramebex.taggroup;

import android.util.SparseArray;

/** An OnTagClickListener whose callbacks all do nothing; every tag click is a normal one. */
public abstract class SimpleTagListener implements OnTagClickListener {

    @Override
    public boolean onTagClick(int position, ITag tag) {
        onNormalTagClick(position, tag);
        return false;
    }

    @Override
    public void onSelected(SparseArray<SuperTagView> selectedTag) {
    }

    public void onNormalTagClick(int position, ITag tag) {
    }

    public void onAppendTagClick(int position, ITag tag) {
    }
}

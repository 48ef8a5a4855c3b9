package com.dramebex.taggroup;

/** A tag that a SuperTagGroup reports to its OnTagClickListener. */
public interface ITag {
}

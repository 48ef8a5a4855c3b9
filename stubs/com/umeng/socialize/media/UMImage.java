// Stand-in for Umeng's UMImage (com.umeng.socialize.media): an image resource to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int mResId;

    public UMImage(Context context, int resId) {
        mResId = resId;
    }
}

// Stand-in for Umeng's UMImage (com.umeng.socialize.media): an image resource to share; the stand-in share does
// not read it, so it is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}

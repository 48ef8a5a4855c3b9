/*
 * Static helper with no state, so dp can be called from any screen that has a context.
 */
package com.torlemex.qxswt.util;

import android.content.Context;

import com.baiiu.filter.util.UIUtil;

public class Util {

    /** Converts dp to pixels for the given context's screen density (the filter menu's own conversion). */
    public static int dp(Context context, int dp) {
        return UIUtil.dp(context, dp);
    }
}

package com.torlemex.qxswt.util;

import android.content.Context;

public class Util {

    /** Converts dp to pixels for the given context's screen density. */
    public static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Converts dp to pixels using the display density.
 */
package com.quasarel.proxy.framework.util;

import android.content.Context;

public class ScreenUtil {

    /**
     * dp 转为像素
     */
    public static int toDip(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5, plus 0.5, which is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Holds the context passed to init for the floating web page's script interface.
 */
package com.quasarel.xb.sdk;

import android.content.Context;

/**
 * 悬浮窗网页的 JS 接口对象（sdkopenapi）
 */
public class XBFloatJsPlugin {

    private Context mContext;

    public void init(Context context) {
        mContext = context;
    }
}

/*
 * Singleton that watches the device orientation sensor. It rounds the raw degrees to the nearest
 * quarter turn and calls the registered listener only when the rounded value changes. enable
 * starts the sensor only if the device can detect orientation, and disable stops it.
 * lastOrientation starts at -1, so the first reading after a listener is set is always reported.
 */
package com.quasarel.sdk.util;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 监听屏幕方向变化，回调 0/90/180/270
 */
public class ScreenOrientationUtils {

    private static ScreenOrientationUtils instance;
    private final OrientationEventListener eventListener;
    private OnOrientationChangeListener listener;
    private int lastOrientation = -1;

    public interface OnOrientationChangeListener {
        void onOrientationChanged(int orientation);
    }

    private ScreenOrientationUtils(Context context) {
        // The application context keeps the singleton from holding on to the activity that first
        // requested it.
        eventListener = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Adding 45 rounds to the nearest multiple of 90 and % 4 folds 360 back to 0: 44
                // gives 0, 46 gives 90, 314 gives 270, and 315 and 350 give 0.
                int orientation = ((degrees + 45) / 90 % 4) * 90;
                // Without a listener, lastOrientation is not updated, so the first reading after
                // setOnOrientationChangedListener is still delivered.
                if (orientation != lastOrientation && listener != null) {
                    lastOrientation = orientation;
                    listener.onOrientationChanged(orientation);
                }
            }
        };
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized ScreenOrientationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenOrientationUtils(context);
        }
        return instance;
    }

    public void setOnOrientationChangedListener(OnOrientationChangeListener listener) {
        this.listener = listener;
    }

    public void enable() {
        if (eventListener.canDetectOrientation()) {
            eventListener.enable();
        }
    }

    public void disable() {
        eventListener.disable();
    }
}

/*
 * Shows a draggable badge over the current activity that carries an age-appropriateness tip from
 * the server. showHealthTip fetches the tip text, icon and default coordinates into XBProxyConfig,
 * then calls onCreate with the SDK activity to build the view and layout params, and
 * showFloatingWindow to add it through the WindowManager on the main thread. Touches move the
 * window by their distance from the press point, with extra bounds around display cutouts on notch
 * screens. On release a short move counts as a tap that toggles collapsed and expanded widths;
 * otherwise the window animates to an edge and its "x|y" is saved to shared preferences for
 * getStartPosition to read. onCreate must run before showFloatingWindow, and onDestroy clears the
 * context so that onCreate can build again.
 */
package com.quasarel.xb.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.xb.utils.SharePreferencesHelper;
import com.quasarel.proxy.framework.utils.ScreenUtils;
import com.quasarel.proxy.framework.utils.x;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.util.ScreenOrientationUtils;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.unitls.DcLogUtil;
import com.quasarel.xb.utils.ImageUtils;
import com.quasarel.xb.utils.NotchUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class XBAgeAppropriateFloatWindow {

    /**
     * Duration in milliseconds of the animation that moves the window to an edge after a drag.
     */
    public static final int CHANGE_TIPS_TIMER_INTERVAL = 200;
    /**
     * Created on first use by getInstance; all callers share this one window, its view and its
     * position state.
     */
    private static XBAgeAppropriateFloatWindow instance;
    private Context mContext;
    private Activity mActivity;
    private WindowManager windowManager;
    private View floatRootView;
    private TextView textView;
    /**
     * True while the badge is expanded to 180dp with its text shown; only the click listener
     * toggles it.
     */
    private boolean isOpenFloat = false;
    private int defaultSlop;         //默认滑动临界值
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; each move is measured from here.
     */
    int lastX, lastY;                //手指滑动的距离x,y坐标
    /**
     * Window x and y at the moment of the press, and again at release; terminalPointOfLeft and
     * terminalPointOfRight read floatIconY.
     */
    private int floatIconX, floatIconY;
    private WindowManager.LayoutParams layoutParams;
    private ValueAnimator   animator;                   //边界回弹动画
    private int screenWidth, screenHeight;
    int mOrientation = 0;                              //当前屏幕旋转角度
    boolean mIsNotch = false;                         //判断是否是刘海屏
    List<Rect> rects = null;                         //刘海屏尺寸
    private CountDownTimer countDownTimer;          //防抖动时间了
    /**
     * True from addView until removeView; updateView and hide check it so the view is never
     * updated or removed while it is not in the window.
     */
    private AtomicBoolean isShowing = new AtomicBoolean();
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Start position filled by getStartPosition from the saved "x|y" value or the server's
     * coordinates.
     */
    private int mFloatX;
    private int mFloatY;

    public static XBAgeAppropriateFloatWindow getInstance() {
        if (null == instance) {
            synchronized (XBAgeAppropriateFloatWindow.class) {
                if (null == instance) {
                    instance = new XBAgeAppropriateFloatWindow();
                }
            }
        }
        return instance;
    }

    /**
     * 取服务器的防沉迷提示，有内容时显示提示标志
     */
    public void showHealthTip() {
        // Only a reply with code 1 and a "data" object changes anything; any other reply returns
        // early, so no window is created.
        WWTHttpUtil.getAgeAppropriateConfig(new WWTListener.onAgeAppropriateListener() {
            @Override
            public void onFinished(int code, JSONObject obj) {
                JSONObject data = obj.optJSONObject("data");
                if (code != 1 || data == null) {
                    return;
                }
                // Stored in XBProxyConfig because onCreate, the click listener and
                // getStartPosition read these values later.
                XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT = data.optString("age_adaptation_content");
                XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_ICON = data.optString("age_adaptation_icon");
                XBProxyConfig.JYSL_COORDINATE_X = data.optInt("coordinate_x");
                XBProxyConfig.JYSL_COORDINATE_Y = data.optInt("coordinate_y");
                // optString gives "" when the key is absent, so a reply without content never
                // creates or shows the window.
                if (!XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT.equals("")) {
                    // onCreate has to come first: it creates layoutParams, the window manager and
                    // floatRootView, which showFloatingWindow uses.
                    onCreate(WDSdk.getInstance().getActivity());
                    showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                }
            }
        });
    }

    /**
     * 创建悬浮框
     */
    public void onCreate(Context context) {
        // Only the first context is kept until onDestroy clears it, so a later call for the same
        // activity returns here.
        if (mContext != null){
            return;
        }
        mContext = context;
        // The cast needs an Activity; any other Context throws ClassCastException here.
        mActivity = (Activity) context;
        if (null == layoutParams) {
            // Created once and kept through onDestroy, so later calls reuse the same params; the
            // start size is 180dp by 40dp.
            layoutParams = getLayoutParams(dip2px(context, 180), dip2px(context, 40), 0, 0);
        }
        // Replaces the TYPE_APPLICATION set by getLayoutParams with the highest application window
        // type.
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        //获取上次记录坐标
        getStartPosition();
        layoutParams.x = mFloatX;
        layoutParams.y = mFloatY;
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        // System touch slop; handleUp treats a release closer than this on both axes as a tap.
        defaultSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Screen size can be replaced by the notch-aware size here, so it runs after the plain
        // screen size is read.
        getNotchConstants();
        // Inflates floatRootView and gets the window manager, so it must run before the
        // findViewById calls below.
        onTouchListener();

        // On each rotation the angle is stored for the landscape branches and the notch data and
        // position are recomputed.
        ScreenOrientationUtils.getInstance(mContext).setOnOrientationChangedListener(new ScreenOrientationUtils.OnOrientationChangeListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                DcLogUtil.d("FloatView. ScreenOrientationUtils, setOnOrientationChangedListener callback orientation=" + orientation);
                mOrientation = orientation;
                getNotchConstants();
            }
        });

        ScreenOrientationUtils.getInstance(mContext).enable();

        textView = floatRootView.findViewById(ResourcesUtil.getViewID(mContext, "tv_age_floatview"));
        textView.setText(XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT);

        // Outside the IS_BAN_SHU_PKG build the badge starts collapsed at 40dp with its text
        // hidden, and a tap expands it; in that build the text stays shown at 180dp and taps do
        // not toggle.
        if (!WWTProxyConfig.IS_BAN_SHU_PKG) {
            layoutParams.width = dip2px(mContext, 40);
            textView.setText(XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT);
            textView.setVisibility(View.GONE);
        }

        int drawableId = ResourcesUtil.getDrawableId(mContext, "dcsdk_health_tips");
        ImageView imageView = floatRootView.findViewById(ResourcesUtil.getViewID(mContext, "iv_age_floatview"));
        Drawable dcsdkHealthTips = mContext.getResources().getDrawable(drawableId);
        // A server icon is loaded through ImageUtils into the image view; without one, the bundled
        // drawable becomes the background.
        if (!TextUtils.isEmpty(XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_ICON)) {
            setImageUrl(XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_ICON, imageView);
        } else {
            imageView.setBackground(dcsdkHealthTips);
        }
    }

    /**
     * The last image load started; setImageUrl cancels it if it is still running before starting a
     * new one.
     */
    ImageUtils imageUtils;

    /**
     * 加载url 到imageView
     *
     * @param url
     * @param imageView
     */
    public void setImageUrl(String url, ImageView imageView) {
        if (imageUtils != null && !imageUtils.isCancelled()) {
            imageUtils.cancel(false);
        }
        // Images are cached in an "imageCache" folder under the directory picked by getCacheDir.
        File cache = new File(getCacheDir(), "imageCache");
        imageUtils = new ImageUtils(cache.getAbsolutePath(), imageView);
        imageUtils.execute(url);
    }

    public static File getCacheDir() {
        // Uses the external cache when external storage is mounted or is built in and not
        // removable; otherwise it uses the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            return x.app().getExternalCacheDir();
        }
        return x.app().getCacheDir();
    }

    /**
     * Rounds to the nearest pixel: 40dp at density 2.75 gives 110 + 0.5, cast to 110; 180dp at
     * density 3.0 gives 540.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 布局参数
     */
    static WindowManager.LayoutParams getLayoutParams(int w, int h, int x, int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Not focusable, so keys and Back still reach the activity; not touch modal, so touches
        // outside the badge reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        params.format = PixelFormat.RGBA_8888;
        if (w != 0) {
            params.width = w;
        }
        params.height = h;
        params.x = x;
        params.y = y;
        // LEFT with CENTER makes x an offset from the left edge and y an offset from the vertical
        // centre, which is why the bounds below use plus and minus screenHeight / 2.
        params.gravity = Gravity.LEFT | Gravity.CENTER;
        return params;
    }

    /**
     * Each call inflates a new root view, and both listeners are attached to that view.
     */
    void onTouchListener() {
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        floatRootView = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext, "xb_age_float_view"), null);
        // The touch listener works on the layoutParams field, so it moves the same params that
        // showFloatingWindow adds.
        floatRootView.setOnTouchListener(itemViewTouchListener(layoutParams, windowManager, floatRootView, false));

        floatRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops an edge animation that is still running.
                release();
                if (null != XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT && !XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT.equals("")) {
                    if (null != textView) {
                        if (WWTProxyConfig.IS_BAN_SHU_PKG) {
                            return;
                        }
                        // The width changes only in layoutParams; it reaches the window when the
                        // animator that handleUp starts right after performClick calls updateView
                        // on its frames.
                        if (isOpenFloat) {
                            isOpenFloat = false;
                            layoutParams.width = dip2px(mContext, 40);
                            textView.setVisibility(View.GONE);
                        } else {
                            isOpenFloat = true;
                            layoutParams.width = dip2px(mContext, 180);
                            textView.setText(XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT);
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }


    public void runOnMainThread(Runnable runnable) {
        // mainThreadHandler is set when the object is built and never reassigned, so the post
        // branch is the one that runs.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    public void showFloatingWindow(XBFloatingWindowState state) {
        //获取上次记录坐标
        getStartPosition();
        layoutParams.x = mFloatX;
        layoutParams.y = mFloatY;
        // Only ORIGINAL_STATE is handled; any other state does nothing.
        switch (state) {
            case ORIGINAL_STATE:
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // isShowing tells whether the view is already added, so it is never added
                        // twice.
                        if (isShowing.get()) {
                            // Already added, so the view is only made visible, because adding it a
                            // second time would throw.
                            floatRootView.setVisibility(View.VISIBLE);
                        } else {
                            if (windowManager != null) {
                                windowManager.addView(floatRootView, layoutParams);
                            }
                            isShowing.set(true);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 监听器 View
     */
    View.OnTouchListener itemViewTouchListener(final WindowManager.LayoutParams params, final WindowManager windowManager, final View floatView, final boolean openActivity) {
        // onTouch returns true for every event, so the view never raises its own click; taps
        // arrive through performClick in handleUp.
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN://手指按下
                        // Cancels an edge animation so it does not move the window during the new
                        // drag.
                        release();
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        // Anchor for the drag: if the press is at rawX 300 with x 100, a move to
                        // rawX 360 gives x 160.
                        floatIconX = layoutParams.x;
                        floatIconY = layoutParams.y;
                        if (floatView != null) {
                            floatView.setAlpha(1.0f);
                            // 当按下的时候设置透明度完全显示;
                            floatView.setTranslationX(0);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE://手指移动
                        setFloatScope(event.getRawX(), event.getRawY());
                        break;
                    case MotionEvent.ACTION_UP://手指弹起
                    case MotionEvent.ACTION_CANCEL://手指取消
                        // Recorded at release so the edge choice in handleUp uses where the window
                        // was left.
                        floatIconX = layoutParams.x;
                        floatIconY = layoutParams.y;
                        if (floatView != null) {
                            floatView.setAlpha(1.0f);// 当放开的时候设置透明度完全显示;
                            floatView.setTranslationX(0);// 当放开的时候设置显示悬浮窗口;
                        }
                        // Decides tap or drag and starts the edge animation.
                        handleUp(event.getRawX(), event.getRawY());
                        break;
                    default://其他
                        break;
                }
                return true;
            }
        };
    }

    /**
     * On notch screens the new position is clamped away from the cutout according to the requested
     * orientation; otherwise the window follows the finger with no bounds.
     */
    private void setFloatScope(float rawX, float rawY) {
        //当手机是类似iphonx时判断边界值，需要后期修改
        if (mIsNotch && rects != null) {
            int x = 0, y = 0;
            int viewWidth = floatRootView.getWidth();
            int top = 0, left = 0, right = 0, bottom = 0;

            // Target position is the press-time window position plus the finger's travel, as in
            // handleMove.
            y = (int) (floatIconY + (Math.abs(rawY) - Math.abs(lastY)));
            x = (int) (floatIconX + (Math.abs(rawX) - Math.abs(lastX)));

            // Each pass overwrites the edges, so with several cutouts the last rect's edges are
            // used.
            for (Rect rect : rects) {
                //第一个刘海屏幕信息
                left = rect.left;  //左边
                right = rect.right;     //右边
                top = rect.top;        //上面
                bottom = rect.bottom;     //下边
            }
            //按请求的横屏方向修正旋转角度
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mOrientation = 0;
            } else if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                mOrientation = 90;
            }
            switch (mActivity.getRequestedOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT://竖屏——垂直于地面方向，朝下角度为0度
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT://竖屏——随传感器上下翻转
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT://反向竖屏——垂直于地面方向，朝上角度为180度
                case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT: //用户当前首选方向
                    //采用刘海屏父容器时，需转换Y轴坐标，左上角坐标为（0，0），屏幕中心坐标为（0，0），所以需要如此转换
                    for (Rect rect : rects) {
                        //第一个刘海屏幕信息
                        left = rect.left;                               //左边
                        right = rect.right;                             //右边
                        // Converts the cutout's bottom to a centre-based y: with screenHeight 2400
                        // and bottom 100, top is -1100.
                        top = -screenHeight / 2 + rect.bottom;          //取刘海的下方做为悬浮窗可移动的边界上方
                    }
                    // With left 500, right 700 and viewWidth 120, a target x from 416 to 664 with
                    // y at or below -1040 is held at -1040, below the cutout; elsewhere y is
                    // clamped to plus or minus 1140.
                    if (y <= top + (viewWidth / 2) && (x >= left - (viewWidth / 2) - viewWidth / 5
                            && x <= right - (viewWidth / 2) + viewWidth / 5)) {
                        layoutParams.y = top + (viewWidth / 2);
                    } else if (y >= screenHeight / 2 - (viewWidth / 2)) {
                        layoutParams.y = screenHeight / 2 - (viewWidth / 2);
                    } else if (y <= -screenHeight / 2 + (viewWidth / 2)) {
                        layoutParams.y = -screenHeight / 2 + (viewWidth / 2);
                    } else {
                        layoutParams.y = y;
                    }
                    // x stays between 0 and screenWidth - viewWidth, so the badge never leaves the
                    // screen sideways.
                    if (x >= screenWidth - viewWidth) {
                        layoutParams.x = screenWidth - viewWidth;
                    } else if (x <= 0) {
                        layoutParams.x = 0;
                    } else {
                        layoutParams.x = x;
                    }
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE://横屏正方向 逆时针--左
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE://横屏——随传感器左右翻转
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE://横屏反方向 顺时针--右
                    // y is clamped to plus or minus half the screen height less half the view
                    // width.
                    if (y >= screenHeight / 2 - (viewWidth / 2)) {
                        layoutParams.y = screenHeight / 2 - (viewWidth / 2);
                    } else if (y <= -screenHeight / 2 + (viewWidth / 2)) {
                        layoutParams.y = -screenHeight / 2 + (viewWidth / 2);
                    } else {
                        layoutParams.y = y;
                    }
                    //逆时针--左
                    if (mOrientation == 0 || mOrientation == 270) {
                        if ((x <= right + (viewWidth / 2) && (y >= screenHeight / 2 - bottom - (viewWidth / 5))
                                && y <= screenHeight / 2 - top + (viewWidth / 5))) {
                            layoutParams.x = right;
                        } else if (x >= screenWidth - viewWidth) {
                            layoutParams.x = screenWidth - viewWidth;
                        } else if (x <= 0) {
                            layoutParams.x = 0;
                        } else {
                            layoutParams.x = x;
                        }
                        //顺时针--右
                    } else if (mOrientation == 90) {
                        int divWidth = Math.abs((right - left));
                        if ((x >= screenWidth - divWidth - viewWidth && (y <= screenHeight / 2 - top + (viewWidth / 5))
                                && y >= screenHeight / 2 - bottom - (viewWidth / 5))) {
                            layoutParams.x = screenWidth - divWidth - viewWidth;
                        } else if (x >= screenWidth - viewWidth) {
                            layoutParams.x = screenWidth - viewWidth;
                        } else if (x <= 0) {
                            layoutParams.x = 0;
                        } else {
                            layoutParams.x = x;
                        }
                    }
                    break;
                default:
                    // any other requested orientation, unspecified too, moves as on a screen
                    // without a notch; handleMove updates the window itself
                    handleMove(rawX, rawY);
                    return;
            }

            // One layout update for whichever bounds applied above.
            updateView();
        } else {
            //判断不是刘海屏时
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            handleMove(rawX, rawY);
        }
    }

    /**
     * Moves without any bounds: the press-time position plus the finger's travel since
     * ACTION_DOWN.
     */
    private void handleMove(float rawX, float rawY) {
        layoutParams.x = (int) (floatIconX + (rawX - lastX));
        layoutParams.y = (int) (floatIconY + (rawY - lastY));
        updateView();
    }

    private void updateView() {
        // updateViewLayout throws for a view that is not in the window, so nothing is done until
        // showFloatingWindow has added it.
        if (!isShowing.get()) {
            return;
        }
        windowManager.updateViewLayout(floatRootView, layoutParams);
    }

    /**
     * 隐藏
     */
    public void hide() {
        if (!isShowing.get()) {
            return;
        }
        // Cancels the animation first so its frames do not update a view after it is removed.
        release();
        if (windowManager != null) {
            windowManager.removeView(floatRootView);
        }
        // Cleared so the next showFloatingWindow adds the view again.
        isShowing.set(false);
    }

    /**
     * 手指弹起时判断点击并回弹到边界
     * 这里只判断X坐标,因为只有左右边界
     */
    private void handleUp(float rawX, float rawY) {
        //判断是否为点击事件
        if (Math.abs(rawX - lastX) < defaultSlop && Math.abs(rawY - lastY) < defaultSlop) {
            floatRootView.performClick();
        }
        int viewWidth = floatRootView.getWidth();
        // Midpoint of the room for x: screenWidth 2400 and viewWidth 120 give 1140;
        // terminalPointOf* compare layoutParams.x against it.
        int halfWayWidth = (screenWidth - viewWidth) >>> 1;
        int top = 0, left = 0, right = 0, bottom = 0;
        //默认回弹到左边
        int x = 0;
        //如果为刘海屏,会导致左右有尺寸变化
        if (mIsNotch && rects != null) {
            for (Rect rect : rects) {
                //第一个刘海屏幕信息
                left = rect.left;  //左边
                right = rect.right;     //右边
                top = rect.top;        //上面
                bottom = rect.bottom;     //下边
            }
            // Only the landscape requests choose an end point on notch screens; every other
            // request keeps x at 0.
            switch (mActivity.getRequestedOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED://不指定/auto
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT://竖屏——垂直于地面方向，朝下角度为0度
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT://反向竖屏——垂直于地面方向，朝上角度为180度
                case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT: //用户当前首选方向
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE://横屏正方向 逆时针--左
                    x = terminalPointOfLeft(bottom, top, right, halfWayWidth, viewWidth);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE://横屏——随传感器左右翻转
                    if (mOrientation == 0 || mOrientation == 270) {
                        x = terminalPointOfLeft(bottom, top, right, halfWayWidth, viewWidth);
                    } else if (mOrientation == 90) {
                        x = terminalPointOfRight(bottom, top, left, halfWayWidth, viewWidth);
                    }
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE://横屏反方向 顺时针--右
                    x = terminalPointOfRight(bottom, top, left, halfWayWidth, viewWidth);
                    break;
                default:
                    break;
            }
        }

        // One animator is built on the first release and reused later with new start and end
        // values.
        if (null == animator) {
            animator = ValueAnimator.ofInt(layoutParams.x, x);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame saves the position: with screenWidth 2400 and notch height 80, x
                    // 2350 is saved as 2320, and a negative x is saved as 0; the window itself
                    // takes the unclamped x.
                    layoutParams.x = (Integer) animation.getAnimatedValue();
                    if (layoutParams.x > screenWidth - NotchUtils.getInstance().getNotchHeight()) {
                        int notchHegiht = screenWidth - NotchUtils.getInstance().getNotchHeight();
                        SharePreferencesHelper.getInstance().setCommonPreferences(WDSdk.getInstance().getActivity(), Context.MODE_PRIVATE, "ageData", "agefloatview", notchHegiht + "|" + layoutParams.y);
                    } else if (layoutParams.x < 0) {
                        SharePreferencesHelper.getInstance().setCommonPreferences(WDSdk.getInstance().getActivity(), Context.MODE_PRIVATE, "ageData", "agefloatview", 0 + "|" + layoutParams.y);
                    } else {
                        SharePreferencesHelper.getInstance().setCommonPreferences(WDSdk.getInstance().getActivity(), Context.MODE_PRIVATE, "ageData", "agefloatview", layoutParams.x + "|" + layoutParams.y);
                    }
                    updateView();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            animator.setDuration(CHANGE_TIPS_TIMER_INTERVAL);
        } else {
            animator.setIntValues(layoutParams.x, x);
        }
        animator.start();
    }

    /**
     * A release y inside the left cutout's band sends x to right, just past the cutout; a window
     * right of the midpoint instead goes to screenWidth - viewWidth, which wins over the cutout.
     */
    private int terminalPointOfLeft(int bottom, int top, int right, int halfWayWidth, int viewWidth) {
        int x = 0;
        int y = floatIconY;
        if (y >= screenHeight / 2 - bottom - (viewWidth / 5)
                && y <= screenHeight / 2 - top + (viewWidth / 5)) {
            x = right;
        }
        if (layoutParams.x > halfWayWidth) {
            x = screenWidth - viewWidth;
        }
        return x;
    }

    /**
     * In the cutout's band a window right of the midpoint stops at left - viewWidth, before the
     * cutout; outside the band it goes to screenWidth - viewWidth; left of the midpoint it goes to
     * 0.
     */
    private int terminalPointOfRight(int bottom, int top, int left, int halfWayWidth, int viewWidth) {
        int x = 0;
        int y = floatIconY;
        if (y >= screenHeight / 2 - bottom - (viewWidth / 5)
                && y <= screenHeight / 2 - top + (viewWidth / 5)) {
            if (layoutParams.x > halfWayWidth) {
                x = left - viewWidth;
            }
        } else {
            if (layoutParams.x > halfWayWidth) {
                x = screenWidth - viewWidth;
            }
        }
        return x;
    }

    private void getNotchConstants() {
        // The result sets the notch flag and rects, takes NotchUtils' screen size only when it
        // reports a positive height, then moves the window out of the cutout.
        NotchUtils.getInstance().checkIsHasNotch(mContext, new NotchUtils.NotchListener() {
            @Override
            public void onResult(boolean isNotchProperty, List<Rect> boundss) {
                mIsNotch = isNotchProperty;
                rects = boundss;
                if (mIsNotch) {
                    if (NotchUtils.getInstance().getScreenViewHeight() > 0) {
                        screenWidth = NotchUtils.getInstance().getScreenViewWidth();
                        screenHeight = NotchUtils.getInstance().getScreenViewHeight();
                    }
                }
                //调整
                adjustingPositionOfFloat();
            }
        });
    }

    /**
     * 横屏刘海屏时调整悬浮窗位置
     */
    private void adjustingPositionOfFloat() {
        if (mIsNotch && rects != null) {
            int viewWidth = floatRootView.getWidth();
            int top = 0, left = 0, right = 0, bottom = 0;
            for (Rect rect : rects) {
                //第一个刘海屏幕信息
                left = rect.left;  //左边
                right = rect.right;     //右边
                top = rect.top;        //上面
                bottom = rect.bottom;     //下边
            }
            switch (mActivity.getRequestedOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE://横屏——随传感器左右翻转
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE://横屏正方向 逆时针--左
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE://横屏反方向 顺时针--右
                    //左边槽 并且中间处于屏幕侧边   += viewWidth/5是挪出一部分给浮窗
                    if (mOrientation == 0 || mOrientation == 270) {
                        //判断是否超出顶部范围/底部范围
                        if (layoutParams.y >= screenHeight / 2 - bottom - (viewWidth / 5)
                                && layoutParams.y <= screenHeight / 2 - top + (viewWidth / 5)) {
                            //当y值在这个范围内时挪动x值
                            if (layoutParams.x <= right + (viewWidth / 2)) {
                                mFloatX = right;
                                layoutParams.x = right;
                            }// 否则 这里可贴在屏幕侧边
                            else if (layoutParams.x == screenWidth - left || layoutParams.x == screenWidth - left - (viewWidth / 2)) {
                                mFloatX = screenWidth;
                                layoutParams.x = screenWidth;
                            }
                        }
                        //右边槽 并且中间处于屏幕侧边   -= viewWidth/5是挪出一部分给浮窗
                    } else if (mOrientation == 90) {
                        //判断是否超出顶部范围/底部范围
                        if (layoutParams.y <= screenHeight / 2 - top + (viewWidth / 5)
                                && layoutParams.y >= screenHeight / 2 - bottom - (viewWidth / 5)) {
                            int divWidth = Math.abs((right - left));
                            //判断是否在右边槽内
                            if (layoutParams.x >= screenWidth - divWidth - viewWidth) {
                                mFloatX = screenWidth - divWidth - viewWidth;
                                layoutParams.x = screenWidth - divWidth - viewWidth;
                            }
                            //判断是否在左边
                            else if (layoutParams.x == divWidth || layoutParams.x == right + (viewWidth / 2)) {
                                mFloatX = 0;
                                layoutParams.x = 0;
                            }
                        }
                    }
                    updateView();
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED://不指定/auto
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT://竖屏——垂直于地面方向，朝下角度为0度
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT://反向竖屏——垂直于地面方向，朝上角度为180度
                case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT: //用户当前首选方向
                default:
                    break;
            }
        }
    }

    /**
     * 获取整个应用程序第一次打开，上次悬浮窗口停留的位置
     */
    private void getStartPosition() {
        try {
            // Reads the "x|y" value that the edge animation saves; "" means nothing was saved yet.
            String value = SharePreferencesHelper.getInstance().getCommonPreferences(WDSdk.getInstance().getActivity(), Context.MODE_PRIVATE, "ageData", "agefloatview", "");
            //默认使用配置的位置
            mFloatX = XBProxyConfig.JYSL_COORDINATE_X;
            mFloatY = XBProxyConfig.JYSL_COORDINATE_Y;
            // "120|300" gives 120 and 300; "a|300" fails to parse and uses the notch height with
            // screenHeight / 2; "120" sets x to 120, then args[1] throws
            // ArrayIndexOutOfBoundsException to the outer catch, so y keeps the server value.
            if (!value.equals("")) {
                String[] args = value.split("\\|");
                try {
                    mFloatX = Integer.parseInt(args[0]);
                    mFloatY = Integer.parseInt(args[1]);
                } catch (NumberFormatException e) {
                    mFloatX = NotchUtils.getInstance().getNotchHeight();
                    mFloatY = screenHeight / 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called before any drag, tap or hide so an edge animation never moves the window at the same
     * time.
     */
    private void release() {
        if (animator != null) {
            animator.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before onCreate or after onDestroy the result is not forwarded.
        if (mContext == null) {
            return;
        }
        XBSdkWebViewDialog.getInstance(mContext).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Disables the orientation listener before hide removes the view, then clears mContext so the
     * next onCreate builds a new view; layoutParams and the saved position are kept.
     */
    public void onDestroy() {
        if (mContext == null){
            return;
        }
        mOrientation = 0;
        ScreenOrientationUtils.getInstance(mContext).disable();
        hide();
        mContext = null;
    }
}

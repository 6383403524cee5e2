/*
 * Detects whether the screen has a notch (display cutout), records how deep it is, and lets an
 * activity's window draw into the cutout area. One lazily created shared instance keeps the
 * current context and activity plus two results, isHasNotch and notchHeightAndroidP. Both
 * detection methods write these results and getNotchHeight reads them, so a detection call has to
 * come first or the height is 0. On Android 9 and later the results come from the window's
 * DisplayCutout. Below that they come from per-maker probes through reflection, system features or
 * system resources, with the status bar height as the usual fallback for the height.
 */
package com.quasarel.xb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.unitls.DcLogUtil;
import com.quasarel.util.base.WWTLogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刘海屏全屏、刘海屏参数适配
 * 使用方法：1、NotchUtils.getInstance().checkIsHasNotch(activity, listener)--获取手机基本信息(是否有刘海屏、刘海区域高度)
 * 2、NotchUtils.getInstance().fullView(activity)--全屏处理
 */
public class NotchUtils {

    /**
     * The one shared instance; its fields hold the last detection results for every caller.
     */
    private static NotchUtils instance;

    /**
     * 小米（原生系统）
     */
    final String PHONE_MANUFACTURER_XIAOMI = "Xiaomi";
    /**
     * 小米(红米)
     */
    final String PHONE_MANUFACTURER_REDMI = "Redmi";
    /**
     * 华为
     */
    final String PHONE_MANUFACTURER_HUAWEI = "Huawei";
    /**
     * 华为
     */
    final String PHONE_MANUFACTURER_NOVA = "NOVA";
    /**
     * 华为
     */
    final String PHONE_MANUFACTURER_HONOR = "HONOR";
    /**
     * oppo
     */
    final String PHONE_MANUFACTURER_OPPO = "Oppo";
    /**
     * vivo
     */
    final String PHONE_MANUFACTURER_VIVO = "Vivo";
    /**
     * 魅族
     */
    final String PHONE_MANUFACTURER_MEIZU = "Meizu";

    /**
     * 三星
     */
    final String PHONE_MANUFACTURER_SAMSUNG = "Samsung";

    /**
     * Callback for the asynchronous check; rects is null when no notch is found and whenever the
     * result comes from the maker probes below Android 9.
     */
    public interface NotchListener {
        void onResult(boolean isNotch, List<Rect> rects);
    }

    /**
     * Context used by the maker probes and resource lookups; each detection call and
     * getNotchHeight replace it.
     */
    Context mContext;
    /**
     * Activity whose window is read and changed; getScreenViewHeight and getScreenViewWidth use
     * whichever activity was set last.
     */
    Activity mActivity;

    /**
     * Set by detection on Android 9+, and set to 0 by detection on older versions.
     */
    int notchHeightAndroidP = 0;//刘海屏高度（Android P 使用）

    boolean isHasNotch = false;//标记手机是否有刘海屏

    /**
     * Creates the instance on first use, checking again under the class lock so that two threads
     * racing on the first call still create only one.
     */
    public static NotchUtils getInstance() {
        if (instance == null) {
            synchronized (NotchUtils.class) {
                if (instance == null) {
                    instance = new NotchUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 刘海屏全屏显示FLAG
     */
    public void fullView(Context context) {
        // The window is the passed activity's; without one, it comes from the activity cached by
        // an earlier call, or else from the SDK's current one.
        if (context instanceof Activity) {
            mContext = context;
            mActivity = (Activity) context;
        } else if (mActivity == null || mContext == null) {
            mContext = WDSdk.getInstance().getActivity();
            mActivity = (Activity) mContext;
        }
        if (mActivity == null) {
            return;
        }
        // The attributes are read, changed and written back, because the cutout mode only takes
        // effect through setAttributes; below Android 9 the unchanged attributes are written back.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= 28) {//9.0及以上
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        mActivity.getWindow().setAttributes(lp);
        //将内容填充到刘海区(内容全屏)
        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//全屏,刘海屏处理充满整个屏幕
    }

    /**
     * 判断手机是否有刘海屏，结果通过listener回调
     */
    public void checkIsHasNotch(Context mContext, NotchListener listener) {
        // The context is cast to Activity, so passing a non-activity context throws
        // ClassCastException here.
        this.mContext = mContext;
        Activity mActivity = (Activity) mContext;
        this.mActivity = mActivity;
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.P) {//android 9.0 及以上
            final View decorView = mActivity.getWindow().getDecorView();
            // Posting defers the inset read until the decor view is attached, because root insets
            // are not available before that; as a result the listener is called later on the UI
            // thread, never during this call.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
                    if (displayCutout == null) {
                        isHasNotch = false;
                        listener.onResult(isHasNotch, null);//API 大于28 而且displayCutout为空, 说明没有刘海屏
                    } else {
                        // The current orientation tells where the notch is: the top in portrait,
                        // a side in landscape.
                        if (NotchUtils.this.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            notchHeightAndroidP = displayCutout.getSafeInsetTop();//刘海屏高度，刘海区域的安全区
                        }else {
                            // In landscape a nonzero side inset wins, and the right side is
                            // checked last: left 80 and right 90 gives 90, and left 0 and right 0
                            // keeps the previous value.
                            int rectLeft = displayCutout.getSafeInsetLeft();
                            int rectRight = displayCutout.getSafeInsetRight();
                            if (rectLeft > 0) {//刘海在左边
                                notchHeightAndroidP = rectLeft;
                            }
                            if (rectRight > 0) {//刘海在右边
                                notchHeightAndroidP = rectRight;
                            }
                        }
                        // The notch flag rests on the bounding rects, not on the insets, so a
                        // cutout with no rects reports no notch even if a height was stored above.
                        List<Rect> rects = displayCutout.getBoundingRects();
                        if (rects == null || rects.size() <= 0) {
                            isHasNotch = false;
                            listener.onResult(isHasNotch, null);
                        } else {
                            isHasNotch = true;
                            listener.onResult(isHasNotch, rects);
                        }
                    }
                }
            });
        } else {
            notchHeightAndroidP = 0;
            // below Android 9 each maker tells its notch in its own way
            isHasNotch = isNotchByMaker();
            listener.onResult(isHasNotch, null);
        }
    }

    /**
     * 判断手机是否有刘海屏，结果以JSON字符串返回
     */
    public String checkIsHasNotch(){
        // Synchronous variant that reads the insets immediately instead of posting. Before the
        // view is attached it returns the previous isHasNotch with an empty Notch_rect. Otherwise
        // Notch_rect holds the rect list's toString text, or "" when there are no rects.
        mContext = WDSdk.getInstance().getActivity();
        JSONObject obj = new JSONObject();
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){//android 9.0 及以上
                final View decorView = ((Activity) mContext).getWindow().getDecorView();
                if(decorView.getRootWindowInsets() == null){
                    obj.put("Notch", isHasNotch);
                    obj.put("Notch_rect", "");
                    return obj.toString();
                }
                DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
                if(displayCutout == null){
                    isHasNotch = false;
                    obj.put("Notch", isHasNotch);//API 大于28 而且displayCutout为空, 说明没有刘海屏
                    obj.put("Notch_rect", "");
                    return obj.toString();
                }
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    notchHeightAndroidP = displayCutout.getSafeInsetTop();//刘海屏高度，刘海区域的安全区
                }else {
                    int rectLeft = displayCutout.getSafeInsetLeft();
                    int rectRight = displayCutout.getSafeInsetRight();
                    if (rectLeft > 0) {//刘海在左边
                        notchHeightAndroidP = rectLeft;
                    }
                    if (rectRight > 0) {//刘海在右边
                        notchHeightAndroidP = rectRight;
                    }
                }
                List<Rect> rects = displayCutout.getBoundingRects();
                if(rects == null || rects.size() <= 0){
                    isHasNotch = false;
                    obj.put("Notch", isHasNotch);
                    obj.put("Notch_rect", "");
                    return obj.toString();
                }else {
                    isHasNotch = true;
                    obj.put("Notch", isHasNotch);
                    obj.put("Notch_rect", rects.toString());
                    return obj.toString();
                }
            } else {
                notchHeightAndroidP = 0;
                isHasNotch = isNotchByMaker();
                obj.put("Notch", isHasNotch);
                obj.put("Notch_rect", "");
                return obj.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private boolean isNotchByMaker() {
        // The OR short-circuits, so the probes run in this order and stop at the first true; each
        // probe returns false when its lookup fails.
        return isNotchMIUI() || isNotchUIHW() || isNotchUIOPPO() || isNotchUIVIVO() || isNotchUISamSung() || isNotchUIMeizu();
    }

    /**
     * Xiaomi判断是否使用了刘海屏
     *
     * @return true 表示有刘海屏 / false 表示无刘海屏
     */
    public boolean isNotchMIUI() {
        int result = 0;
        try {
            // SystemProperties is reached through reflection; the property is read with default 0,
            // and only the value 1 counts as a notch.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getIntMethod = systemPropertiesClass.getMethod("getInt", String.class, int.class);
            result = (Integer) getIntMethod.invoke(null, "ro.miui.notch", 0);
        } catch (Exception e) {
            DcLogUtil.e("isNotchMIUI error: " + e.toString());
        }
        return result == 1;
    }

    /**
     * 华为判断是否使用了刘海屏
     *
     * @return true 表示有刘海屏 / false 表示无刘海屏
     */
    private boolean isNotchUIHW() {
        boolean ret = false;
        try {
            // Loads the maker's helper class through the app's class loader; where it is absent
            // loadClass throws and the method returns false.
            ClassLoader cl = mContext.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is called with no arguments, and its boolean result is unboxed
            // directly as the answer.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            DcLogUtil.e("isNotchUIHW failed. error: " + e.getMessage());
        }
        return ret;
    }

    /**
     * oppo判断是否使用了刘海屏
     *
     * @return true 表示有刘海屏 / false 表示无刘海屏
     */
    private boolean isNotchUIOPPO() {
        boolean ret = false;
        try {
            // Checks a system feature flag that the device may declare; PackageManager returns
            // false when it is not declared.
            ret = mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            DcLogUtil.e("isNotchUIOppo failed. error: " + e.getMessage());
        }
        return ret;
    }

    /**
     * vivo判断是否使用了刘海屏
     *
     * @return true 表示有刘海屏 / false 表示无刘海屏
     */
    private boolean isNotchUIVIVO() {
        boolean ret = false;
        try {
            ClassLoader cl = mContext.getClassLoader();
            Class<?> FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The int argument is passed unchanged to the maker's feature query, and its boolean
            // result is the answer.
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (Exception e) {
            DcLogUtil.e("isNotchUIVIVO failed. error: " + e.getMessage());
        }
        return ret;
    }

    /**
     * 三星判断是否使用了刘海屏
     *
     * @return true 表示有刘海屏 / false 表示无刘海屏
     */
    private boolean isNotchUISamSung() {
        boolean isSung = false;
        try {//检测config_mainBuiltInDisplayCutout是否有效
            Resources resources = mContext.getResources();
            // Looks up the platform's built-in cutout config string. Any device can have it, so
            // any non-empty value counts as a notch regardless of brand. A resId of 0 means the
            // resource does not exist.
            int resId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if (resId > 0) {
                spec = resources.getString(resId);
            }
            isSung = (spec != null) && !TextUtils.isEmpty(spec);
        } catch (Exception e) {
            isSung = false;
            DcLogUtil.e("isNotchUISamSung failed. error: " + e.getMessage());
            e.printStackTrace();
        }
        return isSung;
    }

    /**
     * 魅族判断是否使用了刘海屏
     *
     * @return true 表示有刘海屏 / false 表示无刘海屏
     */
    private boolean isNotchUIMeizu() {
        boolean isMeizu = false;
        try {
            Class<?> FlymeFeature = Class.forName("flyme.config.FlymeFeature");
            // Reads a static boolean field through reflection, so get takes null as its receiver;
            // a missing class or field gives false.
            Field field = FlymeFeature.getDeclaredField("IS_FRINGE_DEVICE");//屏幕边缘异形刘海
            isMeizu = (boolean) field.get(null);
        } catch (Exception e){
            DcLogUtil.e("isNotchUIMeizu ERROR: " + e.toString());
        }
        return isMeizu;
    }

    /**
     * 获取手机的刘海高度，Android P 及以上返回已检测到的刘海高度，以下按厂商获取
     *
     * @return 刘海高度，没有刘海屏时为0
     */
    public int getNotchHeight() {
        // Returns 0 until a detection call has found a notch. Otherwise it rebinds the context and
        // activity to the SDK's current activity, which the maker helpers below use.
        if (!isHasNotch) {
            return 0;
        }
        mContext = WDSdk.getInstance().getActivity();
        mActivity = (Activity) mContext;
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.P) {//android 9.0 及以上
            return notchHeightAndroidP;
        } else {
            // Brands match case-insensitively, so "xiaomi" or "REDMI" both match; the Honor test
            // uses Build.MANUFACTURER instead of BRAND, and unmatched brands give 0.
            if(Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_XIAOMI) || Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_REDMI)) {
                return getStatusBarHeightXiaomi();
            } else if (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_HUAWEI) || Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_NOVA) ||Build.MANUFACTURER.equalsIgnoreCase(PHONE_MANUFACTURER_HONOR)) {
                return getStatusBarHeightHuawei();
            } else if (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_OPPO)) {
                return getNotchHeightOppo();
            } else if (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_VIVO)) {
                return getNotchHeightVivo();
            } else if (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_MEIZU)) {
                return getNotchHeightMeizu();
            } else if (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_SAMSUNG)) {
                // getNotchHeightSamsung runs twice here, once for the log and again for the
                // returned value.
                WWTLogUtil.d("getPhoneDeviceInfo, samsung notchHeightAndroidP: " + getNotchHeightSamsung());
                return getNotchHeightSamsung();
            } else {
                return 0;
            }
        }
    }

    //Xiaomi
    private int getStatusBarHeightXiaomi() {//刘海屏手机的刘海高度，取不到时使用状态栏高度
        // -1 stands for "not found"; together with the check below, a missing or zero notch_height
        // resource falls back to the status bar height.
        int ret = -1;
        DcLogUtil.d("getStatusBarHeightXiaomi start.");
        // Window flags are set on the current activity before the size is read; if the call fails
        // it is ignored.
        setNotchStateXiaomi(mActivity);
        int resourceId = mContext.getResources().getIdentifier("notch_height", "dimen", "android");
        if(resourceId > 0) {
            ret = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        if(ret <= 0) {
            ret = getStatusBarHeight();
        }
        return ret;
    }

    private void setNotchStateXiaomi(Activity activity) {//MIUI系统刘海屏设置标志
        try {
            Class clz = Window.class;
            Method method = clz.getMethod("addExtraFlags", int.class);
            // The three flag values are ORed into one int and passed to addExtraFlags through
            // reflection.
            Object str = method.invoke(activity.getWindow(), 0x00000100|0x00000200|0x00000400);
            DcLogUtil.d("getScreenValueXiaomi, str: " + str);
        }catch (Exception e) {
            // 非MIUI系统没有该方法，忽略
        }
    }

    //Huawei
    private int getStatusBarHeightHuawei() {//刘海屏手机的刘海高度，取不到时使用状态栏高度
        DcLogUtil.d("getStatusBarHeightHuawei start.");
        // Starts as {0, 0}, so when reflection fails ret[1] stays 0 and the finally block returns
        // the status bar height; on success index 1 is taken as the height.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = mContext.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            DcLogUtil.e("getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            DcLogUtil.e("getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            DcLogUtil.e("getNotchSize Exception");
        } finally {
            if(ret[1] == 0) {
                return getStatusBarHeight();
            }
            return ret[1];
        }
    }

    //Oppo
    private int getNotchHeightOppo() {//固定返回刘海高度
        DcLogUtil.d("getNotchHeightOppo start.");
        // A fixed pixel value that is not scaled by screen density.
        return 80;
    }

    //Vivo
    /**
     * 使用状态栏的高度作为刘海高度，取不到时使用32dp
     */
    private int getNotchHeightVivo() {
        DcLogUtil.d("getNotchHeightVivo start.");
        int ret = 0;
        ret = getStatusBarHeight();
        if(ret <= 0) {//没有，异常处理 32dp
            // 32dp is converted to px for the current density, so density 3.0 gives 96; the cast
            // truncates any fraction.
            ret = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, mContext.getResources().getDisplayMetrics());
        }
        return ret;
    }

    //Meizu
    private int getNotchHeightMeizu() {//刘海屏手机的刘海高度，取不到时使用状态栏高度
        DcLogUtil.d("getNotchHeightMeizu start.");
        int ret = 0;
        // A resource id of 0 means the dimen is absent, and ret then stays 0 and falls back to the
        // status bar height.
        int resId = mContext.getResources().getIdentifier("fringe_height", "dimen", "android");//屏幕边缘异形刘海高度
        if (resId > 0 ) {
            ret = mContext.getResources().getDimensionPixelSize(resId);
        }
        if(ret <= 0) {
            ret = getStatusBarHeight();
        }
        return ret;
    }

    /**
     * 三星：通过反射获取DisplayCutout的安全区域，竖屏取顶部，其他取左侧，取不到时使用状态栏高度
     */
    private int getNotchHeightSamsung() {
        DcLogUtil.d("getNotchHeightSamsung start.");
        int ret = 0;

        Method method = null;
        Object displayCutoutObj = null;
        try {
            method = WindowInsets.class.getMethod("getDisplayCutout");
            // If the root insets are null, invoking on a null receiver throws, and if the cutout
            // is null the getClass call below throws. Both are caught, so the method returns 0
            // rather than the status bar height.
            displayCutoutObj = method.invoke(((Activity) mContext).getWindow().getDecorView().getRootWindowInsets());

            Class displayCutoutClass = displayCutoutObj.getClass();

            // Uses the activity's requested orientation, not the current configuration as the
            // Android 9 path does, so an unspecified orientation takes the left-inset branch.
            if (((Activity) mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                method = displayCutoutClass.getMethod("getSafeInsetTop");

                ret = (Integer) method.invoke(displayCutoutObj);
            } else {
                method = displayCutoutClass.getMethod("getSafeInsetLeft");

                ret = (Integer) method.invoke(displayCutoutObj);
            }

            // The fallback applies only after a successful read; any exception leaves ret at 0.
            if (ret <= 0) {//在手机上没有刘海的情况下
                ret = getStatusBarHeight();
            }
        } catch (Exception e) {
            DcLogUtil.e("getNotchHeightSamsung failed. error: " + e.getMessage());
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns null if the failure happens before the list is created, for example with no insets
     * or no cutout, and returns an empty list if the rect call itself fails.
     */
    private List<Rect> getNotchRectSamsung() {//三星刘海屏手机的刘海区域值
        Method method = null;
        Object displayCutoutObj = null;
        List<Rect> rects = null;

        try {
            method = WindowInsets.class.getMethod("getDisplayCutout");
            displayCutoutObj = method.invoke(((Activity) mContext).getWindow().getDecorView().getRootWindowInsets());

            Class displayCutoutClass = displayCutoutObj.getClass();

            rects = new ArrayList<Rect>();
            method = displayCutoutClass.getDeclaredMethod("getBoundingRects");
            rects.addAll((List<Rect>) method.invoke(displayCutoutObj));//被切断的区域值
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } finally {
            // 任何异常都被忽略，返回当前已取到的结果
            return rects;
        }
    }

    /**
     * 获取屏幕总高度，单位px
     *
     * @return
     */
    public int getScreenViewHeight() {
        // Returns 0 until some method has set an activity, and also 0 before the decor view has
        // been laid out.
        if (mActivity == null) {
            return 0;
        }
        return mActivity.getWindow().getDecorView().getHeight();
    }

    /**
     * 获取屏幕总宽度，单位px
     *
     * @return
     */
    public int getScreenViewWidth() {
        if (mActivity == null) {
            return 0;
        }
        return mActivity.getWindow().getDecorView().getWidth();
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    private int getStatusBarHeight() {
        int ret = 0;
        // Reads the platform status_bar_height dimen in px for the current density; returns 0 when
        // the resource is absent.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            ret = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return ret;
    }

}

/*
 * Shows a full-screen countdown dialog that ticks once per second from a configured number of
 * seconds down to zero and then closes itself. Setup runs through the base class hooks:
 * loadViewLayout picks a landscape or portrait layout, findViewById loads the background, the
 * button icons and the starting count, and setListener wires the buttons. A main-looper handler
 * runs the tick loop. The same handler also receives a background bitmap that returnBitMap
 * downloads on a worker thread, and the two share the bmp field. dismiss stops that handler and
 * clears the static instance, so the next getInstance call builds a fresh dialog.
 */
package com.quasarel.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.framework.utils.x;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.TimeZone;

public class XBGameServerCountdownActivity extends WWTBaseDialogAct {
    TextView tvHourNumber;
    TextView tvMinuteNumber;
    TextView tvSecondNumber;
    ImageView ivClose;
    ImageView btnAnnouncement;
    ImageView btnCommunity;

    RelativeLayout llCountdownRoot;
    /**
     * Background image shared by two threads: the download thread in returnBitMap writes it, and
     * the main looper reads it when message 1 arrives.
     */
    Bitmap bmp = null;

    /**
     * Lazily created single dialog. It is volatile so that the double-checked creation in
     * getInstance sees a fully published object across threads, and dismiss sets it back to null.
     */
    private static volatile XBGameServerCountdownActivity instance;

    /**
     * Display parts recomputed from countdown on every tick; day is folded into hour before
     * anything is shown.
     */
    long second = 0;
    long minute = 0;
    long hour = 0;
    long day = 0;
    /**
     * Seconds still to show. It is copied from XBProxyConfig.JYSL_DURATION_TIME in findViewById
     * and drops by one per tick.
     */
    private long countdown = 0;

    ImageUtils announcementIconTask;
    ImageUtils communityIconTask;

    public XBGameServerCountdownActivity(Context context) {
        super(context);
    }

    public XBGameServerCountdownActivity(Context context, int themeId) {
        super(context, themeId);
    }

    /**
     * Double-checked locking: the unsynchronised check keeps later calls cheap, and the second
     * check inside the lock stops two threads from both creating a dialog. The dialog is built
     * from the static base-class context mCtx, which must already be set.
     */
    public static XBGameServerCountdownActivity getInstance() {
        if (instance == null) {
            synchronized (XBGameServerCountdownActivity.class) {
                if (instance == null) {
                    instance = new XBGameServerCountdownActivity(mCtx);
                }
            }
        }
        return instance;
    }


    /**
     * Only the four landscape request constants pick the landscape layout. Any other requested
     * orientation gets the portrait layout, whatever the device is showing. mCtx must be an
     * Activity or the cast fails. The window is then stretched to fill the screen in both
     * directions.
     */
    @Override
    protected void loadViewLayout() {
        // 横屏方向使用横屏布局
        if (((Activity) mCtx).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || ((Activity) mCtx).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || ((Activity) mCtx).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || ((Activity) mCtx).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_game_server_countdown_landscape"));
        } else {
            setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_game_server_countdown"));
        }
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void findViewById() {
        llCountdownRoot = findViewById(ResourcesUtil.getViewID(mCtx, "xb_ll_countdown_root"));
        // The configured value is treated as a local file path when such a file exists, and it is
        // decoded synchronously here. Otherwise it is passed to returnBitMap as a URL, and the
        // background is set later when message 1 arrives. Errors are only printed, leaving the
        // layout's own background.
        if (!TextUtils.isEmpty(XBProxyConfig.JYSL_COUNTDOWN_BG)) {
            try {
                if (new File(XBProxyConfig.JYSL_COUNTDOWN_BG).exists()) {
                    bmp = BitmapFactory.decodeFile(XBProxyConfig.JYSL_COUNTDOWN_BG);
                    BitmapDrawable bd = new BitmapDrawable(mCtx.getResources(), bmp);
                    llCountdownRoot.setBackground(bd);
                } else {
                    returnBitMap(XBProxyConfig.JYSL_COUNTDOWN_BG);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tvHourNumber = findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_hour_time_number"));
        tvMinuteNumber = findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_minute_time_number"));
        tvSecondNumber = findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_second_time_number"));

        ivClose = findViewById(ResourcesUtil.getViewID(mCtx, "xb_iv_countdown_close"));

        btnAnnouncement = findViewById(ResourcesUtil.getViewID(mCtx, "xb_btn_gs_announcement"));
        // An icon is loaded only when a source is configured; otherwise the layout's image stays.
        // Each icon uses its own cache file name so the two downloads don't overwrite each other.
        if (!TextUtils.isEmpty(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_ICON)) {
            setImageUrl(announcementIconTask, XBProxyConfig.JYSL_GS_ANNOUNCEMENT_ICON, btnAnnouncement, "imageCacheAnnouncementIcon");
        }

        btnCommunity = findViewById(ResourcesUtil.getViewID(mCtx, "xb_btn_gs_community"));
        if (!TextUtils.isEmpty(XBProxyConfig.JYSL_GS_COMMUNITY_ICON)) {
            setImageUrl(communityIconTask, XBProxyConfig.JYSL_GS_COMMUNITY_ICON, btnCommunity, "imageCacheCommunityIcon");
        }

        // A start value of zero or less shows no countdown: no exposure event is logged, no tick
        // is scheduled, and the number fields keep the layout's text. Otherwise the first tick
        // runs as soon as the main looper handles message 0.
        countdown = XBProxyConfig.JYSL_DURATION_TIME;
        if (countdown > 0) {
            WwtStatistics.getInstance().setEvent("sdk_countdown_exp");
            WWTHttpUtil.getEventLog("sdk_countdown_exp", null, null);
            mainHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The handler runs on the main looper, so it can touch views even when the message was sent
     * from the download thread. Message 0 is one tick, which re-posts itself one second later. The
     * loop ends only when dismiss removes queued messages and nulls the field. Message 1 applies
     * the downloaded bitmap.
     */
    @SuppressLint("HandlerLeak")
    Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    countdown();
                    // When countdown calls dismiss on the last tick, this field becomes null, and
                    // this check then stops the loop from re-arming.
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 1:
                    if (bmp != null) {
                        BitmapDrawable bd = new BitmapDrawable(mCtx.getResources(), bmp);
                        llCountdownRoot.setBackground(bd);
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * The image is downloaded on a new thread because Android does not allow network access on the
     * main thread; only the bitmap crosses back, through message 1. A malformed URL or an I/O
     * error is printed and the background stays unchanged. A stream that does not decode leaves
     * bmp null, which message 1 ignores.
     */
    public void returnBitMap(final String bmUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL(bmUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (url == null) {
                    return;
                }
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    // try-with-resources closes the stream even if decoding throws; the connection
                    // itself is released in the finally block.
                    try (InputStream is = conn.getInputStream()) {
                        bmp = BitmapFactory.decodeStream(is);
                    }
                    // A null handler means the dialog was already dismissed, so the bitmap is not
                    // posted. dismiss may null the field meanwhile, so it is read once.
                    Handler handler = mainHandler;
                    if (handler == null) {
                        dismiss();
                        return;
                    }
                    handler.sendEmptyMessage(1);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * A still-running task in the passed helper is cancelled first. The file is named
     * cacheFileName in the cache directory.
     */
    public void setImageUrl(ImageUtils imageUtils, String url, ImageView view, String cacheFileName) {
        if (imageUtils != null && !imageUtils.isCancelled()) {
            imageUtils.cancel(false);
        }
        // getCacheDir can pick the external or the internal cache depending on storage state, so
        // the same cacheFileName can resolve to different directories across runs.
        File file = new File(getCacheDir(), cacheFileName);
        imageUtils = new ImageUtils(file.getAbsolutePath(), view);
        imageUtils.execute(url);
    }

    /**
     * 获取当前缓存路径：外部存储未挂载且可移除时用内部存储，否则用外部存储
     */
    public static File getCacheDir() {
        File file;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            file = x.app().getCacheDir();
        } else {
            file = x.app().getExternalCacheDir();
        }
        return file;
    }

    @Override
    protected void setListener() {
        // The close button and the announcement button both pass code 11 to the base class
        // dismiss. The announcement button then also calls show with code 12.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(11);
            }
        });

        btnAnnouncement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WwtStatistics.getInstance().setEvent("sdk_countdown_bu_click");
                WWTHttpUtil.getEventLog("sdk_countdown_bu_click", null, null);
                dismiss(11);
                show(12);
            }
        });

        btnCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WwtStatistics.getInstance().setEvent("sdk_countdown_csd_click");
                WWTHttpUtil.getEventLog("sdk_countdown_csd_click", null, null);
                // Opens XBProxyConfig.JYSL_GS_ANNOUNCEMENT_URL in whatever app handles
                // ACTION_VIEW; the dialog itself stays open.
                openUrl(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_URL);
            }
        });
    }

    /**
     * A null or empty address is replaced by a fixed default before parsing. The intent is started
     * from mCtx cast to Activity.
     */
    public void openUrl(String url) {
        if (url == null || url.equals("")) {
            url = "https://www.google.com/";
        }
        Uri uri = Uri.parse(url);
        // 打开新的网页
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ((Activity) mCtx).startActivity(intent);
    }

    @Override
    protected void processLogic() {
    }

    /**
     * Days are folded into hours, so the hour field can pass 24. For example, 90061 s gives day
     * 1, hour 1 then 25, minute 1, second 1, shown as 025:01:01.
     */
    private void countdown() {
        // Catches the tick after the last value: with countdown at 1 the display shows 000:00:01
        // and the count drops to 0, so the following tick arrives here and closes the dialog.
        if (countdown <= 0) {
            dismiss();
            return;
        }
        // Example: 3725 s gives second 5, minute 62 % 60 = 2, hour 1 and day 0, shown as
        // 001:02:05.
        second = countdown % 60;
        minute = countdown / 60 % 60;
        hour = countdown / 60 / 60 % 24;
        day = countdown / 60 / 60 / 24;
        if (day > 0) {
            hour = hour + day * 24;
        }

        if (tvHourNumber != null) {
            // Hours are padded to three digits. Values of 100 or more print unpadded, so 123 shows
            // as 123 and 1000 as 1000.
            if (hour <= 0) {
                tvHourNumber.setText("000");
            } else if (hour > 0 && hour < 10) {
                tvHourNumber.setText("00" + String.valueOf(hour));
            } else if (hour >= 10 && hour < 100) {
                tvHourNumber.setText("0" + String.valueOf(hour));
            } else {
                tvHourNumber.setText(String.valueOf(hour));
            }
        }

        if (tvMinuteNumber != null) {
            if (minute <= 0) {
                tvMinuteNumber.setText("00");
            } else if (minute > 0 && minute < 10) {
                tvMinuteNumber.setText("0" + String.valueOf(minute));
            } else {
                tvMinuteNumber.setText(String.valueOf(minute));
            }
        }

        if (tvSecondNumber != null) {
            if (second <= 0) {
                tvSecondNumber.setText("00");
            } else if (second > 0 && second < 10) {
                tvSecondNumber.setText("0" + String.valueOf(second));
            } else {
                tvSecondNumber.setText(String.valueOf(second));
            }
        }
        // The count is decremented after drawing, so the first tick shows the full configured
        // value.
        countdown--;
        if (hour <= 0 && minute <= 0 && second <= 0) {
            dismiss();
        }
    }

    private void currentTime() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ZonedDateTime timestampLocalTime = ZonedDateTime.now(ZoneId.of("Asia/Shanghai"));
            WWTLogUtil.d("countdown, timestampLocalTime: " + timestampLocalTime.toEpochSecond() + ", 北京当前日期: " + timestampLocalTime.getSecond());
        } else {
            // 设置时区为越南
            TimeZone vietnamTimeZone = TimeZone.getTimeZone("Asia/Ho_Chi_Minh");

            // 获取当前时间
            Date currentTime = new Date();

            // 创建日期格式
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // 设置日期格式的时区为越南时区
            dateFormat.setTimeZone(vietnamTimeZone);

            // 将当前时间转换为越南时区的日期字符串
            String vietnamTimeString = dateFormat.format(currentTime);

            WWTLogUtil.d("越南当前日期：" + vietnamTimeString);
        }
    }

    /**
     * Only the first call after showing does the cleanup, because instance is cleared, and a
     * dialog that is no longer the instance leaves the newer one alone. Removing
     * queued messages and nulling the handler stops both the tick loop and the bitmap post.
     */
    @Override
    public void dismiss() {
        // super.dismiss runs first, so the window closes even when this object is no longer the
        // current instance.
        super.dismiss();
        if (instance == this) {
            instance = null;
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler = null;
            }
        }
    }
}

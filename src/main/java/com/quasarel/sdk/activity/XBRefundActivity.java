/*
 * Shows a refund-reminder dialog whose button labels, button actions and optional countdown all
 * depend on the refund fields of WWTProxyConfig. One shared instance is created lazily, and
 * callers give it login data through setLoginData. loadViewLayout sets the content view that
 * findViewById then searches. findViewById picks labels by tips type, logs an exposure event and,
 * when refund_diff_time is positive, starts mainHandler, which calls countdown once per second and
 * lowers the shared countdown field. The second button reads that field to choose between passing
 * loginData to the result callback and logging out to login, and dismiss clears the shared
 * instance and stops the handler.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.ScreenUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.sdk.XBGSCountdown;

import org.json.JSONObject;

public class XBRefundActivity extends WWTBaseDialogAct {

    Button xb_bt_refund_pay;
    Button xb_bt_refund_sure;
    private boolean isAgree = true;
    /**
     * second, minute, hour and day are scratch values that countdown() rewrites on every tick, so
     * they hold nothing between ticks.
     */
    long second = 0;
    long minute = 0;
    long hour = 0;
    long day = 0;
    /**
     * Remaining seconds, copied from refund_diff_time and lowered by one on each tick; the second
     * button also reads it to decide whether the player may still enter the game.
     */
    private long countdown = 0;
    TextView xb_tv_refund_message;
    String countdownMsgOne = null;
    String countdownMsgTwo = null;
    TextView xb_tv_refund_countdown;
    private static XBRefundActivity instance;
    JSONObject loginData = null;

    public XBRefundActivity(Context context) {
        super(context);
    }


    /**
     * Double-checked creation from the static mCtx; it returns the same dialog until dismiss sets
     * instance back to null, after which the next call builds a fresh one.
     */
    public static XBRefundActivity getInstance() {

        if ( instance == null ) {
            synchronized ( XBRefundActivity.class ) {
                if ( instance == null ) {
                    instance = new XBRefundActivity(mCtx);
                }

            }
        }

        return instance;


    }

    /**
     * Must be called before the second button is tapped, because enterGame does nothing while
     * loginData is null.
     */
    public void setLoginData(JSONObject loginData) {

        this.loginData = loginData;

    }

    @Override
    protected void processLogic() {

    }


    @SuppressWarnings("deprecation")
    @Override
    protected void loadViewLayout() {
        LinearLayout linearLayout = new LinearLayout(mCtx);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        // The layout and view IDs are resolved by name at runtime; the inflated view is wrapped in
        // a vertical LinearLayout so the dialog width can be set on the wrapper.
        View view = inflater.inflate(ResourcesUtil.getLayoutId(mCtx, "xb_tips_dialog_v5"), null, false);
        linearLayout.addView(view);
        setContentView(linearLayout);

        // The layout params only exist once setContentView has attached the wrapper; the width
        // becomes 325 run through ScreenUtil.toDip, and the height follows the content.
        ViewGroup.LayoutParams lp = linearLayout.getLayoutParams();
        lp.width = ScreenUtil.toDip(mCtx, 325);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(lp);

    }


    @Override
    protected void findViewById() {

        xb_tv_refund_message = findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_dialog_message_v5"));
        xb_tv_refund_message.setText(WWTProxyConfig.refund_tips_cont);
        xb_bt_refund_pay = findViewById(ResourcesUtil.getViewID(mCtx, "xb_btn_one_v5"));
        xb_bt_refund_sure = findViewById(ResourcesUtil.getViewID(mCtx, "xb_btn_two_v5"));

        // Any other non-empty type keeps the layout's default labels but still logs the exposure
        // event.
        if ( WWTProxyConfig.refund_tips_type != null && !WWTProxyConfig.refund_tips_type.equals("") ) {

            if ( WWTProxyConfig.refund_tips_type.equals("user_refund_warning_tips") ) {

                xb_bt_refund_pay.setText(ResourcesUtil.getStringId(mCtx, "xb_refund_history"));

                xb_bt_refund_sure.setText(ResourcesUtil.getStringId(mCtx, "xb_refund_know"));

            } else if ( WWTProxyConfig.refund_tips_type.equals("n_hour_repair_pay_tips") ) {

                xb_bt_refund_pay.setText(ResourcesUtil.getStringId(mCtx, "xb_refund_remove"));

                xb_bt_refund_sure.setText(ResourcesUtil.getStringId(mCtx, "xb_refund_know"));

            } else if ( WWTProxyConfig.refund_tips_type.equals("force_repair_pay_tips") ) {

                xb_bt_refund_pay.setText(ResourcesUtil.getStringId(mCtx, "xb_refund_history"));

                xb_bt_refund_sure.setText(ResourcesUtil.getStringId(mCtx, "xb_refund_check"));

            }

            WWTHttpUtil.getAPIEventLog("refund_alert_popup_exp", null, null,
                    WWTProxyConfig.refund_tips_type, null);

        }

        xb_tv_refund_countdown = findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_refund_countdown"));
        xb_tv_refund_countdown.setVisibility(View.GONE);

        // A zero or negative value leaves the countdown text hidden and the handler idle, and the
        // second button later treats it as expired.
        countdown = WWTProxyConfig.refund_diff_time;

        if ( WWTProxyConfig.refund_diff_time > 0 ) {
            xb_tv_refund_countdown.setVisibility(View.VISIBLE);
            countdownMsgOne = ResourcesUtil.getStringFormResouse(mCtx, "xb_refund_countdown_v1");
            countdownMsgTwo = ResourcesUtil.getStringFormResouse(mCtx, "xb_refund_countdown_v3");
            // The first tick runs as soon as the main looper handles it; handleMessage then
            // schedules every later tick itself.
            mainHandler.sendEmptyMessage(0);
        }

    }


    @Override
    protected void setListener() {

        this.SafeSetListener("xb_btn_one_v5", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WWTHttpUtil.getAPIEventLog("check_record_click", null, null, WWTProxyConfig.refund_tips_type, null);

                // The link only opens when a refund is flagged as needed and a repair-payment URL
                // exists; otherwise the tap is just logged.
                if ( WWTProxyConfig.isNeedRefund && WWTProxyConfig.refund_repair_pay_url != null ) {
                    openUrl(WWTProxyConfig.refund_repair_pay_url);
                }

            }

        });

        this.SafeSetListener("xb_btn_two_v5", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if ( WWTProxyConfig.refund_tips_type != null && !WWTProxyConfig.refund_tips_type.equals("") ) {

                    if ( WWTProxyConfig.refund_tips_type.equals("user_refund_warning_tips") ) {

                        dismiss();
                        WWTHttpUtil.getAPIEventLog("cancel_refund_popup_click", null, null,
                                WWTProxyConfig.refund_tips_type, null);
                        enterGame();

                    } else if ( WWTProxyConfig.refund_tips_type.equals("n_hour_repair_pay_tips") ) {

                        dismiss();
                        WWTHttpUtil.getAPIEventLog("cancel_refund_popup_click", null, null,
                                WWTProxyConfig.refund_tips_type, null);

                        // A positive countdown means time remains, so the player enters the game.
                        // When it has run down to zero, or never started because refund_diff_time
                        // was not positive, the player is logged out to the login screen.
                        if ( countdown > 0 ) {
                            enterGame();
                        } else {
                            WDSdk.getInstance().logoutToLogin();
                        }

                    } else if ( WWTProxyConfig.refund_tips_type.equals("force_repair_pay_tips") ) {

                        dismiss();
                        WWTHttpUtil.getAPIEventLog("payment_made_click", null, null,
                                WWTProxyConfig.refund_tips_type, null);
                        WDSdk.getInstance().logoutToLogin();

                    }

                }


            }

        });

    }


    /**
     * Reports result code 3 with the stored loginData to the SDK result callback, then shows the
     * XBGSCountdown display; with no login data, nothing happens.
     */
    private void enterGame() {
        if ( loginData != null ) {

            WDSdk.getInstance().getResultCallback().onResult(3, loginData);
            XBGSCountdown.getInstance().showCountdown();
        }

    }

    /**
     * A null or empty address is replaced with a fixed default before parsing. mCtx is cast to
     * Activity, so a context that is not an Activity throws ClassCastException here.
     */
    public void openUrl(String refund_repair_pay_url) {
        if ( refund_repair_pay_url == null || refund_repair_pay_url.equals("") ) {

            refund_repair_pay_url = "https://www.google.com/";
        }

        Uri uri = Uri.parse(refund_repair_pay_url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        ((Activity) mCtx).startActivity(it);

    }

    /**
     * Formats the countdown field into the text view. At zero or below it shows 00:00:00 and nulls
     * mainHandler, which also stops handleMessage from scheduling another tick.
     */
    private void countdown() {

        long time = countdown;

        if ( time <= 0 ) {
            String showtext = countdownMsgOne + " 00:00:00 " + countdownMsgTwo;

            xb_tv_refund_countdown.setText(showtext);
            if ( mainHandler != null ) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler = null;
            }

        } else {

            // Splits the remaining seconds into display fields. For example, 90061 gives second 1,
            // minute 1, hour 1 and day 1; the day is folded back in, so it shows 25:01:01. Minute
            // and second always fall in 0..59.
            second = time % 60;
            minute = time / 60 % 60;
            hour = time / 60 / 60 % 24;
            day = time / 60 / 60 / 24;
            // whole days are folded into the hour display
            if ( day > 0 ) {
                hour = hour + day * 24;
            }

            // Two-digit padding, for example hour 5 gives "05" and hour 25 gives "25"; because
            // days are folded in, hours above 99 print in full, such as "120".
            String shour = "00";
            if ( hour > 0 ) {
                if ( hour > 0 && hour < 10 ) {
                    shour = "0" + String.valueOf(hour);
                } else if ( hour >= 10 ) {
                    shour = String.valueOf(hour);
                }
            }

            String sminute = "00";
            if ( minute > 0 ) {
                if ( minute > 0 && minute < 10 ) {
                    sminute = "0" + String.valueOf(minute);
                } else if ( minute >= 10 && minute <= 60 ) {
                    sminute = String.valueOf(minute);
                }
            }

            String ssecond = "00";
            if ( second > 0 ) {
                if ( second > 0 && second < 10 ) {
                    ssecond = "0" + String.valueOf(second);
                } else if ( second >= 10 && second <= 60 ) {
                    ssecond = String.valueOf(second);
                }
            }

            // The decrement comes after the fields are computed, so each tick shows the value from
            // before it; 90061 displays 25:01:01 and leaves countdown at 90060.
            countdown--;

            // The text reads countdownMsgOne, a space, HH:MM:SS, a space and countdownMsgTwo, with
            // both messages loaded from string resources in findViewById.
            final String showtext = countdownMsgOne + " " + shour + ":" + sminute + ":" + ssecond + " " + countdownMsgTwo;
            if ( xb_tv_refund_countdown != null ) {
                xb_tv_refund_countdown.setText(showtext);
            }
        }


    }

    // ticks the countdown once per second on the main thread
    Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Only message 0 is handled. Each tick reschedules itself 1000 ms later for as long as
        // mainHandler is non-null, so the loop ends once countdown() or dismiss() has nulled the
        // field.
        @Override
        public boolean handleMessage(Message msg) {
            if ( msg.what == 0 ) {
                countdown();
                if ( mainHandler != null ) {
                    mainHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
            return true;
        }
    });

    /**
     * Stops the ticking and drops the shared instance so getInstance builds a new dialog next
     * time. The cleanup runs only while instance is still set, so a second dismiss just closes the
     * dialog again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if ( instance != null ) {
            instance = null;
            if ( mainHandler != null ) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler = null;
            }

        }

    }


}

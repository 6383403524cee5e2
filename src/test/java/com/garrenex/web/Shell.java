package com.garrenex.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import com.google.firebase.provider.FirebaseInitProvider;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.XBFirstLoginActivity;
import com.quasarel.sdk.activity.XBLoginActivity;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.ResourcesUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Test helper: the SDK server stand-in, the game shell started through its lifecycle, and the
 * results the SDK sends the game (printed as they come, with each page the shell loads).
 */
public class Shell {

    public final SdkServer server;
    public final List<Integer> codes = new ArrayList<>();
    public final List<JSONObject> results = new ArrayList<>();
    public final List<String> urls = new ArrayList<>();
    public ActivityController<TSActivityWeb> controller;
    private WWTResultCallback wrapped;

    public Shell(boolean serverUp) throws Exception {
        // Robolectric's external storage (a folder of the test), where the SDK saves account cards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The Firebase provider of the manifest starts with the process on a device; Robolectric
        // starts it when asked. (Facebook's starts only in its login test, which answers the
        // requests it sends to Facebook.)
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.tj.xxgat.google.firebaseinitprovider");
        server = serverUp ? new SdkServer(SdkServer.DEFAULT_PORT, SdkServer.DEFAULT_DATA) : null;
        if (server != null) {
            server.start();
        }
    }

    public TSActivityWeb start() {
        controller = Robolectric.buildActivity(TSActivityWeb.class).create();
        watch();
        controller.start().resume().visible();
        return controller.get();
    }

    /** Keeps recording the results, also after the shell registers its callback again. */
    private void watch() {
        final WWTResultCallback shell = WDSdk.getInstance().getResultCallback();
        if (shell == wrapped) {
            return;
        }
        wrapped = new WWTResultCallback() {
            @Override
            public void onResult(int code, JSONObject data) {
                System.out.println("result " + code + " " + data);
                codes.add(code);
                results.add(data);
                shell.onResult(code, data);
            }
        };
        WDSdk.getInstance().setResultCallback(wrapped);
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds (false after timeoutMs). */
    public boolean until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            watch();
            while (urls.size() < RecordingWebView.LOADED.size()) {
                String url = RecordingWebView.LOADED.get(urls.size());
                urls.add(url);
                System.out.println("load " + url);
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Starts the shell and logs a registered player in through the login screens. */
    public TSActivityWeb startAndLogIn(String account, String password) {
        TSActivityWeb game = start();
        if (!until(() -> XBFirstLoginActivity.getInstance().isShowing(), 10000)) {
            throw new AssertionError("no login home");
        }
        click(XBFirstLoginActivity.getInstance(), "xb_first_account_login");
        logInOnTheLoginScreen(account, password);
        return game;
    }

    /** Logs in on the open account login screen. */
    public void logInOnTheLoginScreen(String account, String password) {
        type(XBLoginActivity.getInstance(), "xb_et_login_account", account);
        type(XBLoginActivity.getInstance(), "xb_et_login_password", password);
        click(XBLoginActivity.getInstance(), "xb_login_account_btn");
        if (!until(() -> codes.contains(3), 10000)) {
            throw new AssertionError("no login");
        }
    }

    /** Changes a value of the settings file for this run. */
    public static void setting(String key, String value) throws Exception {
        Field data = PlatformConfig.class.getDeclaredField("data");
        data.setAccessible(true);
        ((Properties) data.get(PlatformConfig.getInstance())).setProperty(key, value);
    }

    public static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourcesUtil.getViewID(dialog.getContext(), id)).performClick();
    }

    public static void type(Dialog dialog, String id, String text) {
        ((EditText) dialog.findViewById(ResourcesUtil.getViewID(dialog.getContext(), id))).setText(text);
    }

    /** Text of a view of a screen. */
    public static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourcesUtil.getViewID(dialog.getContext(), id))).getText().toString();
    }

    /** Lets the SDK's guard against double taps pass again. */
    public void pause() {
        until(() -> false, 1100);
    }

    public JSONObject last(int code) {
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (codes.get(i) == code) {
                return results.get(i);
            }
        }
        return null;
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }
}

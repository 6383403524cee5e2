/*
 * Logs a player in and checks three things the login brings up. The first is an age notice held in
 * a window added straight to the window manager. The second is a floating button in the game's own
 * view tree that opens a web page. The third is the server-open countdown dialog, whose
 * announcement button opens the announcement dialog. The countdown length is written into the
 * server's data before login, so the dialog shows the value chosen here.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quasarel.sdk.activity.XBAnnouncementActivity;
import com.quasarel.sdk.activity.XBGameServerCountdownActivity;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.dialog.XBSdkWebViewDialog;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * After login: the age notice badge, the floating button and the server countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void loginShowsAgeBadgeFloatingButtonAndCountdown() throws Exception {
        shell = new Shell(true);
        // 3661 seconds is 1 hour, 1 minute and 1 second, so the minute field of the countdown
        // reads "01".
        shell.server.data().getAsJsonObject("gsCountdown").addProperty("duration_time", 3661);
        shell.server.addAccount("player01", "secret01");
        TSActivityWeb game = shell.startAndLogIn("player01", "secret01");

        WindowManager wm = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        // The age notice is not in the activity's view tree, so each view held by the shadow
        // window manager is searched for the badge text view and its text prefix.
        assertTrue(shell.until(() -> ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream()
                .map(v -> v.findViewById(ResourcesUtil.getViewID(game, "tv_age_floatview")))
                .anyMatch(v -> v != null && ((TextView) v).getText().toString().startsWith("This game is suitable")), 5000));

        ArrayList<View> floating = new ArrayList<>();
        // The button is matched by its content description, not its label, and exactly one such
        // view must exist under the decor view.
        game.getWindow().getDecorView().findViewsWithText(floating, "Service", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, floating.size());
        // The floating button opens the float view page.
        floating.get(0).performClick();
        assertTrue(shell.until(() -> shell.urls.stream().anyMatch(u -> u.startsWith("http://127.0.0.1:18080/h5/float?")), 5000));
        // The web dialog opened by the click is reached through its shared instance and closed
        // before the countdown checks.
        XBSdkWebViewDialog.getInstance(null).closeWindow();

        assertTrue(shell.until(() -> XBGameServerCountdownActivity.getInstance().isShowing(), 5000));
        assertEquals("01", Shell.text(XBGameServerCountdownActivity.getInstance(), "xb_tv_minute_time_number"));
        Shell.click(XBGameServerCountdownActivity.getInstance(), "xb_btn_gs_announcement");
        assertTrue(XBAnnouncementActivity.getInstance().isShowing());
    }
}

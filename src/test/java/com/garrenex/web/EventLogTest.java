/*
 * Logs a player in, fires the SDK's event-log calls and checks where each one lands. Five of them
 * arrive as server events, counted by name, and logEvent arrives as a statistics log line. Init is
 * then rerun to show first_open stays at one. Finally the stored first-login time is backdated by
 * a day, so reportLoginSuc logs next_day_login once across two calls.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.xb.utils.SharePreferencesHelper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's event logs, the first-open event and the login-day events.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLogTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    /**
     * Counts the events the server received whose "event" field equals the name.
     */
    private long serverEvents(String name) {
        return shell.server.events.stream().filter(e -> e.get("event").getAsString().equals(name)).count();
    }

    /**
     * Counts log lines whose message is exactly "WwtStatistics event: " plus the name, so a
     * repeated event counts twice.
     */
    private static long statisticsEvents(String name) {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.equals("WwtStatistics event: " + name)).count();
    }

    @Test
    public void eventsReachTheServerFirstOpenOnceAndLoginDaysOnTheirDays() throws Exception {
        shell = new Shell(true);
        shell.server.addAccount("player01", "secret01");
        TSActivityWeb game = shell.startAndLogIn("player01", "secret01");

        WDSdk sdk = WDSdk.getInstance();
        sdk.splashLog();
        sdk.getPermissonLog();
        sdk.checkGameUpdateLog();
        sdk.loadGameResLog();
        sdk.gameServicesLog();
        sdk.logEvent("tutorial_done");
        for (String event : Arrays.asList("open_splash_event", "open_permisson_event", "check_game_update_event",
                "completed_game_res_event", "open_game_services")) {
            // The event name is the assertion message, so a failure names the event that did not
            // arrive exactly once.
            assertTrue(event, shell.until(() -> serverEvents(event) == 1, 5000));
        }
        assertEquals(1, statisticsEvents("tutorial_done"));

        // Init again (as after a failed start): the first open is not sent twice.
        sdk.setInit(false);
        sdk.ContinueInitWithoutCheck(game);
        // Waiting for the second code 1 lets the rerun finish before first_open is counted.
        assertTrue(shell.until(() -> shell.codes.stream().filter(c -> c == 1).count() == 2, 5000));
        assertEquals(1, serverEvents("first_open"));

        // The first login was yesterday: today is the next-day login, once.
        assertEquals(1, statisticsEvents("1_day_login"));
        // 24 × 3600 × 1000 = 86,400,000 ms, so the DAY1 login time in the "LOGIN_DATA" preferences
        // becomes exactly one day before now.
        SharePreferencesHelper.getInstance().setCommonPreferences(game, Context.MODE_PRIVATE, "LOGIN_DATA",
                "LOGIN_TIME_DAY1", String.valueOf(System.currentTimeMillis() - 24L * 3600 * 1000));
        assertEquals(1, sdk.reportLoginSuc());
        // The second call also returns 1, yet next_day_login stays at one; 3_days_login is absent,
        // since only one day has passed.
        assertEquals(1, sdk.reportLoginSuc());
        assertEquals(1, statisticsEvents("next_day_login"));
        assertEquals(0, statisticsEvents("3_days_login"));
    }
}

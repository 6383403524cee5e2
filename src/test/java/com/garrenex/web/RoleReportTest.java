/*
 * Logs a player in and makes the five role calls of WDSdk, then checks three outlets. The server's
 * roleReports receive four reports, with data_type 1 for create, 2 for enter and 3 for each
 * level-up, carrying the player's uid and the role fields. The log gets a statistics event for
 * level 100 but none for level 99. The finished guide arrives among the server's events as
 * newRole_finishguide.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quasarel.proxy.framework.bean.WDRoleParam;
import com.quasarel.proxy.openapi.WDSdk;

import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game reports its role: created, entered, levelled up, guide finished.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    /**
     * Builds the same role every time, with only the level changed, so the reports differ by level
     * alone.
     */
    static WDRoleParam role(String level) {
        WDRoleParam role = new WDRoleParam();
        role.setRoleId("role-1");
        role.setRoleName("Hero");
        role.setRoleLevel(level);
        role.setServerId("s1");
        role.setServerName("Server 1");
        return role;
    }

    private static long statisticsEvents(String name) {
        // Counts log lines from ShadowLog, Robolectric's capture of android.util.Log. The message
        // must match exactly, so a line with extra text is not counted.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.equals("WwtStatistics event: " + name)).count();
    }

    @Test
    public void roleReportsReachTheServerAndLevelEventsOnlyAtNamedLevels() throws Exception {
        shell = new Shell(true);
        String uid = shell.server.addAccount("player01", "secret01");
        shell.startAndLogIn("player01", "secret01");

        WDSdk.getInstance().createRole(role("1"));
        WDSdk.getInstance().enterGame(role("1"));
        WDSdk.getInstance().roleUpLevel(role("99"));
        WDSdk.getInstance().roleUpLevel(role("100"));
        WDSdk.getInstance().reportFinishGuide(role("100"));
        // Four, not five: the guide report reaches the server as an event, which is checked at the
        // end.
        assertTrue(shell.until(() -> shell.server.roleReports.size() == 4, 5000));
        // The reports travel at once, each on its own request: the server may get them in any order.
        assertEquals("1,2,3,3", shell.server.roleReports.stream().map(r -> r.get("data_type").getAsString()).sorted().collect(Collectors.joining(",")));
        // Picks the level-100 report by its level, because both level-ups share data_type 3 and
        // arrival order is not fixed.
        JsonObject levelUp = shell.server.roleReports.stream().filter(r -> r.get("role_level").getAsString().equals("100")).findFirst().get();
        assertEquals(uid, levelUp.get("uid").getAsString());
        assertEquals("role-1", levelUp.get("role_id").getAsString());
        assertEquals("Hero", levelUp.get("role_name").getAsString());
        assertEquals("100", levelUp.get("role_level").getAsString());
        assertEquals("s1", levelUp.get("server_id").getAsString());

        // Level 99 gives no statistics event while level 100 gives one, so these events fire only
        // at certain levels.
        assertEquals(0, statisticsEvents("level_99"));
        assertEquals(1, statisticsEvents("level_100"));
        assertTrue(shell.until(() -> shell.server.events.stream().anyMatch(e -> e.get("event").getAsString().equals("newRole_finishguide")
                && e.get("uid").getAsString().equals(uid)), 5000));
    }
}

package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.XBCommunityActivity;
import com.quasarel.sdk.activity.XBCommunityArticleActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The official community screens and the Naver lounge.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void communityShowsArticlesAndStaysClosedForTheDayWhenChosen() throws Exception {
        Shell.setting("NAVERGAME_CLIENT_ID", "naver-client");
        Shell.setting("NAVERGAME_SECRET", "naver-secret");
        Shell.setting("NAVERGAME_LOUNGE_ID", "game_lounge_1001");
        shell = new Shell(true);
        shell.server.addAccount("player01", "secret01");
        TSActivityWeb game = shell.startAndLogIn("player01", "secret01");
        WDSdk.getInstance().enterGame(RoleReportTest.role("10"));

        WDSdk.getInstance().openCommunity("official");
        assertTrue(shell.until(() -> XBCommunityActivity.getInstance().isShowing(), 5000));
        assertEquals("Server opening notes", Shell.text(XBCommunityActivity.getInstance(), "xb_tv_article_content_first"));
        Shell.click(XBCommunityActivity.getInstance(), "xb_tv_article_content_first");
        assertTrue(XBCommunityArticleActivity.getInstance().isShowing());
        assertTrue(shell.until(() -> shell.urls.contains("http://127.0.0.1:18080/h5/community/article/1"), 5000));
        XBCommunityArticleActivity.getInstance().dismiss();

        WDSdk.getInstance().openCommunity("official");
        assertTrue(shell.until(() -> XBCommunityActivity.getInstance().isShowing(), 5000));
        Shell.click(XBCommunityActivity.getInstance(), "xb_iv_choose");
        Shell.click(XBCommunityActivity.getInstance(), "xb_iv_community_close");
        assertFalse(XBCommunityActivity.getInstance().isShowing());
        WDSdk.getInstance().openCommunity("official");
        shell.until(() -> false, 1000);
        assertFalse(XBCommunityActivity.getInstance().isShowing());

        WDSdk.getInstance().openCommunity("navergame");
        assertEquals("https://game.naver.com/lounge/game_lounge_1001", shadowOf(game).getNextStartedActivity().getDataString());
        WDSdk.getInstance().startHome();
        assertEquals("https://game.naver.com/lounge/game_lounge_1001", shadowOf(game).getNextStartedActivity().getDataString());
    }
}

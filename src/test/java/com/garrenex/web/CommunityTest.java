/*
 * Covers the official community and the Naver lounge after a logged-in role has entered the game.
 * The official community lists articles from the server. Tapping one opens an article dialog whose
 * web view keeps same-site links inside and hands others to the browser. Ticking the choose box
 * before closing keeps the next official open from showing. With the Naver settings in place,
 * openCommunity("navergame") and startHome both start a browser intent for the lounge page built
 * from the lounge id.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.XBCommunityActivity;
import com.quasarel.sdk.activity.XBCommunityArticleActivity;
import com.quasarel.util.base.ResourcesUtil;

import java.lang.reflect.Proxy;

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

    /** The web view fails to load the page itself, or only a part of it such as an image. */
    static void failLoad(WebView web, boolean mainFrame) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(CommunityTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("isForMainFrame") ? mainFrame : Uri.parse(web.getUrl()));
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
    }

    @Test
    public void communityShowsArticlesAndStaysClosedForTheDayWhenChosen() throws Exception {
        // Set before the shell is built so the SDK starts with them; the lounge id becomes the
        // last path segment of the page both Naver calls open.
        Shell.setting("NAVERGAME_CLIENT_ID", "naver-client");
        Shell.setting("NAVERGAME_SECRET", "naver-secret");
        Shell.setting("NAVERGAME_LOUNGE_ID", "game_lounge_1001");
        shell = new Shell(true);
        shell.server.addAccount("player01", "secret01");
        TSActivityWeb game = shell.startAndLogIn("player01", "secret01");
        // The role enters the game before the community is opened.
        WDSdk.getInstance().enterGame(RoleReportTest.role("10"));

        WDSdk.getInstance().openCommunity("official");
        assertTrue(shell.until(() -> XBCommunityActivity.getInstance().isShowing(), 5000));
        assertEquals("Server opening notes", Shell.text(XBCommunityActivity.getInstance(), "xb_tv_article_content_first"));
        Shell.click(XBCommunityActivity.getInstance(), "xb_tv_article_content_first");
        assertTrue(XBCommunityArticleActivity.getInstance().isShowing());
        assertTrue(shell.until(() -> shell.urls.contains("http://127.0.0.1:18080/h5/community/article/1"), 5000));
        // Links of the article's site stay in it, others open in the browser; only the page's own
        // failure shows the error layout, not a failed image.
        XBCommunityArticleActivity article = XBCommunityArticleActivity.getInstance();
        WebView web = article.findViewById(ResourcesUtil.getViewID(article.getContext(), "xb_article_content_webview"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false means the web view loads the same-site link itself; the other link has a different
        // host, so the client returns true and starts an activity whose data is that link.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/h5/community/article/2"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://forum.example/thread/7"));
        assertEquals("https://forum.example/thread/7", shadowOf(game).getNextStartedActivity().getDataString());
        // Checked by visibility: VISIBLE after the sub-resource failure, GONE after the main
        // frame's.
        failLoad(web, false);
        assertEquals(View.VISIBLE, web.getVisibility());
        failLoad(web, true);
        assertEquals(View.GONE, web.getVisibility());
        article.dismiss();

        WDSdk.getInstance().openCommunity("official");
        assertTrue(shell.until(() -> XBCommunityActivity.getInstance().isShowing(), 5000));
        // Ticking xb_iv_choose before the close button is what keeps the screen shut; the later
        // open gets a second to run, and the dialog is still not showing.
        Shell.click(XBCommunityActivity.getInstance(), "xb_iv_choose");
        Shell.click(XBCommunityActivity.getInstance(), "xb_iv_community_close");
        assertFalse(XBCommunityActivity.getInstance().isShowing());
        WDSdk.getInstance().openCommunity("official");
        shell.until(() -> false, 1000);
        assertFalse(XBCommunityActivity.getInstance().isShowing());

        WDSdk.getInstance().openCommunity("navergame");
        assertEquals("https://game.naver.com/lounge/game_lounge_1001", shadowOf(game).getNextStartedActivity().getDataString());
        // Under these settings startHome goes to the same lounge page as
        // openCommunity("navergame").
        WDSdk.getInstance().startHome();
        assertEquals("https://game.naver.com/lounge/game_lounge_1001", shadowOf(game).getNextStartedActivity().getDataString());
    }
}

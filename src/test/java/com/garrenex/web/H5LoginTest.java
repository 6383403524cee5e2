/*
 * Tests the H5 login path. With init.isBanShuPkg set to 1 in the server data before start, the SDK
 * opens the H5 user page in XBSdkWebViewDialog. The test then calls onLoginSuccess with the JSON
 * the page would hand over and expects code 3 and a closed dialog.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.xb.dialog.XBSdkWebViewDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A build the server marks isBanShuPkg logs in on the H5 user page.
 */
@RunWith(RobolectricTestRunner.class)
public class H5LoginTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void h5UserPageLogsThePlayerIn() throws Exception {
        shell = new Shell(true);
        // The flag is set before start, so it is in place from the first request the game makes.
        shell.server.data().getAsJsonObject("init").addProperty("isBanShuPkg", 1);
        shell.start();
        assertTrue(shell.until(() -> shell.urls.contains("http://127.0.0.1:18080/h5/user?gameid=1001#/login"), 10000));
        assertTrue(XBSdkWebViewDialog.getInstance(null).isShowing());

        // The uid, username and token in this JSON are what code 3 is checked against below.
        WDSdk.getInstance().onLoginSuccess("{\"uid\":\"100001\",\"username\":\"player01\",\"token\":\"h5-token\",\"review\":\"0\"}");
        assertTrue(shell.until(() -> shell.codes.contains(3), 5000));
        // The callback reports username as account and uid as userid.
        assertEquals("player01", shell.last(3).getString("account"));
        assertEquals("100001", shell.last(3).getString("userid"));
        assertTrue(shell.until(() -> !XBSdkWebViewDialog.getInstance(null).isShowing(), 5000));
    }
}

/*
 * Checks what the SDK reports to the game about the device and its settings: device info under
 * code 41, the SVIP QR icon URL under 43 and the supported languages under 39. It also checks that
 * a language set through onGameLanguage comes back after a fresh init, even when the config field
 * was changed in between.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.openapi.WDSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the game asks of the SDK about the device and its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndSettingsTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void deviceInfoLanguagesAndSettingsReachTheGame() throws Exception {
        shell = new Shell(true);
        shell.server.addAccount("player01", "secret01");
        TSActivityWeb game = shell.startAndLogIn("player01", "secret01");
        WDSdk sdk = WDSdk.getInstance();

        sdk.getPhoneDeviceInfo();
        assertTrue(shell.until(() -> shell.codes.contains(41), 5000));
        JSONObject device = shell.last(41);
        assertEquals(android.os.Build.MODEL, device.getString("model"));
        // maxMemory is a string ending in "M"; brand and notchHeight only need to be present.
        assertTrue(device.getString("maxMemory").endsWith("M") && device.has("brand") && device.has("notchHeight"));

        sdk.getSvipInfo();
        assertEquals("http://127.0.0.1:18080/h5/svip.png", shell.last(43).getString("qrCodeIconUrl"));

        sdk.gameSupportLanguages();
        assertEquals("[\"en\",\"zh-TW\",\"ko\"]", shell.last(39).getString("languageConf"));
        // With an empty list the SDK still sends 39, at a later index than the first one, but the
        // payload that last returns is null.
        WWTProxyConfig.GAME_LANGUAGES = "[]";
        sdk.gameSupportLanguages();
        assertTrue(shell.codes.lastIndexOf(39) > shell.codes.indexOf(39));
        assertNull(shell.last(39));

        // The game's language is kept for the next start.
        sdk.onGameLanguage("ko");
        // The field is overwritten with "en", init is rerun and the test waits for the second code
        // 1; the field reading "ko" afterwards shows init restores the stored language.
        WWTProxyConfig.GAME_LANGUAGE = "en";
        sdk.setInit(false);
        sdk.ContinueInitWithoutCheck(game);
        assertTrue(shell.until(() -> shell.codes.stream().filter(c -> c == 1).count() == 2, 5000));
        assertEquals("ko", WWTProxyConfig.GAME_LANGUAGE);
    }
}

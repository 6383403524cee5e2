/*
 * Singleton that reads properties from the assets file platform_config.properties. loadConfig must
 * run before getData returns anything other than the defaults. A file that cannot be opened is
 * logged, and the previous values are kept.
 */
package com.quasarel.util.base;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets 里的设置文件（platform_config.properties）
 */
public class PlatformConfig {

    public static final String CONFIG_FILE = "platform_config.properties";
    private static PlatformConfig instance;
    private final Properties data = new Properties();

    private PlatformConfig() {
    }

    public static synchronized PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
        }
        return instance;
    }

    public void loadConfig(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            // Clearing happens only after the file opened, so a missing file leaves earlier values
            // in place.
            data.clear();
            data.load(in);
        } catch (IOException e) {
            WWTLogUtil.e("PlatformConfig: " + CONFIG_FILE + " not readable: " + e);
        }
    }

    public String getData(String key, String def) {
        // A missing key returns def; for example, IS_OPEN_FACEBOOK defaults to "false" in the
        // login screens.
        return data.getProperty(key, def);
    }
}

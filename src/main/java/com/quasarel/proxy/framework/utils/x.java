/*
 * Holds the Application in a static field: Ext.init stores it and app() returns it, which is null
 * until init has run.
 */
package com.quasarel.proxy.framework.utils;

import android.app.Application;

/**
 * 全局的 Application
 */
public class x {

    private static Application app;

    public static Application app() {
        return app;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}

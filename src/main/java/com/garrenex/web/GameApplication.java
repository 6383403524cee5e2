/*
 * Forwards the application's base-context attach and its creation to the WDSdk singleton, each
 * after the superclass call, passing this application as both arguments.
 */
package com.garrenex.web;

import android.app.Application;
import android.content.Context;

import com.quasarel.proxy.openapi.WDSdk;

public class GameApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		WDSdk.getInstance().attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		WDSdk.getInstance().applicationOnCreate(this, this);
	}
}

package com.quasarel.util.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;


import com.dcproxy.framework.monindicator.MonIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesUtilTest {

    @Test
    public void findsTheShellLayoutAndItsViewsByName() {
        Application app = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(app).inflate(ResourcesUtil.getLayoutId(app, "dcsdk_web_fullscreen"), null);
        assertNotNull(root.findViewById(ResourcesUtil.getViewID(app, "full_web_webview")));
        assertEquals(MonIndicator.class, root.findViewById(ResourcesUtil.getViewID(app, "monIndicator")).getClass());
        assertEquals("Game", ResourcesUtil.getStringFormResouse(app, "app_name"));
        assertEquals(0, ResourcesUtil.getLayoutId(app, "no_such_layout"));
    }
}

package com.ralsadex.cyber.common.sysprop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralsadex.cyber.common.Common;
import com.ralsadex.cyberui.middleware.util.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The device values sent with every server request: the dnum and client type settings win over
 * the device's; a device that is not activated has the dnum "111"; check() then passes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformInfoTest {

    @Test
    public void settingsWinOverTheDeviceValues() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        Common.init(app);
        PlatformInfo info = PlatformInfo.getInstance();

        ShadowSystemProperties.override(Properties.SP_CONFIGURE_DNUM, "");
        ShadowSystemProperties.override(Properties.SP_CONFIGURE_CLIENTTYPE, "");
        info.updateDnum();
        assertEquals("111", info.dnum);

        ShadowSystemProperties.override(Properties.SP_CONFIGURE_DNUM, "4242");
        ShadowSystemProperties.override(Properties.SP_CONFIGURE_CLIENTTYPE, "TEST-CLIENT");
        info.updateDnum();
        assertEquals("4242", info.dnum);
        assertEquals("TEST-CLIENT", info.client_type);
        assertTrue(info.check());
    }
}

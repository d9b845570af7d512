package com.tencent.ktsdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ktsdk.KtsdkTestSdk;
import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.common.NetworkSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shell's init starts the built-in SDK, whose modules are then made by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UniSDKShellInitTest {

    @Test
    public void initStartsTheSdkAndItsModules() throws Exception {
        assertEquals(0, KtsdkTestSdk.start());
        assertNotNull(TvTencentSdk.getInstance().getVipChargeObj());
        assertNotNull(TvTencentSdk.getInstance().getRotateObj());
        assertNotNull(TvTencentSdk.getInstance().getQueryInterface());
        assertNotNull(TvTencentSdk.getInstance().getPreloadObj());
        assertNotNull(TvTencentSdk.getInstance().getReportObj());
        assertNotNull(TvTencentSdk.getInstance().getPlayerObj());
        assertTrue(TvTencentSdk.getInstance().getQua("").contains("PT=TCL"));
        // the init config's proxy (the setting) reaches the network layer, which then asks over HTTP
        assertTrue(NetworkSetting.hasProxy());
        assertEquals("http://", ApiUrls.getProtocol());
    }
}

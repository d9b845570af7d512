/*
 * Covers the login side of the VIP module in two parts. The first two tests open LoginActivity
 * from startLogin in the same way the pay page is opened. They then call the TVAPI bridge's
 * onlogin as the page would and check the stored account, the observer states and the return
 * value. The last two tests set an account with setAccountInfo, and StubServer handlers count the
 * login-state checks and token refreshes that follow. passTime moves the clock on before each
 * count is read.
 */
package com.tencent.ktsdk.vipcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.ktsdk.KtsdkTestSdk;
import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.StubServer;

/** The login page opens from the VIP module, and the page's login is kept as the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    @Test
    public void loginPageSavesTheAccountAndTellsTheObservers() throws Exception {
        assertEquals(0, KtsdkTestSdk.start());
        VipChargeInterface vip = TvTencentSdk.getInstance().getVipChargeObj();
        final List<VipChargeInterface.VipChargeState> states = new ArrayList<>();
        // the SDK holds its observers weakly: this one stays referenced until the end
        VipChargeInterface.VipChargeObserver observer = (state, param, reserved, obj) -> states.add(state);
        vip.getVipChargeObservable().registerObserver(observer);

        // The second argument, 100, is carried into the page URL as from=100.
        vip.startLogin(RuntimeEnvironment.getApplication(), 100, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent must name LoginActivity; building the activity from it then runs the same
        // create steps as a launch.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        FrameLayout container = activity.findViewById(com.ralsadex.cyberui.R.id.webview_container);
        WebView webView = (WebView) container.getChildAt(0);
        ShadowWebView page = shadowOf(webView);
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains("/ktweb/pay/proxy/proxy_tvpay?"));
        assertTrue(page.getLastLoadedUrl().contains("&from=100"));

        // what the H5 page calls once the user has signed in
        H5JsAPITVPAIBase api = (H5JsAPITVPAIBase) page.getJavascriptInterface("TVAPI");
        assertNotNull(api);
        // onlogin takes the whole account as one JSON string. With a non-empty nick, the openid
        // and nick end up in AccountManager's base info.
        api.onlogin("{\"face\":\"http://face\",\"nick\":\"Viewer\",\"openid\":\"open-1\",\"token\":\"tok-1\","
                + "\"loginMode\":0,\"thdAccountName\":\"\",\"thdAccountId\":\"\"}");
        assertEquals("open-1", AccountManager.getInstance().getAccountBaseInfo().openId);
        assertEquals("Viewer", AccountManager.getInstance().getAccountBaseInfo().nick);
        assertTrue(states.contains(VipChargeInterface.VipChargeState.ON_LOGIN_SUCCESS));
        assertTrue(activity.isFinishing());
        vip.getVipChargeObservable().removeObserver(observer);
    }

    @Test
    public void loginWithAnEmptyNickIsToldAsAFailureOnly() throws Exception {
        assertEquals(0, KtsdkTestSdk.start());
        VipChargeInterface vip = TvTencentSdk.getInstance().getVipChargeObj();
        final List<VipChargeInterface.VipChargeState> states = new ArrayList<>();
        VipChargeInterface.VipChargeObserver observer = (state, param, reserved, obj) -> states.add(state);
        vip.getVipChargeObservable().registerObserver(observer);
        vip.startLogin(RuntimeEnvironment.getApplication(), 100, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        FrameLayout container = activity.findViewById(com.ralsadex.cyberui.R.id.webview_container);
        H5JsAPITVPAIBase api = (H5JsAPITVPAIBase) shadowOf((WebView) container.getChildAt(0)).getJavascriptInterface("TVAPI");
        String ret = api.onlogin("{\"face\":\"http://face\",\"nick\":\"\",\"openid\":\"open-2\",\"token\":\"tok-2\","
                + "\"loginMode\":0,\"thdAccountName\":\"\",\"thdAccountId\":\"\"}");
        assertEquals(-1, new JSONObject(ret).getInt("ret"));
        // The exact single-element list shows that only ON_LOGIN_FAIL was sent, with no
        // ON_LOGIN_SUCCESS before it.
        assertEquals(Collections.singletonList(VipChargeInterface.VipChargeState.ON_LOGIN_FAIL), states);
        vip.getVipChargeObservable().removeObserver(observer);
    }

    @Test
    public void anExpiredLoginLeavesOneCheckRunningDaily() throws Exception {
        assertEquals(0, KtsdkTestSdk.start());
        final AtomicInteger checks = new AtomicInteger();
        // the first check finds the login expired, the later ones find it valid
        StubServer.register("/i-tvbin/login/loginstate", ex -> StubServer.sendJson(ex, checks.getAndIncrement() == 0
                ? "{\"result\":{\"ret\":1,\"code\":1,\"msg\":\"expired\"}}" : "{\"result\":{\"ret\":0}}"));
        // setAccountInfo starts the check cycle. After one simulated minute, exactly one check has
        // reached the server.
        assertTrue(TvTencentSdk.getInstance().getVipChargeObj().setAccountInfo(qqAccount()));
        passTime(Duration.ofMinutes(1));
        assertEquals(1, checks.get());
        // the expiry restarts the check a minute later, then it runs once a day
        passTime(Duration.ofMinutes(1));
        assertEquals(2, checks.get());
        passTime(Duration.ofDays(1));
        // Timeline: check 1 at +1 min finds the login expired, check 2 at +2 min finds it valid,
        // and check 3 comes one day later. A second cycle left running would have pushed the count
        // higher.
        assertEquals(3, checks.get());
    }

    @Test
    public void aRetryPendingWhenTheRefreshIsStoppedDoesNotRun() throws Exception {
        assertEquals(0, KtsdkTestSdk.start());
        final AtomicInteger refreshes = new AtomicInteger();
        // the first refresh finds the server busy, so a retry waits 2 minutes
        StubServer.register("/i-tvbin/login/authrefresh", ex -> {
            if (refreshes.getAndIncrement() == 0) {
                StubServer.send(ex, 503, "text/plain", "busy");
            } else {
                StubServer.sendJson(ex, "{\"result\":{\"ret\":0}}");
            }
        });
        VipChargeInterface vip = TvTencentSdk.getInstance().getVipChargeObj();
        assertTrue(vip.setAccountInfo(qqAccount()));
        passTime(Duration.ofSeconds(2));
        // The first refresh, started by setAccountInfo, has reached the server within two
        // simulated seconds.
        assertEquals(1, refreshes.get());
        // a triggered refresh stops the old cycle and refreshes at once
        vip.triggerLoginTokenRefresh();
        // ZERO does not move the clock. The call still waits on the handler thread, so the
        // immediate refresh can be counted.
        passTime(Duration.ZERO);
        assertEquals(2, refreshes.get());
        passTime(Duration.ofMinutes(3));
        // Three minutes go past the 2-minute retry set up by the 503. The count staying at 2 shows
        // the pending retry did not run after the cycle stopped.
        assertEquals(2, refreshes.get());
    }

    /**
     * Builds an account with only kt_login, open_id and access_token set.
     */
    private static VipChargeInterface.AccountInfo qqAccount() {
        VipChargeInterface.AccountInfo account = new VipChargeInterface.AccountInfo();
        account.kt_login = "qq";
        account.open_id = "open-1";
        account.access_token = "tok-1";
        return account;
    }

    /** Moves the clock on and waits until the SDK's timer thread has run what fell due. */
    private static void passTime(Duration duration) throws InterruptedException {
        ShadowSystemClock.advanceBy(duration);
        CountDownLatch done = new CountDownLatch(1);
        // The latch is counted down by a message posted to the SDK's common handler thread, so the
        // wait ends once that thread's looper reaches it. The 30 s limit turns a stalled thread
        // into a test failure instead of a hang.
        new Handler(ThreadPoolMng.getInstance().getCommonHandlerThread().getLooper()).post(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }
}

/*
 * Opens the VIP pay page as an app would. startVipCharge produces an activity intent, Robolectric
 * builds ChargeForMultiVIPActivity from it, and the WebView in its webview_container is inspected
 * through its shadow. The object the activity registers under TVAPI is then called directly, as
 * the H5 page would call it. This checks the payment report, a report missing its openid, and pay
 * info that lists several bids, without running any page script.
 */
package com.tencent.ktsdk.vipcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.ktsdk.KtsdkTestSdk;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The VIP pay page opens for a video, and the payment that the page reports is told to the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChargeForMultiVIPActivityTest {

    @Test
    public void payPageTellsTheObserversOfThePayment() throws Exception {
        assertEquals(0, KtsdkTestSdk.start());
        VipChargeInterface vip = TvTencentSdk.getInstance().getVipChargeObj();
        // Each observer call is stored as its four arguments in the order state, param, reserved,
        // obj, so the asserts below can pick them by index.
        final List<Object[]> told = new ArrayList<>();
        VipChargeInterface.VipChargeObserver observer =
                (state, param, reserved, obj) -> told.add(new Object[]{state, param, reserved, obj});
        vip.getVipChargeObservable().registerObserver(observer);
        vip.startVipCharge(RuntimeEnvironment.getApplication(), 1, 3, "c0000001", "m0000001", "", "", null);
        // Under Robolectric, starting an activity only records its intent. The test takes that
        // intent and builds the activity itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChargeForMultiVIPActivity activity = Robolectric.buildActivity(ChargeForMultiVIPActivity.class, intent).setup().get();
        FrameLayout container = activity.findViewById(com.ralsadex.cyberui.R.id.webview_container);
        // The page's WebView is taken to be the first child of the container.
        ShadowWebView page = shadowOf((WebView) container.getChildAt(0));
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains("/ktweb/pay/proxy/proxy_tvpay?"));
        assertTrue(page.getLastLoadedUrl().contains("cid=c0000001"));

        // what the H5 page calls once the user has paid
        H5JsAPITVPAIBase api = (H5JsAPITVPAIBase) page.getJavascriptInterface("TVAPI");
        assertNotNull(api);
        api.onPay("{\"vipbid\":3,\"month\":12,\"openid\":\"open-1\"}");
        assertEquals(1, told.size());
        // The observer receives ON_PAY with the openid as param, the month count as reserved and
        // the vipbid as obj, so the JSON's 12 and 3 arrive in that order.
        assertEquals(VipChargeInterface.VipChargeState.ON_PAY, told.get(0)[0]);
        assertEquals("open-1", told.get(0)[1]);
        assertEquals(12, told.get(0)[2]);
        assertEquals(3, told.get(0)[3]);
        // After reporting the payment, the activity finishes itself.
        assertTrue(activity.isFinishing());
        // Removes the observer from the observable obtained through the SDK instance, so later
        // calls do not add to this list.
        vip.getVipChargeObservable().removeObserver(observer);
    }

    @Test
    public void payPageToldOfAPaymentWithoutItsOpenIdGetsAnError() throws Exception {
        assertEquals(0, KtsdkTestSdk.start());
        H5JsAPITVPAIBase api = openPayPage();
        // Without an openid, onPay answers with a JSON ret of -1 rather than throwing, and the
        // return value is all the caller sees.
        assertEquals(-1, new JSONObject(api.onPay("{\"vipbid\":3,\"month\":12}")).getInt("ret"));
    }

    @Test
    public void payInfoWithSeveralBidsDoesNotBreakTheBridgeCall() throws Exception {
        assertEquals(0, KtsdkTestSdk.start());
        H5JsAPITVPAIBase api = openPayPage();
        // vipBids holds two ids in one comma-separated string, and the call must still return ret
        // 0.
        String ret = api.writePayInfo("{\"vipBids\":\"3,5\",\"month\":1,\"openid\":\"open-1\"}");
        assertEquals(0, new JSONObject(ret).getInt("ret"));
    }

    /**
     * Repeats the opening steps of the first test and returns the TVAPI object. The activity is
     * not kept, so callers check only what the bridge methods return.
     */
    private static H5JsAPITVPAIBase openPayPage() {
        TvTencentSdk.getInstance().getVipChargeObj().startVipCharge(RuntimeEnvironment.getApplication(), 1, 3, "c0000001", "m0000001", "", "", null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChargeForMultiVIPActivity activity = Robolectric.buildActivity(ChargeForMultiVIPActivity.class, intent).setup().get();
        FrameLayout container = activity.findViewById(com.ralsadex.cyberui.R.id.webview_container);
        return (H5JsAPITVPAIBase) shadowOf((WebView) container.getChildAt(0)).getJavascriptInterface("TVAPI");
    }
}

/*
 * Tests the ad SDK through AdMaterialManager, its response parser, its MD5 signature check and its
 * click events under Robolectric. setUp gets the manager with a device JSON that carries a client
 * type. load turns the async loadAd callback into a result code by idling the main looper between
 * 20 ms waits. The parse tests feed TCLAdPlugin JSON directly. The signature test makes its own
 * RSA key pair and stores the public half where the check reads it. The click tests make
 * Robolectric refuse any intent that no installed activity matches.
 */
package com.ralsadex.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;

import com.ralsadex.ad.R;
import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.adsdk.click.HuanClickEvent;
import com.ralsadex.adsdk.click.TCLClickEvent;
import com.ralsadex.adsdk.core.AdUtil;
import com.ralsadex.adsdk.database.DataStorage;
import com.ralsadex.adsdk.database.SelfLog;
import com.ralsadex.adsdk.info.AdsContent;
import com.ralsadex.adsdk.info.AdsInformation;
import com.ralsadex.adsdk.info.MD5Util;
import com.ralsadex.adsdk.plugin.HuanAdPlugin;
import com.ralsadex.adsdk.plugin.TCLAdPlugin;
import com.ralsadex.cyberui.start.StartSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The ad SDK as the ad blocks use it: an ad id's load asks the ad servers (the stub server's
 * stand-in, which has no ad for this position) and tells the block that there is none; a device
 * without a client type is not asked for; a delivered ad is read into its material and click; a
 * downloaded material counts only when its MD5 carries the server's signature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdMaterialManagerTest {

    private AdMaterialManager manager;

    @Before
    public void setUp() {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        // The device JSON gives a non-empty clienttype, which the client-type test blanks to reach
        // the not-asked branch.
        manager = AdMaterialManager.getInstance(app, "{\"clienttype\":\"TCL-CN-TEST\",\"dnum\":\"1234\"}", SelfLog.CLIENT_TYPE_TV);
    }

    private int load(String adId) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // -1 marks that no callback came; it is still returned if the 30-second wait runs out.
        final int[] result = {-1};
        manager.loadAd(adId, new AdMaterialManager.AdLoadListener() {
            @Override
            public void loadCompleted(String id, int code, ArrayList<AdsInfo> adList) {
                result[0] = code;
                done.countDown();
            }
        });
        // Idling the main looper on each pass runs any callback posted there, which a plain await
        // on this thread could never do.
        for (long end = System.currentTimeMillis() + 30000; done.getCount() > 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(20, TimeUnit.MILLISECONDS);
        }
        return result[0];
    }

    @Test
    public void anAdIdWithoutAdsLoadsEmpty() throws InterruptedException {
        // The server has no ad for this id, so the listener gets ADDATA_GET_NULL and nothing is
        // kept locally.
        assertEquals(SelfLog.ADDATA_GET_NULL, load("launcher_slideshow_3"));
        assertNull(manager.getLocalData("launcher_slideshow_3"));
    }

    @Test
    public void aDeviceWithoutClientTypeIsNotAsked() throws InterruptedException {
        // The device information is global, so the original client type is put back in finally,
        // whatever the assertion does.
        String clientType = AdUtil.getDeviceInfomation().getmClienttype();
        AdUtil.getDeviceInfomation().setmClienttype("");
        try {
            // With an empty client type the load ends with TV_NOT_CLIENTTYPE, and no request goes
            // to the server.
            assertEquals(SelfLog.TV_NOT_CLIENTTYPE, load("launcher_slideshow_2"));
        } finally {
            AdUtil.getDeviceInfomation().setmClienttype(clientType);
        }
    }

    @Test
    public void aDeliveredAdIsReadWithItsMaterialAndClick() {
        // A response holding one ad: contentUrl becomes the material URL, and exposeAddress and
        // clickAddress each give a one-entry list, which the asserts count.
        AdsInformation information = new TCLAdPlugin().parseInformation("{\"code\":100000,\"msg\":\"success\","
                + "\"timestamp\":\"2024-01-01 00:00:00\",\"data\":{\"dspType\":0,\"ad\":{\"styleId\":\"s1\","
                + "\"styleType\":\"I\",\"contentUrl\":\"http://127.0.0.1/ad/a.png\",\"contentSign\":\"sig\","
                + "\"expireTime\":\"2099-01-01 00:00:00\",\"exposeAddress\":[\"http://127.0.0.1/pv\"],"
                + "\"clickEvent\":{\"actionType\":1,\"clickAddress\":[\"http://127.0.0.1/click\"]}}}}");
        assertEquals(100000, information.getAdsRecode());
        AdsContent content = information.getAdsContentList().get(0);
        assertEquals("http://127.0.0.1/ad/a.png", content.getAdMaterialUrl());
        // This ad has actionType 1 and no actionUrl, and the test expects getLdp to read "true".
        assertEquals("true", content.getLdp());
        assertEquals(1, content.getAdPvtpmList().size());
        assertEquals(1, content.getAdClickTpmList().size());
        // A response with code -1 and no data still parses, to an empty content list.
        assertTrue(new TCLAdPlugin().parseInformation("{\"code\":-1}").getAdsContentList().isEmpty());
    }

    @Test
    public void aMaterialCountsOnlyWithTheServersSignature() throws Exception {
        // The content only feeds the MD5, so it need not be an image.
        File material = File.createTempFile("material", ".png");
        Files.write(material.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        // The signature covers the UTF-8 bytes of the MD5 string, not the file itself, using
        // SHA1withRSA; MD5Check must verify the same way for the first assertion to hold.
        signature.update(MD5Util.getFileMD5(material.getPath()).getBytes(StandardCharsets.UTF_8));
        // The public key goes into the SDK's DataStorage under AdUtil.PUBLIC_KEY_TCL, as Base64 of
        // its X.509 encoding, where the check reads it.
        DataStorage.getInstance(AdUtil.getContext()).putString(AdUtil.PUBLIC_KEY_TCL,
                Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        AdsContent content = new AdsContent();
        content.setServerName("TCL");
        content.setmMD5Type(2);
        // contentSign carries the Base64 signature that the check verifies against the stored key.
        content.setContentSign(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        assertTrue(AdUtil.MD5Check((int) material.length(), content, material.getPath()));
        // New content gives a new MD5, so the same signature must no longer verify.
        Files.write(material.toPath(), "another picture".getBytes(StandardCharsets.UTF_8));
        assertFalse(AdUtil.MD5Check((int) material.length(), content, material.getPath()));
    }

    @Test
    public void aClickThatNoAppTakesSaysTheAdCantBeOpened() {
        Application app = RuntimeEnvironment.getApplication();
        // as on the device, an intent that no app answers fails to start
        shadowOf(app).checkActivities(true);
        // actionType 1 with an actionUrl whose package and action no installed app answers.
        AdsContent content = new TCLAdPlugin().parseInformation("{\"code\":100000,\"msg\":\"success\","
                + "\"timestamp\":\"2024-01-01 00:00:00\",\"data\":{\"dspType\":0,\"ad\":{\"styleId\":\"s1\","
                + "\"styleType\":\"I\",\"contentUrl\":\"http://127.0.0.1/ad/a.png\",\"expireTime\":\"2099-01-01 00:00:00\","
                + "\"clickEvent\":{\"actionType\":1,\"actionUrl\":{\"packageName\":\"com.ralsadex.vod\","
                + "\"action\":\"com.ralsadex.vod.action.detail\"}}}}}").getAdsContentList().get(0);
        // run() is called on the test thread, so the toast exists before the assertion reads it.
        new TCLClickEvent(app, content, new TCLAdPlugin(), "").run();
        // The user sees the app's click_event_jump_error string when the start fails.
        assertEquals(app.getString(R.string.click_event_jump_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHuanClickOnAnActivityTheAppNoLongerHasOpensTheAppsAction() {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checks on, a start succeeds only if an installed activity matches, so the
        // started intent shows which target matched.
        shadowOf(app).checkActivities(true);
        // The installed app has DetailActivity answering the action in the default category;
        // OldDetailActivity, which the ad names, is not installed.
        ComponentName detail = new ComponentName("com.ralsadex.vod", "com.ralsadex.vod.DetailActivity");
        PackageInfo vod = new PackageInfo();
        vod.packageName = detail.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(vod);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(detail);
        IntentFilter filter = new IntentFilter("com.ralsadex.vod.action.detail");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(detail, filter);
        AdsContent content = new AdsContent();
        // The landing data names the package, an activity that is missing and an action.
        content.setLdp("{\"pkg\":\"com.ralsadex.vod\",\"activity\":\"com.ralsadex.vod.OldDetailActivity\","
                + "\"action\":\"com.ralsadex.vod.action.detail\"}");
        new HuanClickEvent(app, content, new HuanAdPlugin(), "").run();
        // The started intent carries the action, so the click fell back from the missing activity
        // to the action that DetailActivity answers.
        assertEquals("com.ralsadex.vod.action.detail", shadowOf(app).getNextStartedActivity().getAction());
    }
}

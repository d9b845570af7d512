/*
 * Checks the web topic page and the generic web activity under Robolectric. Before each test the
 * app services are set up and the local topic directory is pointed at a fresh temporary folder, so
 * packages unpacked by one test are not seen by the next. The package test polls until the WebView
 * reports a loaded URL. It then checks that URL is the unpacked index.html of topic 1003 and that
 * the file holds the server's content.
 */
package com.ralsadex.cyberui.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.WebActivity;
import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.subject.R;
import com.ralsadex.subject.WebSubjectActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * A web topic downloads its page package from the topic server, unpacks it and shows its
 * index page. The web action opens its URL with the device's parameters added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class WebPagesTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void setUp() {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        MiddleWareApiImpl.initModule(app);
        Const.LocalRes.init(app);
        // Assigned after LocalRes.init, so any value init gave the field is replaced by the
        // temporary folder.
        Const.LocalRes.DIR_SUBJECT = dir.getRoot().getPath() + "/";
    }

    @Test
    public void aWebTopicShowsThePageOfItsPackage() throws Exception {
        Intent intent = new Intent().putExtra(ConstKt.TOPIC_ID, 1003).putExtra(ConstKt.TOPIC_STYLE, ConstKt.STYLE_WEB);
        WebSubjectActivity page = Robolectric.buildActivity(WebSubjectActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // Polls for up to 15 s, moving the main looper 100 ms per turn and sleeping briefly in
        // real time so the download and unpack work can progress.
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(web).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(20);
        }
        // The expected page is index.html inside the directory that getSubjectHtmlFile gives for
        // topic 1003, which lies under the temporary folder set above.
        File index = new File(Const.LocalRes.getSubjectHtmlFile(1003), "index.html");
        assertEquals("file://" + index.getPath(), shadowOf(web).getLastLoadedUrl());
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("Festival"));
    }

    @Test
    public void theWebActionOpensItsUrlWithTheDevicesParameters() {
        Intent intent = new Intent("com.ralsadex.cyberui.action.WEB", Uri.parse("http://127.0.0.1/help.html"));
        // Resolving through the package manager checks that the manifest maps this action to
        // WebActivity.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(WebActivity.class.getName(), target.activityInfo.name);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The URL is read right after setup with no waiting, so the activity must load it while it
        // starts.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // Passing url as the message shows the actual URL on failure; the page must keep its
        // address and get a query string after '?', with dnum= among the parameters.
        assertTrue(url, url.startsWith("http://127.0.0.1/help.html?") && url.contains("dnum="));
    }

    @Test
    public void aWebTopicTheServerDoesNotKnowClosesThePage() {
        // 4040 is the topic id the test server does not know.
        Intent intent = new Intent().putExtra(ConstKt.TOPIC_ID, 4040).putExtra(ConstKt.TOPIC_STYLE, ConstKt.STYLE_WEB);
        WebSubjectActivity page = Robolectric.buildActivity(WebSubjectActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 15000;
        while (!page.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(20);
        }
        assertTrue(page.isFinishing());
    }
}

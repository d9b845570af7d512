/*
 * Checks that unbinding a pull-down ad block right after binding it keeps its delayed ad from
 * showing. The helper is started with an image ad and listener callbacks that do nothing. The
 * block is bound and unbound at once. After one second of virtual time, no EnforceAdView child may
 * exist and the block must still be invisible.
 */
package com.ralsadex.cyberui.displayblockview.block.pulldownad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.bean.PullDownADBlockBean;
import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdView;
import com.ralsadex.cyberui.displayblockview.enforcead.IEnforceAd;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulldownADBlockViewTest {

    /** A block unbound within the 300 ms after its bind, as in a fast scroll, builds and shows no ad. */
    @Test
    public void aBlockUnboundBeforeItsAdShowsBuildsNoAd() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        // The ad is given type "I", a file path and displayTime 5. The listener's four callbacks
        // are empty because only the view tree is checked.
        AdsInfo ad = new AdsInfo();
        ad.mAdType = "I";
        ad.mAdFileOutputPath = "/ad.png";
        ad.displayTime = 5;
        PulldownADHelper.getInstance().startPulldownAD(app, ad, new IEnforceAd.BullyScreenAdListener() {
            public void onAdStart() {
            }

            public void onAdComplete(AdsInfo adsInfo, long duration) {
            }

            public void onAdClick(AdsInfo adsInfo) {
            }

            public void onAdBack() {
            }
        });
        Activity activity = Robolectric.setupActivity(Activity.class);
        PullDownADBlockBean bean = new PullDownADBlockBean();
        bean.setData(new BlockData());
        // An empty BlockData lets the block be built without template content. The idle then runs
        // the pending layout before the bind.
        PulldownADBlockView block = new PulldownADBlockView(activity, bean);
        activity.setContentView(block);
        shadowOf(Looper.getMainLooper()).idle();

        block.onBind();
        block.onUnBind();
        // One second of virtual time is well past the 300 ms window, so a show that was not
        // cancelled would have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // Every child is checked, so an ad view added at any index fails the test.
        for (int i = 0; i < block.getChildCount(); i++) {
            assertFalse(block.getChildAt(i) instanceof EnforceAdView);
        }
        assertEquals(View.INVISIBLE, block.getVisibility());
    }
}

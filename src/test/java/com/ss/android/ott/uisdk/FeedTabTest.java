package com.ss.android.ott.uisdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsadex.cyberui.start.StartSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Y1: the feed tab, set up as its host fragment does, shows the channel's blocks from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedTabTest {

    @Test
    public void feedTabShowsTheChannelsBlocks() {
        StartSetup.beforeApplication();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        // Created only, as the host fragment's view is made before it resumes.
        AppCompatActivity activity = controller.create().get();
        UisdkInitService service = new UisdkInitService();
        service.init2(new UisdkConfig2().setApplication(activity.getApplication()).setActivity(activity)
                .setLifecycle(activity.getLifecycle()).setFlags(1).setLayoutMode(UisdkConfig.disableRecommend).copy());
        View view = service.createView();
        activity.setContentView(view);
        controller.start().resume().visible();
        waitFor(() -> texts(view).contains("Series"));
        assertTrue(texts(view).toString(), texts(view).contains("Movies"));
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}

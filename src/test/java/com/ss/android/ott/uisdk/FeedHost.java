package com.ss.android.ott.uisdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.tcl.cyberui.provider.fragment.CyberFragment;
import android.tcl.cyberui.provider.fragment.FragmentWidgetManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsadex.cyberui.start.StartSetup;
import com.ss.android.ott.uisdkadapter.TclUisdkFragment;
import com.ss.android.ott.uisdkadapter.TclUisdkWidget;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Sets the feed tab up as its host fragment does, against the stub feed server, and waits on it. */
final class FeedHost {
    final AppCompatActivity activity;
    final View view;

    /** The launcher's feed tab, loaded as a cyber_fragment tab loads it: the widget, then its fragment. */
    FeedHost() {
        this(null);
    }

    /** The tab of the channel (the host's app tag; "" is the default channel), set up as the fragment does. */
    FeedHost(String channel) {
        // Frames follow the looper clock, so looping animations let the looper go idle.
        ShadowChoreographer.setPaused(true);
        StartSetup.beforeApplication();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        // Created only: the host fragment makes the view before it resumes.
        activity = controller.create().get();
        if (channel == null) {
            CyberFragment tab = new FragmentWidgetManager(activity).loadFragment(
                    TclUisdkWidget.class.getName(), TclUisdkFragment.class.getName());
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            controller.start().resume().visible();
            view = tab.requireView();
            return;
        }
        UisdkConfig2 config = new UisdkConfig2().setApplication(activity.getApplication()).setActivity(activity)
                .setLifecycle(activity.getLifecycle()).setFlags(1).setLayoutMode(UisdkConfig.disableRecommend).copy();
        config.appTag = channel;
        UisdkInitService service = new UisdkInitService();
        service.init2(config);
        view = service.createView();
        activity.setContentView(view);
        controller.start().resume().visible();
    }

    /**
     * Presses the remote key on the activity, down then up, and lets the main looper run. The feed's
     * lists drop a key that comes within 60 ms of the last one by the wall clock, so a press also
     * lets that much real time pass, as between a user's presses.
     */
    void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown text views under the view. */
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

    /** The shown view under root whose own text (or a child's) is the text. */
    static View withText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

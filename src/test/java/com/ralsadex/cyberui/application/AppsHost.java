package com.ralsadex.cyberui.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.apputils.AppHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.plugin.PluginHelper;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.tv.TVManagerLocal;
import com.ralsadex.cyberui.tv.TVWinManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Sets up what the launcher's application sets up for its all-apps and download screens, against the stub servers. */
public final class AppsHost {
    private AppsHost() {
    }

    public static Application start() {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        MiddleWareApiImpl.initModule(app);
        PluginHelper.initPlugin();
        Const.LocalRes.init(app);
        return app;
    }

    /**
     * Forgets what the TV window managers and the app starter keep of the first context they are
     * given (a test's home or screen): the application's start listener sets the TV's source on each
     * app start, and a later test's TV block would start the TV on that context.
     */
    public static void forgetTheLaunchersContext() throws ReflectiveOperationException {
        for (Field instance : new Field[] {TVWinManager.class.getDeclaredField("sTvWindowManager"),
                TVManagerLocal.class.getDeclaredField("instance"), AppHelper.class.getDeclaredField("curApp"),
                AppHelper.class.getDeclaredField("sAppStartListener")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown text views under the view. */
    public static List<String> texts(View view) {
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

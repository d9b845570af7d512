/*
 * Base activity for the mode-change page: onCreate loads an optional ModeChangeConfig class named
 * in manifest meta-data, wraps it in a PageEventHandlerWrapper, and every later lifecycle callback
 * is reported to that wrapper after the framework's own handling. When the wrapper uses its inner
 * repository, a mode-list refresh broadcast reloads the modes, through a receiver registered in
 * onCreate and unregistered in onDestroy; event id 1 reloads them in the same way.
 */
package app.modechange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.ralsadex.multimode.changeui.ModeChangeActivity;
import com.ralsadex.multimode.changeui.surface.EventSender;
import com.ralsadex.multimode.changeui.surface.ModeChangeConfig;
import com.ralsadex.multimode.changeui.surface.PageEventHandlerWrapper;
import com.ralsadex.multimode.changeui.surface.event.EventHandler;

/**
 * 描述： 基础Mode界面，将页面生命周期事件分发给{@link PageEventHandlerWrapper}
 */

public abstract class BaseModeActivity extends FragmentActivity implements EventHandler {
    public PageEventHandlerWrapper pageHandler;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cast requires the concrete subclass to be ModeChangeActivity; any other subclass
            // fails here with a ClassCastException.
            ModeChangeActivity activity = (ModeChangeActivity) BaseModeActivity.this;
            Log.d("MultiModeUi", "onModeListChanged");
            activity.loadModes(true);
        }
    };

    @Override
    public void handleEvent(int id) {
        switch (id) {
            // 1: mode list changed
            case 1: {
                // Same reload as the broadcast receiver; case 1 then falls through into the empty
                // default.
                ModeChangeActivity activity = (ModeChangeActivity) this;
                Log.d("MultiModeUi", "onModeListChanged");
                activity.loadModes(true);
            }
            default:
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Context context = getApplicationContext();
        ModeChangeConfig config = null;
        try {
            // config class name is declared in the manifest meta-data
            String loaderClass;
            // A manifest with no meta-data bundle leaves metaData null; the resulting
            // NullPointerException is caught by the outer handler and config stays null.
            try {
                loaderClass = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                        .getString("MULTIMODE_LOADER");
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("ConfigLoader", Log.getStackTraceString(e));
                loaderClass = null;
            }
            if (!TextUtils.isEmpty(loaderClass)) {
                // A class that is missing, of another type or not instantiable is likewise only
                // logged, and config is passed to the wrapper as null.
                config = (ModeChangeConfig) context.getClassLoader().loadClass(loaderClass).newInstance();
            }
        } catch (Exception e) {
            Log.d("ConfigLoader", Log.getStackTraceString(e));
        }
        pageHandler = new PageEventHandlerWrapper(this, config, this);

        EventSender sender = new EventSender();
        pageHandler.onInit(sender);

        if (pageHandler.useInnerRepository()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ralsadex.intent.action.multimodemanager.MODE_LIST_REFRESH");
            this.registerReceiver(receiver, filter);
        }

        // pageHandler is already set when super.onCreate runs, so code reached from it can use the
        // handler.
        super.onCreate(savedInstanceState);

        pageHandler.onModePageCreated(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageHandler.onModePageDestroyed(this);
        // Checked again rather than remembered, so the unregister matches the registration only if
        // useInnerRepository gives the same answer as in onCreate.
        if (pageHandler.useInnerRepository()) {
            this.unregisterReceiver(receiver);
        }

        // Released last, after the page-destroyed notification.
        pageHandler.getModeManager().release();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageHandler.onModePagePaused(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        pageHandler.onModePageResumed(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pageHandler.onModePageSaveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        pageHandler.onModePageStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        pageHandler.onModePageStopped(this);
    }
}

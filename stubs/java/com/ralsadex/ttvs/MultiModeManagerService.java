package com.ralsadex.ttvs;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.ralsadex.multimodemanager.IMMMServiceInterface;
import com.ralsadex.multimodemanager.Mode;
import com.ralsadex.multimodemanager.sdk.ModeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the TV system's multimode manager (package com.ralsadex.ttvs), another program that
 * the launcher's ModeManager SDK binds to. It keeps the modes that apps register, the current one,
 * the interceptors' switches and the boot data, and answers the SDK's requests with the SDK's
 * response codes. A change of mode makes the new mode current and starts the mode's home activity
 * with the source and destination modes, as the system does. While an interceptor of the
 * destination mode's app is switched on, the change waits as a session: the app's control activity
 * (the one that answers MODE_CHANGE_CONTROL) is started with the mode and the session, and the
 * change goes on when the session is allowed. The start installs it: see README.
 */
public class MultiModeManagerService extends Service {
    /** The manager's state, shared by its bound and started instances; a new device run begins with none. */
    private static final Map<String, Mode> MODES = new LinkedHashMap<>();
    private static final Map<String, Boolean> INTERCEPTORS = new HashMap<>();
    private static final Map<String, Bundle> SESSIONS = new HashMap<>();
    private static Object device;
    private static String current;
    private static String bootMode;
    private static String bootComponent;

    private final IMMMServiceInterface.Stub binder = new IMMMServiceInterface.Stub() {
        @Override
        public void request(Bundle input, Bundle output) {
            output.putInt(ModeManager.KEY_RESPONSE_CODE, handle(input, output));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The SDK's direct change, started as a service with the request's extras. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ModeManager.ACTION_CHANGE_MODE.equals(intent.getAction()) && intent.getExtras() != null) {
            Bundle request = new Bundle(intent.getExtras());
            request.putInt(ModeManager.KEY_REQUEST_API, ModeManager.API_CODE_CHANGE_MODE);
            handle(request, new Bundle());
        }
        return START_NOT_STICKY;
    }

    private int handle(Bundle in, Bundle out) {
        in.setClassLoader(Mode.class.getClassLoader());
        synchronized (MODES) {
            if (device != getApplication()) {
                device = getApplication();
                MODES.clear();
                INTERCEPTORS.clear();
                SESSIONS.clear();
                current = "";
                bootMode = ModeManager.BootMode.BOOT_LAUNCHER;
                bootComponent = "";
            }
            switch (in.getInt(ModeManager.KEY_REQUEST_API)) {
                case ModeManager.API_CODE_CHANGE_MODE:
                    return change(in);
                case ModeManager.API_CODE_GET_MODE_LIST:
                    out.putParcelableArrayList(ModeManager.KEY_RESPONSE_MODE_LIST, new ArrayList<>(MODES.values()));
                    return ModeManager.RESPONSE_CODE_SUCCESS;
                case ModeManager.API_CODE_VERIFY_CHANGE_MODE: {
                    Bundle held = SESSIONS.remove(in.getString(ModeManager.KEY_REQUEST_SESSION_ID));
                    if (held == null) {
                        return ModeManager.RESPONSE_CODE_FAIL_REQUEST;
                    }
                    if (in.getBoolean(ModeManager.KEY_REQUEST_SESSION_ALLOW)) {
                        switchTo(held);
                    }
                    return ModeManager.RESPONSE_CODE_SUCCESS;
                }
                case ModeManager.API_CODE_CONTROL_ATTACH:
                    return SESSIONS.containsKey(in.getString(ModeManager.KEY_REQUEST_SESSION_ID))
                            ? ModeManager.RESPONSE_CODE_SUCCESS : ModeManager.RESPONSE_CODE_FAIL_REQUEST;
                case ModeManager.API_CODE_ADD_OR_MODIFY_MODE: {
                    Mode mode = in.getParcelable(ModeManager.KEY_REQUEST_MODE);
                    if (mode == null) {
                        return ModeManager.RESPONSE_CODE_FAIL_REQUEST;
                    }
                    MODES.put(mode.getModeUID(), mode);
                    sendBroadcast(new Intent(ModeManager.ACTION_MODE_LIST_REFRESH));
                    return ModeManager.RESPONSE_CODE_SUCCESS;
                }
                case ModeManager.API_CODE_MODIFY_INTERCEPTOR:
                    INTERCEPTORS.put(in.getString(ModeManager.KEY_REQUEST_INTERCEPTOR_UID),
                            in.getBoolean(ModeManager.KEY_REQUEST_INTERCEPTOR_STATE));
                    return ModeManager.RESPONSE_CODE_SUCCESS;
                case ModeManager.API_CODE_QUERY_BOOT_DATA:
                    out.putString(ModeManager.KEY_BOOT_MODE, bootMode);
                    out.putString(ModeManager.KEY_BOOT_COMPONENT, bootComponent);
                    return ModeManager.RESPONSE_CODE_SUCCESS;
                case ModeManager.API_CODE_SET_BOOT_DATA:
                    bootMode = in.getString(ModeManager.KEY_BOOT_MODE);
                    bootComponent = in.getString(ModeManager.KEY_BOOT_COMPONENT);
                    return ModeManager.RESPONSE_CODE_SUCCESS;
                default:
                    return ModeManager.RESPONSE_CODE_FAIL_REQUEST;
            }
        }
    }

    private int change(Bundle in) {
        String dest = in.getString(ModeManager.KEY_REQUEST_MODE_UID);
        Mode mode = MODES.get(dest);
        if (mode == null) {
            return ModeManager.RESPONSE_CODE_DEST_MODE_NOT_EXIST;
        }
        if (!mode.getState()) {
            return ModeManager.RESPONSE_CODE_MODE_DISABLE;
        }
        if (dest.equals(current)) {
            return ModeManager.RESPONSE_CODE_SAME_MODE;
        }
        for (Map.Entry<String, Boolean> interceptor : INTERCEPTORS.entrySet()) {
            if (interceptor.getValue() && interceptor.getKey().startsWith(mode.getProviderPackageName() + "_")) {
                String session = UUID.randomUUID().toString();
                SESSIONS.put(session, in);
                startActivity(new Intent(ModeManager.ACTION_MODE_CHANGE_CONTROL).setPackage(mode.getProviderPackageName())
                        .putExtra(ModeManager.KEY_REQUEST_MODE_NAME, dest)
                        .putExtra(ModeManager.KEY_REQUEST_SESSION_ID, session)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return ModeManager.RESPONSE_CODE_SUCCESS;
            }
        }
        switchTo(in);
        return ModeManager.RESPONSE_CODE_SUCCESS;
    }

    private void switchTo(Bundle in) {
        Mode mode = MODES.get(in.getString(ModeManager.KEY_REQUEST_MODE_UID));
        String src = current;
        current = mode.getModeUID();
        if (in.getBoolean(ModeManager.KEY_START_APP, true) && mode.getHomeActivity() != null) {
            startActivity(new Intent().setComponent(mode.getHomeActivity())
                    .putExtra(ModeManager.KEY_INTENT_SRC_MODE, src)
                    .putExtra(ModeManager.KEY_INTENT_DEST_MODE, current)
                    .putExtra(ModeManager.KEY_INTENT_EXTRA_DATA, in.getBundle(ModeManager.KEY_INTENT_EXTRA_DATA))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

package com.ralsadex.usercenter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.usercenter.aidl.IUserCenterListener;
import com.ralsadex.usercenter.aidl.IUserCenterService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the user centre app's service (package com.ralsadex.usercenter, the TV's sign-in,
 * another program), bound by the action com.ralsadex.usercenter.UserCenterService. Nobody is
 * signed in until the user signs in in the user centre: here a start of this service with the
 * extra "nickname" (and "account") signs that user in, and one with "logout" true signs out. Like
 * the user centre it tells each registered app the user's details when asked and at a sign-in, and
 * a sign-out by the logout broadcast.
 * The start installs it: see README.
 */
public class UserCenterService extends Service {
    private static final String TAG = "UserCenterService";
    static final String LOGOUT_ACTION = "com.ralsadex.usercenter.userlogout.Action";

    private static final Map<String, IUserCenterListener> LISTENERS = new ConcurrentHashMap<>();
    private static JSONObject user = signedOut();

    private final IUserCenterService.Stub binder = new IUserCenterService.Stub() {
        @Override
        public void addListener(IUserCenterListener listener, String appId) {
            LISTENERS.put(appId, listener);
        }

        @Override
        public void removeListener(IUserCenterListener listener, String appId) {
            LISTENERS.remove(appId, listener);
        }

        @Override
        public void getUserDetailInfo(String appId) throws RemoteException {
            IUserCenterListener listener = LISTENERS.get(appId);
            if (listener != null) {
                listener.userDetail(user.toString());
            }
        }
    };

    private static JSONObject signedOut() {
        JSONObject out = new JSONObject();
        try {
            out.put("huan_id", "");
            out.put("isLogIn", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String nickname = intent == null ? null : intent.getStringExtra("nickname");
        if (intent != null && intent.getBooleanExtra("logout", false)) {
            // a sign-out is told by broadcast only
            user = signedOut();
            sendBroadcast(new Intent(LOGOUT_ACTION));
            return START_NOT_STICKY;
        } else if (nickname != null) {
            try {
                JSONObject in = new JSONObject();
                String account = intent.getStringExtra("account");
                in.put("huan_id", String.valueOf(Math.abs((nickname + account).hashCode())));
                in.put("isLogIn", true);
                in.put("login_type", "phone");
                in.put("login_account", account == null ? nickname : account);
                in.put("user_nickname", nickname);
                user = in;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } else {
            return START_NOT_STICKY;
        }
        for (IUserCenterListener listener : LISTENERS.values()) {
            try {
                listener.userDetail(user.toString());
            } catch (RemoteException e) {
                Log.w(TAG, "a listener is gone", e);
            }
        }
        return START_NOT_STICKY;
    }
}

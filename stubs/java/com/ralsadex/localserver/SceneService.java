package com.ralsadex.localserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.walleve.IScene;
import com.ralsadex.walleve.ISceneCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the voice assistant's scene service (package com.ralsadex.walleve, another
 * program, which hears the user and recognises the words). The screens in front register their
 * callback through the voice SDK; the words the user says come as the "text" extra of a start of
 * this service. Like the assistant, it asks each registered screen for its scene (the commands it
 * answers, each with the phrases that say it) and hands the command whose phrase was said back to
 * that screen. The start installs it: see README.
 */
public class SceneService extends Service {
    private static final String TAG = "SceneService";

    private static final CopyOnWriteArrayList<ISceneCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    private final IScene.Stub binder = new IScene.Stub() {
        @Override
        public void registerCallback(ISceneCallback callback) {
            // one entry a callback however often it registers, as the assistant keeps one a binder (a callback here is its own binder)
            CALLBACKS.addIfAbsent(callback);
        }

        @Override
        public void unregisterCallback(ISceneCallback callback) {
            CALLBACKS.remove(callback);
        }

        @Override
        public void sendMessageToAi(String json) {
            Log.d(TAG, "message to the assistant: " + json);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String said = intent == null ? null : intent.getStringExtra("text");
        if (said != null) {
            for (ISceneCallback callback : CALLBACKS) {
                try {
                    String command = commandOf(callback.requestQuery(), said);
                    if (command != null) {
                        callback.executeSceneQuery(new JSONObject().put("_command", command).toString());
                    }
                } catch (RemoteException | JSONException e) {
                    Log.w(TAG, "the screen's scene can't be read", e);
                }
            }
        }
        return START_NOT_STICKY;
    }

    /** The command of the scene whose phrases hold the words said, or null. */
    private static String commandOf(String query, String said) throws JSONException {
        JSONObject answer = new JSONObject(query);
        if (!answer.has("sceneinfo")) {
            return null;
        }
        JSONObject commands = new JSONObject(answer.getString("sceneinfo")).getJSONObject("_commands");
        for (Iterator<String> keys = commands.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONArray phrases = commands.optJSONArray(key);
            for (int i = 0; phrases != null && i < phrases.length(); i++) {
                if (said.equals(phrases.optString(i))) {
                    return key;
                }
            }
        }
        return null;
    }
}

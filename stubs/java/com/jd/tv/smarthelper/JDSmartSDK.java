package com.jd.tv.smarthelper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jd.tv.smarthelper.bean.LoginResult;
import com.jd.tv.smarthelper.interf.IConnect;
import com.jd.tv.smarthelper.interf.IResult;

import java.io.IOException;
import java.io.UncheckedIOException;

import stubs.server.StubServer;

/**
 * Stand-in for the JD smart-home SDK (JD sign-in and the JD cloud's device cards), which can't be
 * had here: it connects to nothing. Nobody is signed in to JD until the JD app's stand-in service
 * ({@link JDSmartService}) signs a user in; then the sign-in state is that user's, and the
 * smart-home tab's data are the device cards of stubs/data/jd/devices.json, in the envelope of the
 * JD cloud's answer. Callbacks come on the calling thread; the smart-home tab's data after a
 * network's round trip to the JD cloud, as the SDK's do.
 */
public class JDSmartSDK {
    private static final JDSmartSDK INSTANCE = new JDSmartSDK();
    /** The JD cloud's round trip, in ms. */
    private static final long ROUND_TRIP_MS = 500;

    /** The signed-in JD user's name; null while nobody is signed in. */
    static volatile String user;

    /** Whether the SDK may be controlled by voice; the launcher turns it off before init. */
    public boolean isEnableControlled = true;

    public static JDSmartSDK getInstance() {
        return INSTANCE;
    }

    /** Not connected: the JD service is not on this machine. */
    public boolean isConnect() {
        return false;
    }

    public void init(Context context, IConnect connect) {
        if (connect != null) {
            connect.callBack(false);
        }
    }

    /** The sign-in state: the signed-in user, with an id made from the name, or nobody. */
    public void getLoginData(IResult<LoginResult> result) {
        if (result != null) {
            String name = user;
            JsonObject login = new JsonObject();
            if (name != null) {
                login.addProperty("isLogin", true);
                login.addProperty("userName", name);
                login.addProperty("uId", "jd" + Math.abs(name.hashCode()));
            }
            result.callBack(new Gson().fromJson(login, LoginResult.class));
        }
    }

    /** The smart-home tab's data: the device cards of the data file, none without a signed-in user. */
    public void getSmartTabData(IResult<String> result) {
        if (result == null) {
            return;
        }
        if (user == null) {
            result.callBack(null);
            return;
        }
        try {
            Thread.sleep(ROUND_TRIP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        JsonObject inner = new JsonObject();
        inner.addProperty("code", "200");
        try {
            inner.addProperty("data", StubServer.readData("jd/devices.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonObject response = new JsonObject();
        response.addProperty("code", 0);
        response.add("result", inner);
        JsonObject answer = new JsonObject();
        answer.add("jd_smart_open_iot_tencent_smartByPin_response", response);
        result.callBack(answer.toString());
    }
}

package com.tencent.adcore.view;

/** Stand-in for the ad SDK's listener of the host app's login and service results (the ad SDK can't be had): hears nothing. */
public class AdServiceListener {

    protected void handleLoginCancel(boolean succ, int error) {
    }

    protected void handleLoginFinish(boolean succ, int error, int requestKey, String userId, String token) {
    }

    protected void handleLogoutFinish(boolean succ, int error, int requestKey) {
    }
}

/*
 * Handles a request to switch into child mode. It reads the session id from the launching intent,
 * checks the child-mode privacy consent, and reports approval or refusal to the mode manager under
 * that session. It finishes during onCreate in both outcomes, and also closes if the session
 * becomes invalid.
 */
package com.ralsadex.cyberui.modechange;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.privacy.ModePrivacyManager;
import com.ralsadex.cyberui.modechange.util.ModeInterceptorManager;
import com.ralsadex.multimodemanager.sdk.ModeManager;
import com.ralsadex.multimodemanager.sdk.listener.AttachModeControlResponseListener;
import com.ralsadex.multimodemanager.sdk.listener.ResponseListener;

public class ChildChangeInterceptActivity extends BaseActivity {

  private static final String TAG = ChildChangeInterceptActivity.class.getSimpleName();

  private ModeManager mModeManager;
  /**
   * Stays null when the intent lacks the extra, and verifyChangeMode then sends nothing.
   */
  private String mSessionId; // 会话的id后续模式情况需要这个id作为标识

  @Override
  protected boolean needCommonWallpaper() {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.d(TAG, "onCreate: ");
    String modeName = getIntent().getStringExtra("mode_name");
    mSessionId = getIntent().getStringExtra("session_id");
    Logger.d(TAG, "onCreate: mModeName " + modeName + ",mSessionId " + mSessionId);
    // Must exist before checkPrivacy runs, since verifyChangeMode skips the request while the
    // manager is null.
    mModeManager = new ModeManager(this);
    // finish() inside checkPrivacy only schedules teardown, so onCreate still goes on to attach
    // the session below.
    checkPrivacy(getIntent());
    mModeManager.attachModeControlSession(mSessionId, new AttachModeControlResponseListener(this, mSessionId) {
      // Closes the screen when the mode manager reports the session invalid.
      @Override
      public boolean onSessionInvalid() {
        Logger.d(TAG, "onSessionInvalid::");
        ChildChangeInterceptActivity.this.finish();
        return true;
      }
    });
  }

  private void checkPrivacy(Intent intent) {
    // Without consent, the privacy flow is started for child mode and the switch is refused with
    // false. With consent, the child interceptor is turned off and the switch is approved with
    // true.
    if (!ModePrivacyManager.isPrivacyGain(this, ModeConst.ModeTag.CHILD)) {
      Logger.d(TAG, "checkPrivacy:: privacy denied for modeName: " + ModeConst.ModeTag.CHILD);
      ModePrivacyManager.startService(this, ModeConst.ModeTag.CHILD, true, "fromPackage", "queryId");
      verifyChangeMode(false);
      finish();
    } else {
      Logger.d(TAG, "checkPrivacy:: privacy admitted for modeName: " + ModeConst.ModeTag.CHILD);
      ModeInterceptorManager.enabledChildInterceptor(this, false);
      verifyChangeMode(true);
      finish();
    }
  }

  private void verifyChangeMode(boolean responseFlag) {
    // No request is sent without a session id. The manager is released once the request completes.
    if (mModeManager != null && !TextUtils.isEmpty(mSessionId)) {
      mModeManager.verifyChangeMode(mSessionId, responseFlag, new ResponseListener() {
        @Override
        public void requestSuccess(int code) {
          Logger.d(TAG, "requestSuccess: code " + code);
          mModeManager.release();
        }

        @Override
        public void requestFail(int code, String message) {
          Logger.d(TAG, "requestFail: code " + code + ",error " + message);
          mModeManager.release();
        }
      });
    }
  }
}

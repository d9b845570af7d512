/*
 * Relays its launch to this app's handler for the multi-mode switch-home action, copying all
 * extras of the incoming intent, and then closes itself at once.
 */
package com.ralsadex.cyberui.modechange;

import android.content.Intent;
import android.os.Bundle;

import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;

public class ModeChangeActivity extends BaseActivity {

  private static final String TAG = ModeChangeActivity.class.getSimpleName();

  @Override
  protected boolean needCommonWallpaper() {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent multiModeSwitchHome = new Intent(ModeConst.TROM_MODE_CHANGE_ACTION);
    // Limits resolution to this app's own components.
    multiModeSwitchHome.setPackage(getPackageName());
    multiModeSwitchHome.putExtras(getIntent());
    startActivity(multiModeSwitchHome);
    finish();
  }
}

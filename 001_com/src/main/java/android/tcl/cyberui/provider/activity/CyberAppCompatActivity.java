/*
 * AppCompatActivity counterpart of CyberActivity: builds a CyberActivityFeatureDelegate in
 * onCreate and forwards resume, focus, user-interaction, pause and destroy to it, each after the
 * superclass call.
 */
package android.tcl.cyberui.provider.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 将生命周期事件转发给{@link CyberActivityFeatureDelegate}的AppCompatActivity
 */
public class CyberAppCompatActivity extends AppCompatActivity {
    private CyberActivityFeatureDelegate mDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so mDelegate is set before any of the forwarding callbacks below run;
        // unless this activity implements LauncherFeatureCompat, every forwarded event disables
        // the screen saver.
        mDelegate = new CyberActivityFeatureDelegate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mDelegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        mDelegate.onUserInteraction();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }
}

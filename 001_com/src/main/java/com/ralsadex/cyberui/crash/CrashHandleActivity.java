/*
 * Shows a crash text full-screen and, when the user backs out, launches an optional restart
 * intent. logError packs the text and the intent into extras under the same keys that onCreate
 * reads.
 */
package com.ralsadex.cyberui.crash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsadex.cyberui.R;
import com.ralsadex.uicompat.TCLTextView;

public class CrashHandleActivity extends Activity {
    private static final String THROW = "throw";
    private static final String RESTART_INTENT = "restart";
    private Intent restartIntent;
    private String throwable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (getIntent() != null) {
            throwable = getIntent().getStringExtra(THROW);
            restartIntent = getIntent().getParcelableExtra(RESTART_INTENT);
        }
        // An empty or missing text leaves the crashInfo view as the layout defines it.
        if (!TextUtils.isEmpty(throwable)) {
            TCLTextView textView = findViewById(R.id.crashInfo);
            textView.setText(throwable);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; the restart intent is then started only if one was
        // passed.
        super.onBackPressed();
        if (restartIntent != null) {
            startActivity(restartIntent);
        }
    }

    public static void logError(Context context, String throwable, Intent restartIntent) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, CrashHandleActivity.class);
            intent.putExtra(THROW, throwable);
            intent.putExtra(RESTART_INTENT, restartIntent);
            // NEW_TASK lets this start from a non-Activity context; any launch failure is only
            // printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}

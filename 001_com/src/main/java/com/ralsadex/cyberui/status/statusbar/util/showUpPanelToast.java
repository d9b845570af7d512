/*
 * Static helpers for the status bar's up key: opening the home panel on the first key press,
 * showing a one-time introduction dialog tracked in shared preferences, and showing a top-anchored
 * toast with an arrow icon. The toast is built once and kept in a static field, so after the first
 * call it keeps its first text and later calls only show it again.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.status.R;

public class showUpPanelToast {
    public static String TAG = "showUpPanelToast";
    /**
     * showUpToast's listener sets this true when the toast view attaches to a window and false
     * when it detaches.
     */
    public static boolean toastShowing = false;
    /**
     * Built on the first showUpToast call and never cleared by this class.
     */
    public static Toast uptoast = null;

    public static void showToastKeyEvent(int repeatcount, ISimpleHomeMainActivity iHomeMainActivity)
    {
        Logger.v(TAG, "KEYCODE_DPAD_UP, ACTION_DOWN, toastShowing: "+toastShowing);
        Logger.v(TAG, "repeatcount=="+repeatcount +", iHomeMainActivity: "+iHomeMainActivity);
        // repeatcount 0 is the first ACTION_DOWN of a press; held-key repeats (1, 2, ...) are
        // ignored, so the panel opens once per press, and a null activity does nothing.
        if (repeatcount == 0 && iHomeMainActivity != null) {
            iHomeMainActivity.showPanel();
        }
    }

    public static void dealIntroduction(Context context){
        SharedPreferences spf =context.getSharedPreferences("statusbarintroduction",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // A missing key reads as "0", meaning the introduction has not been shown yet.
        String introductory = spf.getString("statusbar_introductory","0");
        String p = TAG;
        Log.i(p, "introductory == "+introductory);
        if (introductory.equalsIgnoreCase("0")){
            // The flag is written with commit() before the dialog opens, so the dialog appears at
            // most once even if it is dismissed or the app restarts.
            editor.putString("statusbar_introductory","1");
            editor.commit();
            new IntroductionDialog(context, ResourceManager.getInstance().getDrawable(R.drawable.statusbar_introduction)).show();
        }
    }

    public static void showUpToast(Context context, int resId){
        Log.v(TAG, "showUpToast:" + uptoast);
        try {
            String statusinfo= "";
            // Resolved on every call, but only applied when the toast is first built.
            statusinfo =context.getResources().getString(resId);
            if(uptoast == null){
                // Uses the application context, so the static toast holds that rather than the
                // caller's context.
                uptoast = Toast.makeText(context.getApplicationContext(), statusinfo, Toast.LENGTH_SHORT);
                uptoast.setGravity(Gravity.TOP, 0, 0);
                LinearLayout linearLayout = (LinearLayout)uptoast.getView();
                // When getView() returns null the toast is shown plain, with no icon and no
                // listener, so toastShowing is never updated.
                if(linearLayout != null){
                    TextView msgTextView = (TextView)linearLayout.findViewById(android.R.id.message);
                    msgTextView.setIncludeFontPadding(false);
                    msgTextView.setGravity(Gravity.CENTER_VERTICAL);
                    if(msgTextView != null){
                        Drawable icon = ResourceManager.getInstance().getDrawable(R.drawable.ic_arrow_top);
                        // The arrow is drawn as a value_30 square to the left of the text,
                        // separated from it by value_10.
                        icon.setBounds(0, 0, (int) ResourceManager.getInstance().getDimen(R.dimen.value_30),(int)ResourceManager.getInstance().getDimen(R.dimen.value_30));
                        msgTextView.setCompoundDrawablePadding((int)ResourceManager.getInstance().getDimen(R.dimen.value_10));
                        msgTextView.setCompoundDrawables(icon, null, null, null);
                    }

                    linearLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            Log.v(TAG, ",,,,,,,,,showToast onViewDetachedFromWindow in--- ");
                            toastShowing = false;
                        }

                        @Override
                        public void onViewAttachedToWindow(View v) {
                            Log.v(TAG, ",,,,,,,,,showToast onViewAttachedToWindow in--- ");
                            toastShowing = true;
                        }
                    });
                }
            }
            // Any exception, such as an unknown resId, is caught and only printed.
            uptoast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

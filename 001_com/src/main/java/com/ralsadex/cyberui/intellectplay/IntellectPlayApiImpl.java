/*
 * Implements the intellect-play component interface by forwarding each call. Configuration,
 * checks, listeners and network retry go to the IntellectPlayManager singleton, while dialog
 * dismissal goes to static IntellectDialogManager methods. It holds no state of its own, so its
 * behaviour depends entirely on those two classes.
 */
package com.ralsadex.cyberui.intellectplay;

import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;

import com.ralsadex.cyberui.intellectplay.executor.IntellectDialogManager;

import java.util.Map;

public class IntellectPlayApiImpl implements IntellectPlayApi {
    /**
     * The component lifecycle hooks do nothing, so no setup has to happen here before the
     * forwarding methods are called.
     */
    @Override
    public void attach(Application application, Map<String, String> initParams) {

    }

    @Override
    public void detach() {

    }

    @Override
    public IntellectPlayConfigBean loadConfigBean() {
        return IntellectPlayManager.getInstance().loadConfigBean();
    }

    @Override
    public void checkIntellectPlay(boolean exitLauncher) {
        IntellectPlayManager.getInstance().checkIntellectPlay(exitLauncher);
    }

    @Override
    public void intellectPlayStr() {
        IntellectPlayManager.getInstance().intellectPlayStr();
    }

    @Override
    public void addCountDownListener(ICountDownListener listener) {
        IntellectPlayManager.getInstance().addCountDownListener(listener);
    }

    @Override
    public void backLauncherDismissDialog() {
        IntellectDialogManager.dismissToastDialog();
    }

    @Override
    public void networkRetry() {
        IntellectPlayManager.getInstance().networkRetry();
    }

    /**
     * Returns whatever the dialog manager reports for this key event and context.
     */
    @Override
    public boolean dispatchDismiss(KeyEvent keyEvent, Context context) {
        return IntellectDialogManager.dismissCountDownDismiss(keyEvent, context);
    }

    @Override
    public boolean dispatchDismiss(Context context) {
        return IntellectDialogManager.dismissCountDownDismiss(context);
    }

}

/*
 * Component interface for the intellect-play feature. The Component annotation names
 * IntellectPlayApiImpl as its implementation and gives the initiator name under which the
 * component framework registers it. Callers reach config loading, play checks, listeners, retry
 * and dialog dismissal only through these methods.
 */
package com.ralsadex.cyberui.intellectplay;

import android.content.Context;
import android.view.KeyEvent;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;

@Component(impl = "com.ralsadex.cyberui.intellectplay.IntellectPlayApiImpl",
        initiatorName = "com.ralsadex.cyberui:intellectplay")
public interface IntellectPlayApi extends IComponent {
    IntellectPlayConfigBean loadConfigBean();

    void checkIntellectPlay(boolean exitLauncher);

    void intellectPlayStr();

    void addCountDownListener(ICountDownListener listener);

    void backLauncherDismissDialog();

    void networkRetry();

    boolean dispatchDismiss(KeyEvent keyEvent, Context context);

    boolean dispatchDismiss(Context context);
}

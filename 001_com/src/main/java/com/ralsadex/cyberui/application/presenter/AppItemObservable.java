/*
 * Observable that makes the protected setChanged callable from outside through setHasChanged, so a
 * later notifyObservers call actually reaches observers.
 */
package com.ralsadex.cyberui.application.presenter;

import java.util.Observable;

public class AppItemObservable extends Observable {
    static final int CHANGED_DISPLAY_MODE = 1;
    static final int CHANGED_UPGRADE_INFO = 2;

    public void setHasChanged() {
        setChanged();
    }
}

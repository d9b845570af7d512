/*
 * Receives the events of a list load: start, loaded or appended items, finish and cancel.
 */
package com.ss.android.ott.uisdk.data;

import java.util.List;

public interface ListLoadCallback<T> {
    void onListLoaded(List<T> list);

    void onListAppended(List<T> list);

    void onStart();

    void onFinish();

    void onCancel();

}

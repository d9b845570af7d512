/*
 * Picks a leanback Presenter for each item from its exact runtime class. A class registered with
 * the two-argument form always gets that presenter. A class registered under a root class with
 * several presenters is resolved, for a ListRow, by matching the presenter its adapter returns,
 * walking up that presenter's superclasses. mPresenters keeps each distinct presenter once, in the
 * order first added, for getPresenters.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.widgetlist;

import androidx.collection.ArrayMap;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import java.util.ArrayList;

public class BasePresenterSelector extends PresenterSelector {
    private final ArrayList<Presenter> mPresenters = new ArrayList<>();
    private final ArrayMap<Class<?>, ArrayMap<Class<?>, Presenter>> mClassMap = new ArrayMap<Class<?>, ArrayMap<Class<?>, Presenter>>();
    private final ArrayMap<Class<?>, Presenter> mClassSingleMap = new ArrayMap<>();


    /**
     * A later call for the same class replaces its presenter, and this lookup wins over any
     * grouped registration for that class.
     */
    public void addClassPresenter(Class<?> cls, Presenter presenter) {
        mClassSingleMap.put(cls, presenter);
        if (!mPresenters.contains(presenter)) {
            mPresenters.add(presenter);
        }
    }

    /**
     * Adds presenter to rootCls's group under key cls; the group is created on first use and
     * re-put each time.
     */
    public void addClassPresenter(Class<?> rootCls, Presenter presenter, Class<?> cls) {
        ArrayMap<Class<?>, Presenter> sPresenters = mClassMap.get(rootCls);
        if (sPresenters == null) {
            sPresenters = new ArrayMap<>();
        }
        sPresenters.put(cls, presenter);
        mClassMap.put(rootCls, sPresenters);
        if (!mPresenters.contains(presenter)) {
            mPresenters.add(presenter);
        }
    }


    @Override
    public Presenter getPresenter(Object item) {
        // Lookups use the exact class, so a subclass of a registered class matches nothing.
        Class<? extends Object> cls = item.getClass();
        Presenter result = mClassSingleMap.get(cls);
        if (result != null)
            return result;

        ArrayMap<Class<?>, Presenter> sPresenters = mClassMap.get(cls);
        // 同一类对象注册了多个Presenter时，按ListRow适配器的Presenter类型（含父类）查找
        if (sPresenters != null) {
            // With one grouped presenter it is returned whatever the item is; with several, only a
            // ListRow can be resolved.
            if (sPresenters.size() == 1) {
                result = sPresenters.valueAt(0);
            } else if (sPresenters.size() > 1) {
                if (item instanceof ListRow) {
                    Presenter itemsPresenter = ((ListRow) item).getAdapter().getPresenter(item);
                    if (itemsPresenter != null) {
                        Class<?> sCls = itemsPresenter.getClass();
                        // The walk stops at the first class in the chain that is registered, e.g.
                        // a subclass presenter falls back to its parent's entry.
                        do {
                            result = sPresenters.get(sCls);
                            sCls = sCls.getSuperclass();
                        } while (result == null && sCls != null);
                    }
                }
            }
        }

        if (result == null) {
            // Items that cannot be resolved throw here instead of returning null.
            throw new NullPointerException("presenter == null, please add presenter to PresenterSelector");
        }

        return result;
    }

    @Override
    public Presenter[] getPresenters() {
        return mPresenters.toArray(new Presenter[0]);
    }
}

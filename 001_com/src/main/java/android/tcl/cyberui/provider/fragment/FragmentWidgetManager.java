/*
 * Keeps one FragmentWidget per widget class name and creates card fragments through them.
 * loadWidget instantiates a widget by reflection, calls performCreate with the application context
 * and caches it. loadFragment and loadFragmentE load the widget on demand and delegate to its
 * create methods with the same class loader. removeWidget and clear call performDestroy before
 * forgetting widgets, and getLoadErrorFragment builds the error card that carries a LoadErrorInfo
 * in its arguments.
 */
package android.tcl.cyberui.provider.fragment;

import android.content.Context;
import android.os.Bundle;
import android.tcl.cyberui.provider.LoadException;
import android.tcl.cyberui.provider.util.LogUtil;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class FragmentWidgetManager {
    public static final String DEFAULT_ERROR_FRAGMENT = LoadErrorFragment.class.getName();
    protected final String TAG = getClass().getSimpleName();

    private final Context mContext;
    /**
     * Keyed by widget class name; an entry exists only after performCreate ran for it.
     */
    private final Map<String, FragmentWidget> mWidgetMap;

    private String mErrorFragment = DEFAULT_ERROR_FRAGMENT;

    public FragmentWidgetManager(Context context) {
        // Only the application context is kept and passed to every widget's performCreate.
        this.mContext = context.getApplicationContext();
        this.mWidgetMap = new HashMap<>();
    }

    public void loadWidget(String widgetName) {
        loadWidget(getClassLoader(), widgetName);
    }

    public void loadWidget(ClassLoader loader, String widgetName) {
        if (TextUtils.isEmpty(widgetName)) {
            LogUtil.e(TAG, "widgetName is empty!");
            return;
        }
        // Repeat loads of the same name are no-ops, so performCreate runs once per name until
        // removeWidget or clear.
        if (mWidgetMap.get(widgetName) != null) {
            LogUtil.w(TAG, "widget of " + widgetName +" has loaded!");
            return;
        }
        if (loader == null) {
            LogUtil.e(TAG, "class loader is null!");
            return;
        }
        try {
            final Object o = loader.loadClass(widgetName).newInstance();
            if ((o instanceof FragmentWidget)) {
                final FragmentWidget w = (FragmentWidget) o;
                // 绑定
                w.performCreate(mContext);
                mWidgetMap.put(widgetName, w);
            } else {
                LogUtil.e(TAG, "widget instance must instanceof FragmentWidget!");
            }
        } catch (Throwable e) {
            // Throwable is caught, so linkage errors from the class are logged like exceptions and
            // the name stays unloaded.
            LogUtil.e(TAG, "create fragmentWidget error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    public CyberFragment loadFragment(String widgetName, String fragmentName) {
        return loadFragment(getClassLoader(), widgetName, fragmentName);
    }

    public CyberFragment loadFragment(ClassLoader loader, String widgetName, String fragmentName) {
        if (TextUtils.isEmpty(widgetName) || TextUtils.isEmpty(fragmentName)) {
            LogUtil.e(TAG, "widgetName or fragmentName is empty!");
            return null;
        }
        // Loads the widget on demand. The fragment class is then resolved with the same loader.
        loadWidget(loader, widgetName);
        final FragmentWidget w = mWidgetMap.get(widgetName);
        if (w == null) {
            LogUtil.e(TAG, "widgetName is not load!");
            return null;
        }
        return w.createFragment(loader, fragmentName);
    }

    public CyberFragment loadFragmentE(String widgetName, String fragmentName) throws LoadException {
        return loadFragmentE(getClassLoader(), widgetName, fragmentName);
    }

    public CyberFragment loadFragmentE(ClassLoader loader, String widgetName, String fragmentName)
            throws LoadException {
        if (TextUtils.isEmpty(widgetName) || TextUtils.isEmpty(fragmentName)) {
            throw new LoadException("widgetName or fragmentName is empty!", 0xF0050005);
        }
        // Failures inside loadWidget are only logged, so they surface here as the missing-widget
        // LoadException below.
        loadWidget(loader, widgetName);
        final FragmentWidget w = mWidgetMap.get(widgetName);
        if (w == null) {
            throw new LoadException("widgetName is not load!", 0xF0050006);
        }
        return w.createFragmentE(loader, fragmentName);
    }

    protected ClassLoader getClassLoader() {
        return mContext.getApplicationContext().getClassLoader();
    }

    public Context getContext() {
        return mContext;
    }

    public void removeWidget(String widgetName) {
        // Unknown names are ignored; a found widget is removed before performDestroy runs.
        final FragmentWidget w = mWidgetMap.remove(widgetName);
        if (w != null) {
            w.performDestroy();
        }
    }

    public void clear() {
        // Each cached widget is destroyed, then the map is emptied in one step rather than during
        // iteration.
        for (Map.Entry<String, FragmentWidget> entry: mWidgetMap.entrySet()) {
            final FragmentWidget w = entry.getValue();
            if (w != null) {
                w.performDestroy();
            }
        }
        mWidgetMap.clear();
    }

    /**
     * Class name used by getLoadErrorFragment; if it cannot be created the default error fragment
     * is used instead.
     */
    public void setErrorFragment(String fragmentName) {
        mErrorFragment = fragmentName;
    }

    public CyberFragment getLoadErrorFragment(LoadErrorInfo info) {
        // A plain FragmentWidget uses the default factory and takes the class name as is.
        final FragmentWidget emptyWidget = new FragmentWidget();
        CyberFragment f = emptyWidget.createFragment(getClassLoader(), mErrorFragment);
        if (f == null) {
            // 加载默认的 ErrorFragment
            f = emptyWidget.createFragment(getClassLoader(), DEFAULT_ERROR_FRAGMENT);
        }
        final Bundle args = new Bundle();
        // The info is stored under LoadErrorFragment.KEY_ERROR_INFO, where the error card reads it
        // back.
        args.putParcelable(LoadErrorFragment.KEY_ERROR_INFO, info);
        f.setArguments(args);
        return f;
    }

    public void updateLoadErrorInfo(CyberFragment f, LoadErrorInfo info) {
        // Existing arguments are kept and only the error info entry is replaced.
        Bundle args = f.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putParcelable(LoadErrorFragment.KEY_ERROR_INFO, info);
        f.setArguments(args);
    }
}

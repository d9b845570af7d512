/*
 * Per-widget hook that builds CyberFragment instances by name. A factory class is resolved,
 * created by reflection, and asked to instantiate the fragment class with the caller's loader.
 * createFragment logs and returns null on any failure, while createFragmentE throws LoadException
 * carrying a code per step. Subclasses can remap names through getFactoryByName and
 * getFragmentClassByName, and can react through onCreate and onDestroy when FragmentWidgetManager
 * loads and removes the widget.
 */
package android.tcl.cyberui.provider.fragment;

import android.content.Context;
import android.tcl.cyberui.provider.LoadException;
import android.tcl.cyberui.provider.util.LogUtil;
import android.text.TextUtils;

public class FragmentWidget {
    protected final String TAG = getClass().getSimpleName();
    /**
     * FragmentWidgetManager 加载之后回调
     *
     * @param context
     */
    void performCreate(Context context) {
        onCreate(context);
    }

    /**
     * FragmentWidgetManager clear 或 removeWidget 清除时回调
     */
    void performDestroy() {
        onDestroy();
    }

    public CyberFragment createFragment(ClassLoader loader, String className) {
        final Class<?> factoryClz = getFactoryByName(loader, className);
        if (factoryClz == null) {
            LogUtil.e(TAG, "invalid factory class!");
            return null;
        }
        final String fragmentClass = getFragmentClassByName(className);
        if (TextUtils.isEmpty(fragmentClass)) {
            LogUtil.e(TAG, "invalid fragment class name!");
            return null;
        }
        try {
            // Class.newInstance needs an accessible no-argument constructor; exceptions from it or
            // from instantiate are caught, logged and turned into null.
            final Object o = factoryClz.newInstance();
            if (!(o instanceof CyberFragmentFactory)) {
                LogUtil.e(TAG, "fragment instance must instanceof CyberFragmentFactory!");
                return null;
            }
            return ((CyberFragmentFactory) o).instantiate(loader, fragmentClass);

        } catch (Exception e) {
            LogUtil.e(TAG, "create fragment error: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public CyberFragment createFragmentE(ClassLoader loader, String className)
            throws LoadException {
        final Class<?> factoryClass = getFactoryByName(loader, className);
        if (factoryClass == null) {
            throw new LoadException("invalid factory class!", 0xF0050002);
        }
        final String fragmentClass = getFragmentClassByName(className);
        if (TextUtils.isEmpty(fragmentClass)) {
            throw new LoadException("invalid fragment class name!", 0xF0050003);
        }
        try {
            final Object o = factoryClass.newInstance();
            if (!(o instanceof CyberFragmentFactory)) {
                throw new LoadException("fragment instance must instanceof CyberFragmentFactory!", 0xF0050004);
            }
            return ((CyberFragmentFactory) o).instantiate(loader, fragmentClass);
        } catch (Exception e) {
            // Exceptions from creating the factory or instantiating the fragment are wrapped in
            // LoadException with their message appended.
            throw new LoadException("create fragment error: " + e.getMessage(), 0xF0050004);
        }
    }

    /**
     * Default ignores both arguments and always returns CyberFragmentFactory; overrides may return
     * null to signal an invalid factory.
     */
    protected Class<?> getFactoryByName(ClassLoader loader, String className) {
        return CyberFragmentFactory.class;
    }

    /**
     * Identity mapping by default; an empty result is rejected by both create methods.
     */
    protected String getFragmentClassByName(String className) {
        return className;
    }

    /**
     * 供实现类重写的回调
     *
     * @param context
     */
    protected void onCreate(Context context) {

    }

    /**
     * 供实现类重写的回调
     */
    protected void onDestroy() {

    }
}

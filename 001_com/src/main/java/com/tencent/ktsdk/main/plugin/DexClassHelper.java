/*
 * Injects a plugin dex or jar into the running app's class loader. It builds a DexClassLoader for
 * the file, then uses reflection to read the dexElements array from both loaders' private
 * pathList. The plugin's elements are placed in front of the current ones and the merged array is
 * written back. Because dex class lookup walks dexElements in order, classes in the plugin then
 * take precedence over same-named classes already on the path.
 */
package com.tencent.ktsdk.main.plugin;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DexClassHelper {

    /**
     * Returns true on success and otherwise throws; every reflective failure inside the lock is
     * wrapped in a plain Exception, so callers catch one type.
     */
    public static Boolean injectDex(String dexPath, String optDex, Context context) throws Exception {

        // 获取当前的ClassLoader
        ClassLoader curLoader = DexClassHelper.class.getClassLoader();
        // 初始化插件dex 自定义的classloader
        File dexfile = new File(dexPath);
        // The optimized-output directory is the app-private plugindex dir; mode 0 is MODE_PRIVATE,
        // and getDir creates the directory if absent.
        File optfile = context.getDir("plugindex", 0);

        Log.i("DexClassHelper",
                "injectDexLoader, dexPath: " + dexfile.getAbsolutePath() + ", optimizedPath: " + optfile.getAbsolutePath());

        // The new loader's parent is the context's class loader and no native library path is
        // given; it exists only so its dexElements can be copied out.
        ClassLoader pluginLoader = new DexClassLoader(dexfile.getAbsolutePath(), // dex or jar
                optfile.getAbsolutePath(),
                null,
                context.getClassLoader()); // parent

        // Read, merge and write of dexElements must happen as one step: two concurrent injections
        // could each read the old array, and the later write would drop the other's plugin.
        synchronized (DexClassHelper.class) {//防止多个线程调用，造成pathList中dexElements不正确
            try {
                // 获取自定义加载器的dexElements
                Object pluginDexElements = getDexElements(getPathList(pluginLoader));
                // 获取当前加载器的dexElements
                Object curDexElements = getDexElements(getPathList(curLoader));
                // 合并dexElements数组
                Object dexElements = mergeArrays(pluginDexElements, curDexElements);
                // 设置当前类加载器的dexElements
                Object curDexPathList = getPathList(curLoader);
                // The field is looked up on the runtime class of the path list object, so that
                // class must declare dexElements itself.
                setDeclaredFieldValue(curDexPathList, curDexPathList.getClass(), "dexElements", dexElements);
            } catch (Throwable e) {
                throw new Exception(e);
            }
        }
        return true;
    }

    /**
     * 获取DexElements的实例对象
     */
    private static Object getDexElements(Object pathList) throws IllegalArgumentException, NoSuchFieldException,
            IllegalAccessException {
        return getDeclaredFieldValue(pathList, pathList.getClass(), "dexElements");
    }

    /**
     * 获取PathList的实例对象
     */
    private static Object getPathList(Object baseDexClassLoader)
            throws IllegalArgumentException, NoSuchFieldException,
            IllegalAccessException, ClassNotFoundException {
        // pathList is declared on BaseDexClassLoader, so the field is resolved there rather than
        // on the loader's own subclass, such as DexClassLoader.
        return getDeclaredFieldValue(baseDexClassLoader,
                Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    /**
     * 给对象域赋值
     */
    private static void setDeclaredFieldValue(Object obj, Class<?> cl, String fieldName, Object value)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field field = cl.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(obj, value);
    }

    /**
     * 获取对象域的值
     */
    private static Object getDeclaredFieldValue(Object obj, Class<?> cl, String fieldName)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field field = cl.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    /**
     * 合并数组
     *
     * @param arrayLhs 前面的数组，dex路径
     * @param arrayRhs 后面的数组，系统的dex路径
     */
    private static Object mergeArrays(Object arrayLhs, Object arrayRhs) {
        // If the value is an ArrayList, both inputs are concatenated as lists; otherwise both are
        // handled as arrays.
        if (arrayLhs instanceof ArrayList) {
            ArrayList merged = new ArrayList();
            merged.addAll((List) arrayLhs);
            merged.addAll((List) arrayRhs);
            return merged;
        } else {
            // The result takes the left array's component type, so entries from the right must be
            // assignable to it. Example: lhs length 1 and rhs length 3 give length 4, with index 0
            // from lhs and indices 1 to 3 from rhs at m - 1.
            Class<?> componentType = arrayLhs.getClass().getComponentType();
            int lhsLength = Array.getLength(arrayLhs);
            int rhsLength = Array.getLength(arrayRhs);
            int length = lhsLength + rhsLength;
            Object result = Array.newInstance(componentType, length);// 创建一个类型为 componentType, 长度为length的新数组
            for (int m = 0; m < length; ++m) {
                if (m < lhsLength) {
                    Array.set(result, m, Array.get(arrayLhs, m));
                } else {
                    Array.set(result, m, Array.get(arrayRhs, m - lhsLength));
                }
            }
            return result;
        }
    }
}

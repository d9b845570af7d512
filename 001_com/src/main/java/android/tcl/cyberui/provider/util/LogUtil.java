package android.tcl.cyberui.provider.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * The utility class for log, all the log method should be static
 * so that all the class can use this tool to avoid using individual Log TAG
 */
public class LogUtil {
    /**
     * When this is non-empty it replaces every caller's tag. See getTag.
     */
    private static String sGlobalTag = "cyber.provider";
    /**
     * A message is written when its priority is at least this level. With the default 0 all levels
     * pass. setLogLevel(Log.INFO), which is 4, keeps i, w and e and drops v (2) and d (3).
     */
    private static int sLogLevel;
    private static String sPrefix = "";
    private static boolean isDebug = false;

    public static void setGlobalTag(String tag) {
        sGlobalTag = tag;
    }

    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }

    public static void setPrefix(String prefix) {
        sPrefix = prefix;
    }

    /**
     * Exception测试，推荐用 ifDebug(String, String)
     */
    public static void setDebug(boolean isDebug) {
        LogUtil.isDebug = isDebug;
    }

    /**
     * Set some value in you method to track the code, this method
     * should distinguish between release and debug mode.
     */
    public static void v(String tag, String tagMore) {
        // pre 1 skips this two-argument frame, so the reported method is the one that called
        // v(tag, msg).
        v(tag, tagMore, 1);
    }

    public static void v(String tag, String tagMore, int pre) {
        if (Log.VERBOSE >= sLogLevel) {
            Log.v(getTag(tag), getStackMsg(tagMore, pre));
        }
    }

    private static String getTag(String tag) {
        if (!TextUtils.isEmpty(sGlobalTag)) {
            tag = sGlobalTag;
        }
        return tag;
    }

    /**
     * Use this method when want give some hint for tester or user like importance event or error
     */
    public static void i(String tag, String tagMore) {
        i(tag, tagMore, 1);
    }

    public static void i(String tag, String tagMore, int pre) {
        if (Log.INFO >= sLogLevel) {
            Log.i(getTag(tag), getStackMsg(tagMore, pre));
        }
    }

    /**
     * Use this method when want give some hint for developer not for user,
     * and it's used for reviewing code
     */
    public static void d(String tag, String tagMore) {
        d(tag, tagMore, 1);
    }

    public static void d(String tag, String tagMore, int pre) {
        if (Log.DEBUG >= sLogLevel) {
            Log.d(getTag(tag), getStackMsg(tagMore, pre));
        }
    }

    /**
     * 必须要变成isDebug，否则无法全局对所有日志做开关
     */
    public static void ifDebug(String tag, String msg) {
        ifDebug(tag, msg, 1);
    }

    public static void ifDebug(String tag, String msg, int level) {
        // Writes only after setDebug(true), and the message still goes through the DEBUG level
        // filter.
        if (isDebug) {
            // level + 1 skips this ifDebug frame as well.
            d(tag, msg, level + 1);
        }
    }


    /**
     * is not very likely to appear in release, but no more than tag of
     * error
     */
    public static void w(String tag, String tagMore) {
        w(tag, tagMore, 1);
    }

    public static void w(String tag, String tagMore, int pre) {
        if (Log.WARN >= sLogLevel) {
            Log.w(getTag(tag), getStackMsg(tagMore, pre));
        }
    }

    /**
     * The core event excepetion or release fatal error
     */
    public static void e(String tag, String tagMore) {
        e(tag, tagMore, 1);
    }

    public static void e(String tag, String tagMore, int pre) {
        if (Log.ERROR >= sLogLevel) {
            Log.e(getTag(tag), getStackMsg(tagMore, pre));
        }
    }

    /**
     * 打印堆栈信息
     */
    public static String getStackMsg(String tagMore, int pre) {
        // The +2 skips getStackMsg and the three-argument level method. For v(tag, msg), pre 1
        // becomes 3, and findInvokeElement returns elements[i + 4]. That is the caller of v(tag,
        // msg), counted from the findInvokeElement frame at i.
        StackTraceElement stackTraceElement = findInvokeElement(pre + 2);
        String prefix = sPrefix;
        if (prefix == null) {
            prefix = "";
        }

        // When no frame is found, the message gets only the prefix and no class or method name.
        if (stackTraceElement == null) {
            return prefix + tagMore;
        } else {
            String fullName = stackTraceElement.getClassName();
            String simpleName = getSimpleName(fullName);
            // For example, class a.b.Foo and method bar give "Foo.bar():: msg", with sPrefix in
            // front.
            return prefix + simpleName + '.' + stackTraceElement.getMethodName() + "():: " + tagMore;
        }
    }

    //寻找到调用log的Element
    private static StackTraceElement findInvokeElement(int pre) {
        Thread thread = Thread.currentThread();
        StackTraceElement[] elements = thread.getStackTrace();
        for (int i = 0; i < elements.length; i++) {
            StackTraceElement element = elements[i];
            String className = element.getClassName();
            // The first LogUtil frame in the stack is findInvokeElement itself, and the offset is
            // counted from it.
            if (className.equals(LogUtil.class.getName())) {
                int pos = elements.length - pre - 1;
                if (pos >= 0 && pos < elements.length) {
                    return elements[i + pre + 1];
                }
            }
        }
        return null;
    }

    /**
     * 对于很长的类名，做个简化
     *
     * @param fullName 完整的类名
     * @return 简称的类名
     */
    public static String getSimpleName(String fullName) {
        String simpleName = fullName;
        // "a.b.Foo" becomes "Foo". A name with no dot, a leading dot only, or a trailing dot is
        // returned unchanged.
        int offset = fullName.lastIndexOf('.');
        if (offset > 0) {
            if (offset + 1 < fullName.length()) {
                simpleName = fullName.substring(offset + 1);
            }
        }
        return simpleName;
    }
}

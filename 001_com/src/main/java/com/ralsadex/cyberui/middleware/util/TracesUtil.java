package com.ralsadex.cyberui.middleware.util;

import androidx.core.os.TraceCompat;

/**
 * Trace追踪工具类
 * 封装原有的TraceCompat类方法
 * 此类严禁放于公共基础工程
 * 该类对应用开放使用
 * <p>
 * 注意 ：不可嵌套
 * a() {//anything 耗时计算方法
 *
 * TracesUtil.beginSection("oo");
 * //todo
 * TracesUtil.endSection();。放于方法底部，防止出现try-catch异常中断trace导致嵌套异常
 * }
 * <p>
 * c() {//anything 耗时计算方法
 *
 * TracesUtil.beginSection("oo");
 * //todo
 * TracesUtil.endSection();
 * }
 */
public class TracesUtil {

    /**
     * Tracing is off by default, and every method here does nothing until setTraceable(true).
     * Change the flag only while no section is open, or the begin and end calls no longer pair up.
     */
    private static boolean traceEnable = false;

    public static void setTraceable(boolean enable) {
        traceEnable = enable;
    }

    /**
     * 对TraceCompat.beginSection(@NonNull String sectionName)的简单封装，方便管理。
     *
     * @param sectionName 底层方法有放空指针判断，这样做因为放于catch中本身的消耗时间，所以只做了开关控制，
     *                    放空指针与除0员保留，详见TraceCompat的源码
     */
    public static void beginSection(String sectionName) {
        if (traceEnable) {
            // The "cyber_" prefix groups this app's sections in the trace.
            TraceCompat.beginSection("cyber_" + sectionName);
        }
    }

    /**
     * 调用次方法时，确保已调用了 {@link TracesUtil#beginSection(String)}.
     * <p>
     * 为了保证与beginSection对应，在没有初始化时，不会调用
     * {@link TraceCompat#endSection()}.
     * <p>
     * 详见{@link TracesUtil#beginSection(String)}
     */
    public static void endSection() {
        // This is guarded by the same flag as beginSection, so a begin that was skipped is never
        // matched by a stray end.
        if (traceEnable) {
            TraceCompat.endSection();
        }
    }

    public static final int LIFECYCLE_TYPE_CREATE = 1;//active
    public static final int LIFECYCLE_TYPE_START = 2;//active
    public static final int LIFECYCLE_TYPE_RESUME = 3;//active
    public static final int LIFECYCLE_TYPE_PAUSE = 4;//un
    public static final int LIFECYCLE_TYPE_STOP = 5;//un

    /**
     * 追踪页面的生命周期回调时间。通常放于回调的【起始】位置
     * 因为[句柄操作，消息机制；view的渲染（testTraceable -》 findViewbyid-》 setContentView）]的耗时统计基本完成。
     * 所以较少关注此类耗时
     *
     * @param lifeType   生命周期的类型 枚举 LIFECYCLE_TYPE可视范围内
     * @param activity   活动页面类
     */
    public static void activtyLifeRecycle(int lifeType, Class activity) {
        // This only opens a section, so the caller must follow with endSection. An unknown
        // lifeType opens nothing, and a following endSection then has no matching begin.
        if (traceEnable) {
            String activityName = "";
            // A null activity gives an empty name, not an exception.
            if (activity != null) {
                activityName = activity.getSimpleName();
            }
            switch (lifeType) {
                case LIFECYCLE_TYPE_CREATE:
                    TraceCompat.beginSection("cyber_" + activityName + " create");
                    break;
                case LIFECYCLE_TYPE_START:
                    TraceCompat.beginSection("cyber_" + activityName + " start");
                    break;
                case LIFECYCLE_TYPE_RESUME:
                    TraceCompat.beginSection("cyber_" + activityName + " resume");
                    break;
                case LIFECYCLE_TYPE_PAUSE:
                    TraceCompat.beginSection("cyber_" + activityName + " pause");
                    break;
                case LIFECYCLE_TYPE_STOP:
                    TraceCompat.beginSection("cyber_" + activityName + " stop");
                    break;
            }
        }
    }
}

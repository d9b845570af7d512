/*
 * Hands out lazily created, process-wide instances of the SDK's feature modules (report, rotate,
 * VIP charge, player, query, preload), each loaded by class name through reflection rather than
 * referenced directly. Each getter has its own lock and volatile field, so creating one module
 * never waits on another. Creation is refused until SdkInitializer reports an init result of 0. A
 * refused or failed creation returns null and leaves the field null, so the next call tries again.
 */
package com.tencent.ktsdk.main.shellmodule;

import android.util.Log;

import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.sdkinterface.ReportInterface;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_SDKMgr;

import java.lang.reflect.Constructor;

public class ModuleFactory {

    /** 模块入口管理类接口 */
    public interface ModuleEntity {
    }

    // 以下初始化方式类似于Java单例模式的实现中双重检查和synchronized的结合，可以有效保证线程安全
    private static final byte[] reportLock = new byte[0];
    /**
     * Each volatile field pairs with the lock declared just above it; the field stays null until a
     * creation succeeds.
     */
    private volatile static ReportInterface reportInstance;

    private static final byte[] playerLock = new byte[0];
    private volatile static KTTV_SDKMgr playerMgrInstance;

    private static final byte[] vipLock = new byte[0];
    private volatile static VipChargeInterface vipChargeInstance;

    private static final byte[] rotateLock = new byte[0];
    private volatile static RotateInterface rotateInstance;

    private static final byte[] queryLock = new byte[0];
    private volatile static QueryInfoInterface queryInfoInstance;

    private static final byte[] preloadLock = new byte[0];
    private volatile static PreloadInterface preloadInstance;

    /**
     * Needs the named class to have a no-argument constructor, which is made accessible so a
     * private one also works. The new object is cast to ModuleEntity, and any Throwable from
     * loading, construction or that cast is logged and yields null.
     */
    private static ModuleEntity createModuleInstance(String moduleName) {
        ModuleEntity instance = null;

        // Checked on every creation attempt, so calls made before initialization succeeds keep
        // returning null without caching anything.
        int initRst = SdkInitializer.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e("ModuleEntityFactory",
                    "### createModuleInstance:" + moduleName + ", sdk not init ready initRst:" + initRst);
            return null;
        }

        try {
            Class<?> mtaReportMng = Class.forName(moduleName);
            Constructor longConstructor = mtaReportMng.getDeclaredConstructor();
            longConstructor.setAccessible(true);
            instance = (ModuleEntity) longConstructor.newInstance();
        } catch (Throwable e) {
            Log.e("ModuleEntityFactory", "### createModuleInstance:" + moduleName + ", ex: " + e.toString());
        }
        return instance;
    }

    public static ReportInterface getReport() {
        if (reportInstance == null) {
            synchronized (reportLock) {
                if (reportInstance == null) {
                    // This narrowing cast is outside createModuleInstance's catch, so a class that
                    // is a ModuleEntity but not a ReportInterface makes getReport throw
                    // ClassCastException to its caller.
                    reportInstance = (ReportInterface) createModuleInstance(
                            "com.tencent.ktsdk.report.MtaReportMng");
                }
            }
        }

        // Can be null while the SDK is not ready or the class cannot be created, so callers must
        // check.
        return reportInstance;
    }

    public static RotateInterface getRotate() {
        if (rotateInstance == null) {
            synchronized (rotateLock) {
                if (rotateInstance == null) {
                    rotateInstance = (RotateInterface) createModuleInstance(
                            "com.tencent.ktsdk.rotate.RotateInstance");
                }
            }
        }

        return rotateInstance;
    }

    public static VipChargeInterface getVipCharge() {
        if (vipChargeInstance == null) {
            synchronized (vipLock) {
                if (vipChargeInstance == null) {
                    vipChargeInstance = (VipChargeInterface) createModuleInstance(
                            "com.tencent.ktsdk.vipcharge.VipChargeInstance");
                }
            }
        }

        return vipChargeInstance;
    }

    public static KTTV_SDKMgr getPlayer() {
        if (playerMgrInstance == null) {
            synchronized (playerLock) {
                if (playerMgrInstance == null) {
                    playerMgrInstance = (KTTV_SDKMgr) createModuleInstance(
                            "com.tencent.ktsdk.mediaplayer.KTTV_SDKMgrInstance");
                }
            }
        }

        return playerMgrInstance;
    }

    public static QueryInfoInterface getQueryInfo() {
        if (queryInfoInstance == null) {
            synchronized (queryLock) {
                if (queryInfoInstance == null) {
                    queryInfoInstance = (QueryInfoInterface) createModuleInstance(
                            "com.tencent.ktsdk.query.QueryInfoMng");
                }
            }
        }

        return queryInfoInstance;
    }

    public static PreloadInterface getPreload() {
        if (preloadInstance == null) {
            synchronized (preloadLock) {
                if (preloadInstance == null) {
                    preloadInstance = (PreloadInterface) createModuleInstance(
                            "com.tencent.ktsdk.preload.PreloadInstance");
                }
            }
        }

        return preloadInstance;
    }
}

package com.tencent.ktsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralsadex.cyberui.start.StartSetup;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.InitConfig;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts the stub servers and the video SDK as the launcher's TencentUniSDKUtil does. */
public final class KtsdkTestSdk {
    private KtsdkTestSdk() {
    }

    /** Returns the init result: 0 when the SDK is ready, else the shell's error code. */
    public static int start() throws InterruptedException {
        StartSetup.beforeApplication();
        final CountDownLatch done = new CountDownLatch(1);
        final int[] result = {-1};
        InitConfig config = new InitConfig.Builder("TCL", "LAUNCHER", "10035", "ICNTV", "key").build();
        UniSDKShell.init(RuntimeEnvironment.getApplication(), config, new UniSDKShell.DynamicLibsLoadCallBack() {
            @Override
            public void libsLoadFinished() {
                result[0] = 0;
                done.countDown();
            }

            @Override
            public void libsLoadFailed(int errorCode, String message) {
                result[0] = errorCode;
                done.countDown();
            }
        });
        done.await(30, TimeUnit.SECONDS);
        return result[0];
    }

    /** Lets the main looper run until the condition holds, for at most 30 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        return await(condition, 30000);
    }

    /** Lets the main looper run until the condition holds, for at most the given time. */
    public static boolean await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}

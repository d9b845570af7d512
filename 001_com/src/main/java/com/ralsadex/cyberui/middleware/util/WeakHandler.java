package com.ralsadex.cyberui.middleware.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 例子：
public class TestHandler extends WeakHandler<TestActivity> {

    private static final int TEST_DELAY = 5000;
    private static final int WHAT = 1000;
    public TestHandler(TestActivity reference) {
        super(Looper.getMainLooper(),reference);

        sendEmptyMessageDelayed(WHAT,TEST_DELAY);
    }
    @Override
    public void handleMessage(TestActivity activity, Message msg) {
        if(activity == null)
            return;
        if(msg.what == WHAT){
            //do anything
        }

    }
}


 */
public abstract class WeakHandler<T> extends Handler {
    /**
     * The weak reference keeps pending messages from holding the target alive.
     */
    protected WeakReference<T> reference;
    public WeakHandler(Looper looper,T imp){
        super(looper);
        reference = new WeakReference<T>(imp);
    }
    /**
     * Without a looper, Handler binds to the current thread's Looper.
     */
    public WeakHandler(T imp) {
        reference = new WeakReference<T>(imp);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T t = reference.get();
        // Once the target is collected, its messages are dropped, so the subclass callback always
        // gets a non-null target.
        if(t == null)
            return;
        handleMessage(t,msg);
    }

    protected abstract void handleMessage(T imp, Message msg);
}

package com.ralsadex.cyberui.start;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * The host's binds as the device's: a bind to a service that no installed app has (its app is not
 * installed, or has no such service) fails and connects nothing, where Robolectric would connect it
 * with an empty binder; the app's own services and the services that the start's install line makes
 * present still bind. A connection that is bound to a service already is connected once, however
 * often it is bound again, until it is unbound; Robolectric would connect it at each bind. An unbind
 * calls no onServiceDisconnected (the device calls that only when the service's process dies), where
 * Robolectric would call it. What the start does as the application is created, before its onCreate
 * (the apps that the TV has installed), runs there. An activity start for an intent with no action,
 * component, package, data, type or selector finds no activity, as on the device, where Robolectric's
 * resolver would match it to any filter with the default category.
 */
@Implements(Instrumentation.class)
public class HostInstrumentation extends ShadowInstrumentation {
    private final Map<ServiceConnection, ComponentName> bound = new HashMap<>();
    /** Runs with the created application before its onCreate. */
    static Consumer<Application> beforeCreate = created -> { };

    @Implementation
    protected void callApplicationOnCreate(Application created) {
        beforeCreate.accept(created);
        // as the real one does
        created.onCreate();
    }

    @Override
    @Implementation
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options) {
        unanswered(intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    @Implementation
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target,
            Intent intent, int requestCode, Bundle options) {
        unanswered(intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    /** The device's resolver answers an intent that names nothing to match with no activity. */
    private static void unanswered(Intent intent) {
        if (intent.getAction() == null && intent.getComponent() == null && intent.getPackage() == null
                && intent.getData() == null && intent.getType() == null && intent.getSelector() == null) {
            throw new ActivityNotFoundException("No Activity found to handle " + intent);
        }
    }

    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName cn = installed(intent);
        return cn != null && (cn.equals(bound.put(connection, cn)) || super.bindService(intent, connection, flags));
    }

    @Override
    protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
        ComponentName cn = installed(intent);
        return cn != null && (cn.equals(bound.put(connection, cn)) || super.bindService(intent, flags, executor, connection));
    }

    @Override
    protected void unbindService(ServiceConnection connection) {
        bound.remove(connection);
        setUnbindServiceCallsOnServiceDisconnected(false);
        super.unbindService(connection);
    }

    /** The installed service that answers the intent, or null. */
    private static ComponentName installed(Intent intent) {
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        return ri == null || ri.serviceInfo == null ? null : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
    }
}

/*
 * Split install manager that keeps the inherited behaviour for attaching the service and for
 * installing, while update checks go to UpdateManager. startInstall only adds logging before the
 * inherited install runs.
 */
package com.ralsadex.plugin.core;

import android.content.Context;
import android.util.Log;

import com.google.android.play.core.splitinstall.SplitInstallManagerImpl;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallService;
import com.google.android.play.core.splitinstall.SplitUpdateCallBack;
import com.google.android.play.core.tasks.Task;

public class CustomInstallManager extends SplitInstallManagerImpl {

    private String TAG_INSTALL = "installSplit";

    @Override
    public void attatchService(SplitInstallService service, Context context) {
        super.attatchService(service, context);
    }

    @Override
    public void checkUpdate(Context context, SplitUpdateCallBack updateCallBack) {
        // A new UpdateManager is built for every check; it holds no fields, so nothing carries
        // over from one check to the next.
        new UpdateManager().checkUpdate(context,updateCallBack);
    }


    @Override
    public Task<Integer> startInstall(SplitInstallRequest request) {
        // The module names are logged, or nothing after the prefix when the request has no name
        // list, before the request goes to the superclass.
        Log.d(TAG_INSTALL, "开始安装插件 " + (request.getModuleNames() == null ? "" : request.getModuleNames().toString()));
        if (getInstalledModules().containsAll(request.getModuleNames())) {
            return super.startInstall(request);
        }
        Log.d(TAG_INSTALL, "真正执行startInstall");
        return super.startInstall(request);
    }

}

/*
 * Implements the channel component by launching MlChannelActivity with the requested tab name. The
 * attach and detach hooks do nothing.
 */
package com.ralsadex.mlauncher.mlchannel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class MlChannelApiImpl implements MlChannelApi {

    private static final String TAG = MlChannelApiImpl.class.getSimpleName();


    @Override
    public void attach(final Application application, Map<String, String> params) {

    }

    @Override
    public void startChannelActivity(Context context, String tabName) {
        Intent intent = new Intent(context, MlChannelActivity.class);
        // The tab name is passed as the "tabName" extra, and the launched activity must read it
        // under that same key.
        intent.putExtra("tabName", tabName);
        context.startActivity(intent);
    }

    @Override
    public String getChannelActivityName() {
        return "";
    }

    @Override
    public void detach() {

    }

}

/*
 * Receives history/favorite broadcasts and hands the recognised ones to HisReceiverIntentService
 * for background handling. Actions missing from ReceiverConst.AllActionlist are ignored. For a
 * matching action, the broadcast's extras bundle and action string are copied into a service
 * intent, under the keys the service reads back.
 */
package com.ralsadex.cyberui.recents.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.recents.base.data.entity.ReceiverConst;

public class HisFavBroadcastReceiverPlugin extends BroadcastReceiver {
    private static final String TAG = HisFavBroadcastReceiverPlugin.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Log.d(TAG, "onReceive action is:" + intent.getAction());
        if (ReceiverConst.AllActionlist.contains(intent.getAction())) {
            Intent docIntent = new Intent(context, HisReceiverIntentService.class);
            docIntent.setAction(HisReceiverIntentService.SERVICE_ACTION);
            // The whole extras bundle is nested as one extra. The service reads it back with
            // getBundleExtra.
            docIntent.putExtra(HisReceiverIntentService.KEY_HISTORY_DATA, intent.getExtras());
            docIntent.putExtra(HisReceiverIntentService.KEY_HISTORY_ACTION, intent.getAction());
            // If the service cannot be started, the exception is logged and the broadcast is
            // dropped without a retry.
            try {
                context.startService(docIntent);
            } catch (Exception e) {
                Logger.e(TAG, "onReceive: error:" + e);
            }
        }
    }

}

/*
 * Runnable that broadcasts a Template_Update intent with zero delay and the tab-changed,
 * layout-changed and immediate-update flags all set, so the receiver refreshes the template right
 * away.
 */
package com.ralsadex.cyberui.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LoadTemplateRunnable implements Runnable {
	private Context context;
	private boolean isRunning = false;
	private static final String TAG = "LoadTemplateRunnable";

	public LoadTemplateRunnable(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// The flag is set before broadcasting and never cleared. After the first run, isRunning
		// stays true for the life of this object.
		isRunning = true;
		Log.v(TAG, "update template because of emptyPage");
		Intent intent = new Intent("com.ralsadex.cyberui.Template_Update");
		intent.putExtra("delaytime", 0);
		intent.putExtra("istabChanged", true);
		intent.putExtra("layoutChanged", true);
		intent.putExtra("updateImmediately", true);
		context.sendBroadcast(intent);
	}

	public boolean isRunning() {
		return isRunning;
	}

}

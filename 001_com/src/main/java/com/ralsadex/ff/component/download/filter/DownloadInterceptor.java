/*
 * Last chain step: it ties the task to its Activity's lifecycle when it can, then hands the task
 * to the dispatcher.
 */
package com.ralsadex.ff.component.download.filter;

import android.app.Activity;
import android.app.FragmentManager;

import com.ralsadex.ff.component.download.core.DownloadClient;
import com.ralsadex.ff.component.download.core.SingleDownloadTaskRecord;
import com.ralsadex.ff.component.download.lifecycle.DownloadFragment;
import com.ralsadex.ff.component.download.scheduler.AutoScheduler;

public class DownloadInterceptor implements Interceptor<SingleDownloadTaskRecord> {

    private static String FRAGMENT_TAG = "DownloadTask";

    private DownloadClient downloadClient;

    public DownloadInterceptor(DownloadClient downloadClient) {
        this.downloadClient = downloadClient;
    }

    @Override
    public void excute(int index, SingleDownloadTaskRecord record, Chain chain) {
        // Only an Activity context gets tracking and a fragment; any other context goes straight
        // to enqueue.
        if (record.context instanceof Activity) {
            FragmentManager fragmentManager = ((Activity) record.context).getFragmentManager();
            downloadClient.scheduler.track(record);
            // One fragment per activity and scheduler, so each client still follows the lifecycle.
            String tag = FRAGMENT_TAG + downloadClient.scheduler.hashCode();
            if (fragmentManager.findFragmentByTag(tag) == null) {
                // The client's scheduler must be an AutoScheduler, or this cast throws. The
                // fragment forwards lifecycle callbacks to that scheduler.
                DownloadFragment fragment = new DownloadFragment((AutoScheduler) downloadClient.scheduler);
                // commitAllowingStateLoss lets the add go through even after the Activity has
                // saved its state. executePendingTransactions makes the fragment findable by tag
                // at once, so a task started right after this one does not add a second fragment.
                fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
        // Does not call chain.process, so any interceptor added after this one never runs.
        downloadClient.dispatcher.enqueue(record);

    }
}

/*
 * Schedules one row's exposure upload on a main-thread Handler. doViewDelayReport posts a Runnable
 * after a delay, cancelViewDelayReport removes it, and when it runs doViewReportUpLoad sends the
 * stored bean. ExposedViewHolder sets the bean on bind and ExposeScrollReporter drives the
 * scheduling, so the upload sends whichever bean was bound last.
 */
package com.ralsadex.cyberui.subject.expose.impl;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.IntDef;

import com.ralsadex.cyberui.subject.expose.base.BaseExposeBean;
import com.ralsadex.cyberui.subject.expose.subject.SubjectExposedReportUtil;
import com.ralsadex.cyberui.subject.expose.subject.data.SubjectExposeBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 这个类拿来处理单个条目的延迟曝光上报
 */
public class ViewReportManager {
    private final static String TAG = ViewReportManager.class.getSimpleName();
    /**
     * 是否已发出延迟上报
     */
    private boolean hasSendDelayReport;

    private BaseExposeBean mExposeBean;

    /**
     * Set by ExposeScrollReporter from the row's place among the tracked rows, as one of the
     * INDEXTYPE values.
     */
    private int currentIndexType;
    /**
     * index的类型: 普通、首个、末个
     */
    @IntDef({INDEXTYPE_NORMAL, INDEXTYPE_FIRST, INDEXTYPE_LAST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface INDEX_TYPE {
    }

    public final static int INDEXTYPE_NORMAL = 0;
    public final static int INDEXTYPE_FIRST = 1;
    public final static int INDEXTYPE_LAST = 2;


    private final Runnable mViewReportRunnable = new Runnable() {
        @Override
        public void run() {
            doViewReportUpLoad();
        }
    };
    /**
     * Bound to the main looper, so the upload runs on the UI thread; the single Runnable instance
     * is what lets removeCallbacks find a pending post.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void doViewReportUpLoad() {
        // 移除掉待执行的延迟上报
        mHandler.removeCallbacks(mViewReportRunnable);

        // Only a SubjectExposeBean is uploaded, and a null bean or any other type skips the
        // upload.
        if (mExposeBean instanceof SubjectExposeBean) {
            SubjectExposedReportUtil.uploadExposedData((SubjectExposeBean) mExposeBean);
        }

        hasSendDelayReport = true;
    }


    /**
     * ViewHolder绑定数据的时候,设置一下这个上报Bean对象
     */
    public void setExposedBean(BaseExposeBean mExposeBean) {
        this.mExposeBean = mExposeBean;
    }

    public void doViewDelayReport(int delayTime) {
        // Posting before an earlier post has run queues a second run, which is why
        // ExposeScrollReporter cancels first.
        mHandler.postDelayed(mViewReportRunnable, delayTime);
        hasSendDelayReport = true;
    }

    /**
     * 取消尚未执行的延迟上报
     */
    public void cancelViewDelayReport() {
        if (hasSendDelayReport) {
            mHandler.removeCallbacks(mViewReportRunnable);
            hasSendDelayReport = false;
        }
    }

    /**
     * 条目完全消失时取消所有上报事件
     */
    public void cancelAllViewEvent() {
        cancelViewDelayReport();
    }

    public interface OnViewReportCallback {
        void viewReport(BaseExposeBean bean, int currentIndexType);
    }

    public int getCurrentIndexType() {
        return currentIndexType;
    }

    public void setCurrentIndexType(int currentIndexType) {
        this.currentIndexType = currentIndexType;
    }
}

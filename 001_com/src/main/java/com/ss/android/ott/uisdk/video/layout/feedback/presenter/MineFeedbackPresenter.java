/*
 * Submits feedback text through FeedbackRepository and reports the result to a FeedbackView.
 * FeedbackRecordStore tracks sent texts so the same text can't be submitted twice.
 */
package com.ss.android.ott.uisdk.video.layout.feedback.presenter;

import android.text.TextUtils;

import com.ixigua.lightrx.Subscriber;
import com.ss.android.ott.uisdk.mvp.BasePresenter;
import com.ss.android.ott.uisdk.video.layout.feedback.FeedbackContract;
import com.ss.android.ott.uisdk.video.layout.feedback.FeedbackStore.FeedbackRecordStore;
import com.ss.android.ott.uisdk.video.layout.feedback.model.FeedbackRepository;

public class MineFeedbackPresenter extends BasePresenter {
    private FeedbackRepository repository;
    private FeedbackContract.FeedbackView feedbackView;

    public MineFeedbackPresenter(FeedbackContract.FeedbackView feedbackView) {
        this.repository = new FeedbackRepository();
        this.feedbackView = feedbackView;
    }

    public boolean submit(final String content) {
        // Returns false without posting when content is empty or was already sent (recorded).
        if (TextUtils.isEmpty(content) || FeedbackRecordStore.instance.isRecorded(content)) {
            return false;
        }
        // The text is recorded before the request starts, so an identical submit made while this
        // one is in flight is refused.
        FeedbackRecordStore.instance.record(content);
        addSubscription(repository.postFeedback(content).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                feedbackView.onFeedbackError();
                // On failure the text is un-recorded so the user can retry the same content. On
                // success it stays recorded, which blocks resending that exact text.
                FeedbackRecordStore.instance.remove(content);
            }

            @Override
            public void onNext(String response) {
                onResult(response);
            }

            private void onResult(String response) {
                feedbackView.onFeedbackSuccess();
            }
        }));
        // true means a request was started, not that it succeeded; the outcome arrives later
        // through the view callbacks.
        return true;
    }
}

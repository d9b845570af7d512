/*
 * Callbacks that tell a feedback screen whether its submitted post succeeded or failed.
 */
package com.ss.android.ott.uisdk.video.layout.feedback;

public interface FeedbackContract {

    interface FeedbackView {
        void onFeedbackSuccess();
        void onFeedbackError();
    }

}

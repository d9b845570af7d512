package com.ss.android.ott.uisdk.video.layout.feedback;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.video.layout.feedback.presenter.MineFeedbackPresenter;
import com.ss.android.ott.uisdk.widget.CommonButton;
import com.ss.android.ott.uisdkadapter.R;

import java.util.HashSet;
import java.util.Set;

/**
 * The feedback panel. The user picks a problem from the list and it is posted to the feedback
 * server, once: a text already sent is not sent again. A result page then tells how the post went;
 * it is the panel's one sub page, which Back closes first. The last entry opens the QR code dialog
 * that leads to the feedback form on a phone.
 */
public class FeedbackStore extends FrameLayout implements FeedbackContract.FeedbackView {
    private final MineFeedbackPresenter presenter = new MineFeedbackPresenter(this);
    private final LinearLayout listPage;
    private final TextView resultPage;

    public FeedbackStore(Context context) {
        super(context);
        setBackgroundColor(0xF2141A22);
        int gap = ScreenUtils.scaleByTwo(10f);
        listPage = new LinearLayout(context);
        listPage.setOrientation(LinearLayout.VERTICAL);
        listPage.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(context);
        title.setText(R.string.mine_feedback_user_title);
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleByTwo(28f));
        title.setPadding(0, 0, 0, gap * 2);
        listPage.addView(title);
        for (final String option : getResources().getStringArray(R.array.feedback_options)) {
            addEntry(option, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit(option);
                }
            }, gap);
        }
        addEntry(getResources().getString(R.string.feedback_scan_qrcode), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    new PopQRCodeDialog((Activity) getContext()).show();
                }
            }
        }, gap);
        addView(listPage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        resultPage = new TextView(context);
        resultPage.setTextColor(0xFFFFFFFF);
        resultPage.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleByTwo(24f));
        resultPage.setGravity(Gravity.CENTER);
        // Focusable so that keys stay in the panel while the result shows.
        resultPage.setFocusable(true);
        resultPage.setVisibility(GONE);
        addView(resultPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void addEntry(String text, OnClickListener listener, int gap) {
        CommonButton button = new CommonButton(getContext());
        button.setDescString(text);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.scaleByTwo(220f), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = gap;
        listPage.addView(button, params);
    }

    private void submit(String content) {
        showResult(presenter.submit(content) ? R.string.feedback_sending : R.string.feedback_already_sent);
    }

    @Override
    public void onFeedbackSuccess() {
        showResult(R.string.feedback_success);
    }

    @Override
    public void onFeedbackError() {
        showResult(R.string.feedback_error);
    }

    private void showResult(int text) {
        resultPage.setText(text);
        listPage.setVisibility(GONE);
        resultPage.setVisibility(VISIBLE);
        resultPage.requestFocus();
    }

    public boolean isSubPageShowing() {
        return resultPage.getVisibility() == VISIBLE;
    }

    public void hideSubPage() {
        if (isSubPageShowing()) {
            resultPage.setVisibility(GONE);
            listPage.setVisibility(VISIBLE);
            listPage.getChildAt(1).requestFocus();
        }
    }

    public boolean canGoBack() {
        return isSubPageShowing();
    }

    public void goBack() {
        hideSubPage();
    }

    /** Back to the list, with the first entry focused. */
    public void reset() {
        hideSubPage();
        listPage.getChildAt(1).requestFocus();
    }

    /** The feedback texts sent (or being sent) since the start; each is sent once. */
    public static final class FeedbackRecordStore {
        public static final FeedbackRecordStore instance = new FeedbackRecordStore();

        private final Set<String> recorded = new HashSet<>();

        private FeedbackRecordStore() {
        }

        public synchronized boolean isRecorded(String content) {
            return recorded.contains(content);
        }

        public synchronized void record(String content) {
            recorded.add(content);
        }

        public synchronized void remove(String content) {
            recorded.remove(content);
        }
    }
}

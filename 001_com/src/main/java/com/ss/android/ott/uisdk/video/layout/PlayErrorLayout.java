/*
 * Implements a play-error overlay as a centred, translucent black panel that starts hidden. show
 * formats a string resource with two integers into the tip text and makes the panel visible. hide
 * makes it gone, and isErrorShowing reports visibility. Clicks are accepted but do nothing.
 */
package com.ss.android.ott.uisdk.video.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.ott.uisdk.video.layer.PlayErrorViewContract;
import com.ss.android.ott.uisdkadapter.R;

public class PlayErrorLayout extends LinearLayout implements View.OnClickListener, PlayErrorViewContract.PlayErrorView {

    private TextView mPlayErrorView;

    public PlayErrorLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_layer_play_error, this);
        mPlayErrorView = findViewById(R.id.tv_play_error_tip);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        setBackgroundResource(R.color.black_80);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void show(int errorRes, int arg0, int arg1) {
        // The resource text is used as a format pattern with arg0 and arg1 as its arguments. For
        // example, "%d of %d" with 2 and 5 becomes "2 of 5".
        mPlayErrorView.setText(String.format(getContext().getString(errorRes), arg0, arg1));
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean isErrorShowing() {
        return getVisibility() == VISIBLE;
    }
}

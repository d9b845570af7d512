/*
 * Provides an abstract status bar item in which the text view itself is the item, styled in the
 * constructor and able to react to broadcasts. The constructor calls the abstract
 * installIntentFilter first so a subclass can set mIntentFilter. It then creates the receiver,
 * adds this view as its listener and registers it only if a filter was set. mContext is static, so
 * every instance shares the context of the most recently constructed one.
 */
package com.ralsadex.cyberui.status.statusbar.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ralsadex.cyberui.middleware.widget.FontTextView;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.StatusbarReceiver;
import com.ralsadex.uicompat.TCLTextView;

import javax.annotation.Nullable;

public abstract class StatItemView_U extends FontTextView implements StatusbarReceiver.OnReceiveListener {
    private static final int DEFAULT_MARGIN_HORIZONTAL = 12;
    /**
     * Static: each new instance overwrites it for all instances.
     */
    protected static Context mContext;
    protected IntentFilter mIntentFilter = null;
    protected StatusbarReceiver mInstallReceiver = null;
    private boolean mShownFlag = false;
    /**
     * Tracks registration so unregister only calls the Context after a successful register.
     */
    private boolean mReceiverRegistered;

    protected StatItemView_U(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Runs inside the super constructor, before any subclass field initialisers.
        installIntentFilter();
        mInstallReceiver = new StatusbarReceiver();
        mInstallReceiver.addReceiverListener(this);
        registerBroadcastReceiver(mContext);
        this.setFocusable(false);

        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        linearLayoutParams.leftMargin = getMarginLeft();
        linearLayoutParams.rightMargin = getMarginRight();
        this.setLayoutParams(linearLayoutParams);
        setPadding(0, 0, 0, 0);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                .getDimension(R.dimen.statusbar_toast_time_txtsize));
        TCLTextView.setTextViewTypeface(this, "Roboto-Medium");
        setTextColor(mContext.getResources().getColor(R.color.white_4dffffff));
    }


    protected StatItemView_U(Context context) {
        this(context, null);
    }

    protected abstract void installIntentFilter();

    public void registerBroadcastReceiver(Context context) {
        // Unlike unregister, this has no already-registered check, so a second call registers the
        // same receiver again.
        if (mIntentFilter != null) {
            context.registerReceiver(mInstallReceiver, mIntentFilter);
            mReceiverRegistered = true;
        }
    }

    public void unregisterBroadcastReceiver(Context context) {
        if (mInstallReceiver != null && mReceiverRegistered) {
            context.unregisterReceiver(mInstallReceiver);
            mReceiverRegistered = false;
        }
    }

    protected void setShownFlag(boolean flag) {
        mShownFlag = flag;
    }

    protected boolean getShownFlag() {
        return mShownFlag;
    }

    @Override
    public void onReceive(Intent intent) {
    }

    /**
     * Adds the margins to the measured width, which is 0 before the first measure; with default
     * margins that gives 12 + 12 + 0 = 24.
     */
    public float getIconWidth() {
        return getMarginLeft() + getMarginRight() + getMeasuredWidth();
    }

    protected float getIconWidthWithoutMargin() {
        // Reads a fixed dimension resource rather than the measured width, and adds no margins.
        return mContext.getResources().getDimension(R.dimen.statusbar_toast_message_width);
    }

    protected int getMarginLeft() {
        return DEFAULT_MARGIN_HORIZONTAL;
    }

    protected int getMarginRight() {
        return DEFAULT_MARGIN_HORIZONTAL;
    }

}

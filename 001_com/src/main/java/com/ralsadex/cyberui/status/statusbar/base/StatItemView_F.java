/*
 * Provides an abstract vertical status bar item that holds an icon and can react to broadcasts.
 * The constructor order matters. installIntentFilter runs first so a subclass can set
 * mIntentFilter, then the receiver is created and this view is added as its listener.
 * registerBroadcastReceiver registers it only when a filter exists. Because these hooks run inside
 * the super constructor, subclass field initialisers have not run yet. Clicks go to startApp, and
 * width, margin and icon-size hooks shape the layout built in initUI.
 */
package com.ralsadex.cyberui.status.statusbar.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;
import com.ralsadex.cyberui.status.statusbar.StatusbarReceiver;

public abstract class StatItemView_F extends LinearLayout
        implements View.OnClickListener, StatusbarReceiver.OnReceiveListener {
    /**
     * Pixel values used as-is, with no density scaling.
     */
    private static final int DEFAULT_MARGIN_HORIZONTAL = 12;
    private static final int ICON_HEIGHT = 40;
    private static final int ICON_WIDTH = 40;
    public View icon;
    protected AutoRunTextView txt;
    protected String TAG = getClass().getSimpleName();
    protected IntentFilter mIntentFilter = null;
    /**
     * Guards register and unregister so neither reaches the Context twice in a row.
     */
    protected boolean isRegisterReceiver = false;
    protected StatusbarReceiver mInstallReceiver;
    protected Context mContext;
    private boolean mShownFlag = false;

    public StatItemView_F(Context context) {
        super(context);
        mContext = context;
        // Empty by default, leaving mIntentFilter null, so no receiver is registered unless a
        // subclass sets a filter here.
        installIntentFilter();
        mInstallReceiver = new StatusbarReceiver();
        mInstallReceiver.addReceiverListener(this);
        registerBroadcastReceiver(mContext);
        // Runs after registration, so a broadcast handled before the children exist would see icon
        // and txt still null.
        initUI();
        setOnClickListener(this);
        setFocusable(false);
    }

    protected void installIntentFilter() {
    }
    
    protected void initUI() {
        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        linearLayoutParams.leftMargin = getMarginLeft();
        linearLayoutParams.rightMargin = getMarginRight();
        setLayoutParams(linearLayoutParams);
        setOrientation(VERTICAL);

        icon = new ImageView(mContext);
        // The text view is created but not added to this layout here; a subclass must add it for
        // it to show.
        txt = new AutoRunTextView(mContext);

        LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(getIconWidth(), getIconHeight());
        linearParams.gravity = Gravity.CENTER;
        addView(icon, linearParams);
    }

    protected void setIconWidth(int width) {
        // The cast holds because initUI adds the icon with LinearLayout params.
        LinearLayout.LayoutParams params = (LayoutParams) icon.getLayoutParams();
        params.width = width;
        icon.setLayoutParams(params);
    }

    public void registerBroadcastReceiver(Context context) {
        if (mIntentFilter != null && !isRegisterReceiver) {
            context.registerReceiver(mInstallReceiver, mIntentFilter);
            isRegisterReceiver = true;
        }
    }

    public void unregisterBroadcastReceiver(Context context) {
        if (isRegisterReceiver) {
            context.unregisterReceiver(mInstallReceiver);
            isRegisterReceiver = false;
        }
    }

    protected void setShownFlag(boolean flag) {
        this.mShownFlag = flag;
    }

    public boolean getShownFlag() {
        return mShownFlag;
    }

    protected void setTxt(String text) {
        if (txt != null) {
            txt.setText(text);
        }
    }

    protected void setIcon(Drawable drawable) {
        if (icon != null) {
            // Sets the drawable as the background, so it is stretched to the icon bounds.
            icon.setBackground(drawable);
        }
    }

    @Override
    public void onReceive(Intent intent) {

    }

    @Override
    public void onClick(View view) {
        startApp();
    }

    public void startApp() {

    }

    /**
     * Adds the constant ICON_WIDTH, not getIconWidth(), so an overridden icon width does not
     * change it; with the defaults it is 12 + 12 + 40 = 64.
     */
    public float getStatusWidth() {
        return getMarginLeft() + getMarginRight() + ICON_WIDTH;
    }

    protected int getIconHeight() {
        return ICON_HEIGHT;
    }

    protected int getIconWidth() {
        return ICON_WIDTH;
    }

    protected int getMarginLeft() {
        return DEFAULT_MARGIN_HORIZONTAL;
    }

    protected int getMarginRight() {
        return DEFAULT_MARGIN_HORIZONTAL;
    }
}

/*
 * Provides an abstract status bar item that shows a dimmed icon beside one line of login text and
 * passes clicks to a subclass. Only the three-argument constructor stores the context, builds both
 * children through initUI and registers the view as its own click listener. A click on the row
 * therefore reaches startApp with the clicked view. Sizes, margins, colours and the first string
 * all come from resources. The icon is left without an image for subclasses or callers to set.
 */
package com.ralsadex.cyberui.status.statusbar.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsadex.cyberui.status.R;
import com.ralsadex.uicompat.TCLTextView;

public abstract class MemberView_F extends LinearLayout implements View.OnClickListener {
    /**
     * Public so callers can set the image; it stays null until initUI runs.
     */
    public ImageView iconView;
    public TCLTextView txt;
    protected Context mContext;

    /**
     * Only calls super: no context is stored, no children are built and no click listener is set,
     * so iconView and txt stay null.
     */
    public MemberView_F(Context context) {
        super(context);
    }

    public MemberView_F(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberView_F(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before initUI, which reads every resource through mContext.
        mContext = context;
        setFocusable(false);
        initUI();
        // The view listens to its own clicks, so onClick is how subclasses learn of a press.
        setOnClickListener(this);
    }

    /**
     * Creates and adds new children on each call, so a second call adds another icon and text
     * rather than replacing them.
     */
    public void initUI() {
        // The icon and the text sit in one row.
        setOrientation(LinearLayout.HORIZONTAL);
        setBackground(mContext.getResources().getDrawable
            (R.drawable.status_bar_bg));
        // Width wraps the content while height is fixed by a resource; start and end margins share
        // one dimension.
        LinearLayout.LayoutParams myLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) mContext.getResources().getDimension(R.dimen.member_status_height));
        myLayoutParams.setMarginStart((int) (mContext.getResources()
                    .getDimension(R.dimen.member_status_item_horizontal_margin)));
        myLayoutParams.setMarginEnd((int) (mContext.getResources()
                    .getDimension(R.dimen.member_status_item_horizontal_margin)));
        setLayoutParams(myLayoutParams);

        // Padding is horizontal only, so vertical placement comes from the fixed height and centre
        // gravity of the children.
        int paddingInset = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.member_status_item_horizontal_padding);
        setPadding(paddingInset, 0, paddingInset, 0);

        iconView = new ImageView(mContext);
        // The same dimension is used for width and height, so the icon is square.
        LinearLayout.LayoutParams linearLayoutParamsImg =
                new LinearLayout.LayoutParams((int) mContext.getResources()
                .getDimension(R.dimen.member_status_unlogin_icon_width),
                (int) mContext.getResources().getDimension(R.dimen.member_status_unlogin_icon_width));
        linearLayoutParamsImg.gravity = Gravity.CENTER_VERTICAL;
        iconView.setLayoutParams(linearLayoutParamsImg);
        // The icon is drawn at 30% opacity.
        iconView.setAlpha(0.3f);

        txt = new TCLTextView(mContext);
        txt.setTextColor(mContext.getResources().getColor
            (R.color.element_primary_white_30));
        // getDimension already returns pixels.
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
            .getDimension(R.dimen.element_text_size_Text_Body3));
        txt.setTCLLineHeight((int) mContext.getResources()
            .getDimension(R.dimen.element_text_Text_Body3_line_height));
        TCLTextView.setTextViewTypeface(txt, "NotoSansCJKsc-Regular");
        txt.setSingleLine(true);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        // Starts with the login string; subclasses can change it through the public txt field.
        txt.setText(mContext.getResources().getString(R.string.login_text));

        LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // This left margin is the gap between the icon and the text.
        linearParams.leftMargin = (int) mContext.getResources().
                        getDimension(R.dimen.member_status_txt_leftmargin);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        txt.setLayoutParams(linearParams);

        this.addView(iconView);
        this.addView(txt);
	}

    /**
     * Only writes a log line; nothing on screen changes.
     */
    public void setFocusChanged(boolean gainFocus) {
        Log.d("MemberReminderStatusbar", "gainFocus " + gainFocus);
    }


    @Override
    public void onClick(View view) {
        // Passes the tapped view on, so the subclass decides what startApp does with it.
        startApp(view);
    }

    protected abstract void startApp(View view);
}

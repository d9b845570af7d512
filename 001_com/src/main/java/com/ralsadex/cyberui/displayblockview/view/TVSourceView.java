/*
 * Shows one TV input source as a centred icon when the name is MORE, or otherwise as a single-line
 * scrolling text label. It also carries the source type, block bean and adapter bean for that
 * source. A click hands this view, its type, its adapter bean and its label to the bean's TV view
 * through onItemClick. changeSourceTo and showGreenDot ask the bean's TVWindowView to switch
 * source, and updateTvSourceType sets the type from the current program's service type. The
 * Describable methods expose the label so the view can be described and clicked by command.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.bean.TVSourceViewAdapterBean;
import com.ralsadex.cyberui.displayblockview.block.TVChannelBlockView;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.tv.SourceItem;
import com.ralsadex.cyberui.tv.SourceManager;
import com.ralsadex.cyberui.tv.TVWinManager;
import com.ralsadex.tvmanager.TTvChannelManager;
import com.ralsadex.tvmanager.vo.EnTCLMemberServiceType;
import com.ralsadex.tvmanager.vo.ProgramInfo;

/**
 * 描述：TV源的简单视图
 */

public class TVSourceView extends FrameLayout implements View.OnClickListener, Describable {
    private final String TAG = "TVSourceView";
    private final Context mContext;
    /**
     * Label text, also returned as the description. It is empty until setDrawableAndText runs.
     */
    private String namestr = "";
    /**
     * Stays -1 until setSourceType or updateTvSourceType sets it.
     */
    private int sourceType = -1;
    private BlockBean bean = null;
    /**
     * Stays null for the MORE icon, so the text helpers below do nothing in that case.
     */
    private AutoRunTextView mSourceTextView = null;

    private TVSourceViewAdapterBean sourceBean = null;

    public TVSourceView(Context context) {
        super(context);
        mContext = context;
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setClickable(true);
        this.setOnClickListener(this);
        Log.v(TAG, "construction: 111");
    }

    /**
     * Unlike the single-argument constructor, this one does not make the view clickable or
     * register it as its own click listener.
     */
    public TVSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.setBackgroundColor(Color.TRANSPARENT);
        Log.v(TAG, "construction: 222");
    }

    public int getSourceType() {
        return sourceType;
    }

    public TVSourceViewAdapterBean getSourceBean() {
        return sourceBean;
    }

    public void setSourceBean(TVSourceViewAdapterBean _bean) {
        sourceBean = _bean;
    }

    public void setBlockBean(BlockBean _bean) {
        bean = _bean;
    }

    /**
     * 设置TVSource类型
     *
     * @param source TV源
     */
    public void setSourceType(int source) {
        sourceType = source;
    }

    /**
     * 设置图片和文字
     *
     * @param sourceName 源字串
     */
    public void setDrawableAndText(String sourceName) {
        namestr = sourceName;
        // 初始化视图
        if ("TV".equalsIgnoreCase(sourceName)) {
            namestr = mContext.getString(R.string.tvwindow_tv);
        }

        Log.v(TAG, "namestr = " + namestr);
        Log.v(TAG, "getChildCount() 0 = " + getChildCount());
        // Children are built only on the first call. A later call still changes namestr, and so
        // description(), but not the label on screen. Example: a first call with "tv" shows the
        // localized TV text. A second call with "HDMI" leaves that text in place, but
        // description() then returns "HDMI".
        if (getChildCount() == 0) {
            if ("MORE".equals(namestr)) {
                ImageView imageView = new ImageView(mContext);
                Drawable drawable = (ResourceManager.getInstance().getDrawable(R.drawable.tv_ic_more));
                imageView.setBackground(drawable);
                LayoutParams paramsImage = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                paramsImage.gravity = Gravity.CENTER;
                addView(imageView, paramsImage);
            } else {
                mSourceTextView = new AutoRunTextView(mContext);
                mSourceTextView.setTextAppearance(getContext(), R.style.Text_Body3_Focus);
                mSourceTextView.setGravity(Gravity.CENTER);
                mSourceTextView.setSingleLine(true);
                // The padding of 40 and the height of 28 are in pixels. Text too long for the
                // width ends in an ellipsis.
                mSourceTextView.setPadding(40, 0, 40, 0);
                mSourceTextView.setEllipsize(TextUtils.TruncateAt.END);
                mSourceTextView.setText(namestr);
                mSourceTextView.setValid(false);
                // The marquee starts only if the view already has focus; setMarquee updates it
                // later.
                mSourceTextView.setMarquee(hasFocus());
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 28);
                params.gravity = Gravity.CENTER;
                addView(mSourceTextView, params);
            }

        }
    }

    /**
     * 显示绿点
     *
     * @param visit
     */
    public void showGreenDot(boolean visit) {
        // Acts only when visit is true. If the current source item is missing or has a different
        // type than this view, it calls changeSourceTo with this view's type, no dropping of the
        // same source, and a refresh request.
        if (visit) {
            SourceItem item = SourceManager.getInstance().getCurrentSourceItem();
            Log.v(TAG, "showGreenDot true, SourceItem item =" + item);
            if (item != null) {
                int type = item.getSourceType();
                if (type != sourceType) {
                    changeSourceTo(sourceType, false, true);
                }
            } else {
                changeSourceTo(sourceType, false, true);
            }
        }
    }

    public void setTextColor(int color) {
        if (mSourceTextView != null) {
            mSourceTextView.setTextColor(color);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        Log.v("TVWindowView", "TVSourceView focusSearch 222222 in ,focused = " + focused + ", direction = " + direction);
        return super.focusSearch(focused, direction);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Log.v("TVWindowView", "TVSourceView requestFocus 22222 in ");
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.v(TAG, "onLayout....., left = " + left + ", top = " + top + ", right = " + right + ", bottom = " + bottom);
    }

    public void setMarquee(boolean _value) {
        if (mSourceTextView != null) {
            mSourceTextView.setMarquee(_value);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.v(TAG, "onWindowFocusChanged hasWindowFocus:" + hasWindowFocus);
    }

    @Override
    public String description() {
        return namestr;
    }

    @Override
    public String[] multiExplanation() {
        return null;
    }

    @Override
    public boolean valid() {
        return true;
    }

    @Override
    public void click(String cmd) {
        onClick(this);
    }

    /**
     * 让TVChannelView的隐藏
     */
    public void callHideTV() {
        View v = this;
        // Walks up the parent chain to the nearest TVChannelBlockView, asks it to hide the TV, and
        // stops there. If no such parent is found, the walk ends when a parent is null.
        do {
            ViewParent parent = v.getParent();
            if (parent instanceof TVChannelBlockView) {
                Log.v(TAG, "dispatch: TVChannelBlockView.callHideTV() by " + parent);
                ((TVChannelBlockView) parent).callHideTV();
                break;
            } else {
                v = (View) parent;
            }
        } while (v != null);
    }

    /**
     * 切换到指定的TV源; 若要求丢弃相同源且当前已是该源, 则隐藏TV并点击该源项
     *
     * @param pSourceType TV源
     */
    public boolean changeSourceTo(final int pSourceType, final boolean dropIfSameSource, final boolean needRefreshRequest) {
        Log.v("TVChannelBlockView", "changeSourceTo sourceBean:" + sourceBean);

        // Without a source bean, or without a window view, nothing happens and false is returned.
        if (null != sourceBean) {
            final TVWindowView tvWindowView = sourceBean.getTvView().getTvWindowView();
            if (null != tvWindowView) {

                // The drop branch runs only when dropping is asked for and the window already
                // shows pSourceType. It hides the TV, marks the switch as coming from the TV
                // window, clicks the source item and returns true. Otherwise the window is asked
                // to change source and the method returns false.
                if (dropIfSameSource && tvWindowView.getCurSourceType() == pSourceType) {
                    callHideTV();
                    TVWinManager.getInstance(getContext()).setFromTVWIN();
                    SourceManager.getInstance().clickSourceItem(pSourceType);
                    return true;
                } else {
                    Log.v("TVChannelBlockView", "changeSourceTo sourceType:" + pSourceType);
                    tvWindowView.changeSourceTo(pSourceType, needRefreshRequest);
                }
            }
        }
        return false;
    }

    public void updateTvSourceType() {
        Log.v(TAG, "updateTvSourceType sourceType:" + sourceType);
        // The type defaults to DTV, so a missing program or any thrown error gives type 1; only an
        // ATV service gives 0. Example: if getCurrentProgramInfo throws, the error is logged, the
        // type stays DTV and sourceType becomes 1.
        EnTCLMemberServiceType eTypeMcuServType = EnTCLMemberServiceType.EN_TCL_DTV;
        ProgramInfo programInfo = null;
        try {
            programInfo = TTvChannelManager.getInstance(mContext).getCurrentProgramInfo();
            if (programInfo != null) {
                eTypeMcuServType = programInfo.serviceType;
            }
        } catch (Throwable t) {
            Log.e(TAG, Log.getStackTraceString(t));
        }
        if (eTypeMcuServType == EnTCLMemberServiceType.EN_TCL_ATV) {
            sourceType = 0;
        } else {
            sourceType = 1;
        }
        Log.v(TAG, "updateTvSourceType end sourceType:" + sourceType + " serviceType:" + eTypeMcuServType);
    }

    @Override
    public void onClick(View view) {
        // Requires a source bean, which only setSourceBean assigns.
        sourceBean.getTvView().onItemClick(this, sourceType, sourceBean, description());
    }

    public TextView getTextView() {
        // Returns null for the MORE icon, or before setDrawableAndText has run.
        return mSourceTextView;
    }
}

/*
 * Draws one tile of the six-label row: a cover image with a title underneath, where the title
 * turns bold while the tile has focus. bind hides the tile for an empty slot. Otherwise it lets
 * the base view bind the cell before loading the cover and choosing the title colors. Channel
 * styling is applied at most once per view through the inherited selected flag.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.label;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.bean.ChannelUiConf;
import com.ss.android.ott.uisdk.bean.LVideoCell;
import com.ss.android.ott.uisdk.helper.ChannelStyleHelper;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.helper.Style;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemView;
import com.ss.android.ott.uisdk.longvideo.base.item.ItemPresenter;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoCellUtils;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoImageBindUtils;
import com.ss.android.ott.uisdk.widget.AsyncImageView;
import com.ss.android.ott.uisdk.widget.ConfigurableView;
import com.ss.android.ott.uisdk.widget.FocusLightView;
import com.ss.android.ott.uisdk.widget.ShadowRelativeLayout;
import com.ss.android.ott.uisdkadapter.R;

public class SixLabelNormalElement extends BaseItemView {

    private AsyncImageView coverImage;
    private TextView titleView;
    private FocusLightView focusLightView;

    /**
     * Target cover size in scaled pixels, passed to bindCover height first, then width.
     */
    private static final int LABEL_WIDTH = ScreenUtils.scaleByTwo(160.0F);
    private static final int LABEL_HEIGHT = ScreenUtils.scaleByTwo(125.0F);

    public SixLabelNormalElement(Context context) {
        super(context);
    }

    public SixLabelNormalElement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SixLabelNormalElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.long_video_block_six_label_element;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        coverImage = findViewById(R.id.aiv_label);
        titleView = findViewById(R.id.tv_title);
        focusLightView = findViewById(R.id.focus_light_view);
        // Clicks go to the click listener inherited from BaseItemView.
        setOnClickListener(clickListener);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        });
    }

    @Override
    public void bind(CellRef block, LVideoCell data, ItemPresenter presenter) {
        // A slot without a cell is hidden; super.bind reads the cell.
        if (data == null) {
            // INVISIBLE rather than GONE keeps the tile's space, so the remaining tiles stay in
            // their grid positions.
            setVisibility(View.INVISIBLE);
            return;
        }
        setVisibility(View.VISIBLE);
        super.bind(block, data, presenter);
        LVideoImageBindUtils.bindCover(data, coverImage, 1, 3, LABEL_HEIGHT, LABEL_WIDTH, false);
        // A cell with a cover gets the selector meant for text over an image; a cell without one
        // gets the plain selector.
        if (LVideoImageBindUtils.hasCover(data)) {
            titleView.setTextColor(getContext().getResources()
                    .getColorStateList(R.color.four_title_with_bg_selector));
        } else {
            titleView.setTextColor(getContext().getResources()
                    .getColorStateList(R.color.four_title_selector));
        }
        titleView.setText(LVideoCellUtils.getTitleOrEmpty(data, false));
    }

    @Override
    public void setUIControl(ChannelUiConf channelUiConf) {
        // A null config leaves selected unset, so a later call with a real config can still style
        // the tile; once selected is true, further calls do nothing.
        if (channelUiConf == null || selected) {
            return;
        }
        // Each styled view gets the default overload first; the cover and the tile itself then
        // also get the StyleZero variant.
        ChannelStyleHelper.applyStyle(channelUiConf, coverImage);
        ChannelStyleHelper.applyStyle(channelUiConf, coverImage, Style.StyleZero.instance);
        ChannelStyleHelper.applyStyle(channelUiConf, (ConfigurableView)this);
        ChannelStyleHelper.applyStyle(channelUiConf, this, Style.StyleZero.instance);
        ChannelStyleHelper.applyStyle(channelUiConf, focusLightView);
        selected = true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Redraws on a focus change only when ShadowRelativeLayout reports that focus changes need
        // a redraw.
        if (ShadowRelativeLayout.needsFocusRedraw()) {
            invalidate();
        }
    }
}

/*
 * Draws one tile of the six-image row. A normal tile has a cover, title, bottom hint and corner
 * label; a more tile shows only a background image. bindData records whether the block hides
 * titles, hides empty slots, binds the cell through the base view and then sets height and scaling
 * pivot in updatePivot. Focus makes the title bold, reveals it even when hidden, raises the tile
 * to full height and fires the exposure listener; losing focus restores the bound state. Channel
 * styling runs at most once per view through the inherited selected flag.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.six;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.bean.ChannelUiConf;
import com.ss.android.ott.uisdk.bean.LVideoCell;
import com.ss.android.ott.uisdk.helper.ChannelStyleHelper;
import com.ss.android.ott.uisdk.helper.LabelHelper;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.helper.Style;
import com.ss.android.ott.uisdk.longvideo.LongVideoConfig;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemView;
import com.ss.android.ott.uisdk.longvideo.base.item.ItemPresenter;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoCellUtils;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoImageBindUtils;
import com.ss.android.ott.uisdk.widget.AsyncImageView;
import com.ss.android.ott.uisdk.widget.BottomLabelView;
import com.ss.android.ott.uisdk.widget.ConfigurableView;
import com.ss.android.ott.uisdk.widget.FocusLightView;
import com.ss.android.ott.uisdk.widget.RightTopLabel;
import com.ss.android.ott.uisdkadapter.R;

public class SixImageNormalElement extends BaseItemView {

    private LinearLayout descLayout;
    private TextView titleView;
    private AsyncImageView coverImage;
    /**
     * Set from the channel config in setUIControl and passed to updateBottomLabel, so it affects
     * only binds that happen after styling.
     */
    private boolean needGrey = false;
    private FrameLayout moreLayout;
    private AsyncImageView moreBackground;
    private RightTopLabel cornerLabel;
    private BottomLabelView hintLabel;
    private FocusLightView focusLightView;
    /**
     * Block-level flag from bindData; decides title visibility and tile height while the tile is
     * not focused.
     */
    private boolean titleHidden = false;


    private static final int COVER_WIDTH = ScreenUtils.scaleByTwo(198.0F);
    private static final int COVER_HEIGHT = ScreenUtils.scaleByTwo(130.0F);
    /**
     * Pivot and height values in scaled pixels; MORE_PIVOT_Y is used for more tiles and PIVOT_X
     * for every tile.
     */
    private static final int PIVOT_Y_SHORT = ScreenUtils.scaleByTwo(198.0F);
    private static final int PIVOT_Y_TALL = ScreenUtils.scaleByTwo(233.0F);
    private static final int MORE_PIVOT_Y = ScreenUtils.scaleByTwo(99.0F);
    private static final int PIVOT_X = ScreenUtils.scaleByTwo(65.0F);
    private static final int HEIGHT_SHORT = ScreenUtils.scaleByTwo(198.0F);
    private static final int HEIGHT_TALL = ScreenUtils.scaleByTwo(233.0F);

    public SixImageNormalElement(Context context) {
        super(context);
    }

    public SixImageNormalElement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SixImageNormalElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.long_video_block_six_image_element;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        coverImage = findViewById(R.id.aiv_item_img);
        descLayout = findViewById(R.id.ll_video_desc);
        titleView = findViewById(R.id.tv_title);
        hintLabel = findViewById(R.id.tv_hint);
        moreLayout = findViewById(R.id.layout_more);
        moreBackground = findViewById(R.id.aiv_more_bg);
        cornerLabel = findViewById(R.id.corner_text);
        focusLightView = findViewById(R.id.focus_light_view);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors focus into the selected state, so state-list drawables and colors follow
                // focus.
                setSelected(hasFocus);
                if (hasFocus) {
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    exposureListener.onExpose();
                } else {
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                // The title is always shown while focused, even if the block hides titles
                if (hasFocus) {
                    UIUtils.setViewVisibility(titleView, View.VISIBLE);
                    setFocusedHeight();
                } else {
                    // On focus loss the title returns to the block setting, and updatePivot
                    // restores the height chosen for it.
                    UIUtils.setViewVisibility(titleView, titleHidden ? View.GONE : View.VISIBLE);
                    updatePivot();
                }
            }
        });
        applyTextSize();
        setOnClickListener(clickListener);
    }

    private void applyTextSize() {
	// Size is set only when configured above zero; TextView.setTextSize(float) reads the value as
	// sp.
	if (LongVideoConfig.textSize > 0.0F) {
		titleView.setTextSize(LongVideoConfig.textSize);
	}
    }

    public void bindData(CellRef block, LVideoCell data, ItemPresenter presenter, Boolean titleHidden) {
        // Stored before the null check, so the flag is current even for a slot left empty.
        this.titleHidden = titleHidden;
        // A slot without a cell is hidden; super.bind reads the cell.
        if (data == null) {
            setVisibility(View.INVISIBLE);
            return;
        }
        setVisibility(View.VISIBLE);
        super.bind(block, data, presenter);
        // cell is the inherited field, read after super.bind. A more tile sets loaded so
        // updatePivot picks MORE_PIVOT_Y, and it hides the corner label, cover and description.
        if (cell.isMore) {
            loaded = true;
            UIUtils.setViewVisibility(cornerLabel, View.GONE);
            // The child category gets its own more background; any other category uses the default
            // one.
            if ("subv_xg_lvideo_tv_child".equals(this.category)) {
                moreBackground.setImageResource(R.drawable.ic_more_bg_child);
            } else {
                moreBackground.setImageResource(R.drawable.ic_more_bg);
            }
            UIUtils.setViewVisibility(coverImage, View.INVISIBLE);
            UIUtils.setViewVisibility(moreLayout, View.VISIBLE);
            descLayout.setVisibility(View.INVISIBLE);
        } else {
            loaded = false;
            UIUtils.setViewVisibility(coverImage, View.VISIBLE);
            UIUtils.setViewVisibility(moreLayout, View.INVISIBLE);
            descLayout.setVisibility(View.VISIBLE);
            // Cover target size is passed height first, then width.
            LVideoImageBindUtils.bindCover(data, coverImage, 2, 3,
                    COVER_HEIGHT, COVER_WIDTH);
            titleView.setText(LVideoCellUtils.getTitleOrEmptyDefault(data));
            UIUtils.setViewVisibility(titleView, this.titleHidden ? View.GONE : View.VISIBLE);
            LVideoCellUtils.updateBottomLabel(hintLabel, data, pressed, needGrey, false);
            // Needs a non-null presenter for its UI config.
            LabelHelper.bindLabel(cornerLabel, LVideoCellUtils.getLabel(data), false, presenter.getUiConf());
        }
        updatePivot();
    }

    private void updatePivot() {
        // Example: with titles hidden, a normal tile gets HEIGHT_SHORT, scaled from 198, and pivot
        // PIVOT_Y_TALL, scaled from 233; with titles shown it gets HEIGHT_TALL and PIVOT_Y_SHORT.
        // A more tile always pivots at MORE_PIVOT_Y, and the height is written into the existing
        // params in place.
        if (this.titleHidden) {
            getLayoutParams().height = HEIGHT_SHORT;
            if (loaded) {
                setPivotY(MORE_PIVOT_Y);
            } else {
                setPivotY(PIVOT_Y_TALL);
            }
        } else {
            getLayoutParams().height = HEIGHT_TALL;
            if (loaded) {
                setPivotY(MORE_PIVOT_Y);
            } else {
                setPivotY(PIVOT_Y_SHORT);
            }
        }
        setPivotX(PIVOT_X);
    }

    private void setFocusedHeight() {
        // Used while focused so the revealed title fits; changes the existing params' height in
        // place.
        getLayoutParams().height = HEIGHT_TALL;
    }

    @Override
    protected void setUIControl(ChannelUiConf channelUiConf) {
        // A null config leaves selected unset, so a later call can still apply styles; after one
        // full run, further calls return at once.
        if (channelUiConf == null || selected) {
            return;
        }
        needGrey = channelUiConf.needGrey;
        ChannelStyleHelper.applyStyle(channelUiConf, moreBackground);
        ChannelStyleHelper.applyStyle(channelUiConf, coverImage);
        ChannelStyleHelper.applyStyle(channelUiConf, descLayout);
        ChannelStyleHelper.applyStyle(channelUiConf, (ConfigurableView)this);
        ChannelStyleHelper.applyStyle(channelUiConf, focusLightView);
        // When cardRound is above 1, the more background gets StyleZero with the extra false flag
        // and the cover gets StyleThree, on top of the default styling.
        if (channelUiConf.cardRound > 1) {
            ChannelStyleHelper.applyStyle(channelUiConf, moreBackground, Style.StyleZero.instance, false);
            ChannelStyleHelper.applyStyle(channelUiConf, coverImage, Style.StyleThree.instance);
        }
        selected = true;
    }


}

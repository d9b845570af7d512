/*
 * A card for one slot of a four-card row, showing either a "more" tile or a video cover with
 * title, subtitle, bottom label and corner label. The holder calls bind with two layout flags;
 * these flags, the block id and whether the slot is a "more" tile then choose the height, pivot,
 * corner rounding, placeholder and shadow size. A focus listener makes the title bold, reports
 * exposure, and for video slots shows the subtitle and grows the card, shrinking it back on blur.
 * setUIControl applies channel styling the first time it gets a config while the base selected
 * flag is false, and an optional golden ticket style that a later config can revert.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.four;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.bean.ChannelUiConf;
import com.ss.android.ott.uisdk.bean.LVideoCell;
import com.ss.android.ott.uisdk.helper.ChannelStyleHelper;
import com.ss.android.ott.uisdk.helper.DrawableFactory;
import com.ss.android.ott.uisdk.helper.LabelHelper;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.helper.ShadowDrawableBuilder;
import com.ss.android.ott.uisdk.helper.Style;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemView;
import com.ss.android.ott.uisdk.longvideo.base.item.ItemPresenter;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoCellUtils;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoImageBindUtils;
import com.ss.android.ott.uisdk.widget.AsyncImageView;
import com.ss.android.ott.uisdk.widget.BottomLabelView;
import com.ss.android.ott.uisdk.widget.ConfigurableView;
import com.ss.android.ott.uisdk.widget.FocusLightView;
import com.ss.android.ott.uisdk.widget.ResourceHelpersKt;
import com.ss.android.ott.uisdk.widget.RightTopLabel;
import com.ss.android.ott.uisdkadapter.R;

public class FourImageNormalElement extends BaseItemView {
    /**
     * Pivot values that updateHeight picks for the view's transforms, such as scaling; PIVOT_X is
     * half of IMAGE_WIDTH (102 of 204 before scaling), so the pivot sits at the horizontal middle
     * of the image.
     */
    private static final int PIVOT_Y_SMALL = ScreenUtils.scaleByTwo(82.0F);
    private static final int PIVOT_Y_NORMAL = ScreenUtils.scaleByTwo(114.0F);
    private static final int PIVOT_Y_WIDE = ScreenUtils.scaleByTwo(168.0F);
    private static final int PIVOT_Y_MORE = ScreenUtils.scaleByTwo(57.0F);
    private static final int PIVOT_X = ScreenUtils.scaleByTwo(102.0F);
    private static final int IMAGE_HEIGHT = ScreenUtils.scaleByTwo(114.0F);
    private static final int IMAGE_WIDTH = ScreenUtils.scaleByTwo(204.0F);
    /**
     * updateHeight uses COMPACT_HEIGHT in wide mode and DEFAULT_HEIGHT otherwise;
     * updateFocusHeight grows a focused video card to EXPANDED_HEIGHT.
     */
    private static final int COMPACT_HEIGHT = ScreenUtils.scaleByTwo(114.0F);
    private static final int EXPANDED_HEIGHT = ScreenUtils.scaleByTwo(168.0F);
    private static final int DEFAULT_HEIGHT = ScreenUtils.scaleByTwo(149.0F);

    private TextView titleView;
    private TextView moreTitleView;
    private TextView subTitleView;
    private AsyncImageView coverImage;
    private AsyncImageView moreBackground;
    private BottomLabelView hintLabel;
    private RelativeLayout moreLayout;
    private LinearLayout descLayout;
    private RightTopLabel cornerLabel;
    private FocusLightView focusLightView;

    /**
     * Built lazily by getPlaceholder, one per style, and reused on later binds.
     */
    private Drawable normalPlaceholder;
    private Drawable fullPlaceholder;

    /**
     * isWideMode is copied from needHideTitle and isCompact from needHideSubTitle on every bind.
     */
    private boolean isWideMode;
    private boolean isCompact;
    /**
     * Holds the bound block's id; the value 2 empties the subtitle, blocks the focus expansion and
     * selects the smaller pivot.
     */
    private long currentUserId;
    /**
     * Height the current shadow drawable was built for; it starts at 0, so the first enabled
     * updateShadow call always builds one.
     */
    private int shadowHeight;
    /**
     * setUIControl replaces this with the scaled conf.cardRound when that is above 1.
     */
    private int cornerRadius = (int) ResourceHelpersKt.getDimension(R.dimen.item_cornor);

    /**
     * Set from conf.needGrey and passed to updateBottomLabel when a video slot is bound.
     */
    private boolean greyEnabled = false;

    public FourImageNormalElement(Context context) {
        super(context);
    }

    public FourImageNormalElement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FourImageNormalElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.long_video_block_four_imagel_element;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        coverImage = (AsyncImageView) findViewById(R.id.aiv_item_img);
        hintLabel = (BottomLabelView) findViewById(R.id.tv_hint);
        descLayout = (LinearLayout) findViewById(R.id.ll_video_desc);
        moreTitleView = (TextView) findViewById(R.id.tv_more_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        moreLayout = (RelativeLayout) findViewById(R.id.layout_more);
        moreBackground = (AsyncImageView) findViewById(R.id.aiv_more_bg);
        cornerLabel = (RightTopLabel) findViewById(R.id.corner_text);
        focusLightView = findViewById(R.id.focus_light_view);
        // Toggles selection, the wide-mode corner style and the title weight, then resizes only
        // video slots, where loaded is false.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setSelected(hasFocus);
                setCornerRadius(hasFocus);
                if (hasFocus) {
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    // Exposure is reported each time the card gains focus, not only the first
                    // time.
                    exposureListener.onExpose();
                    // The parent is invalidated as well so that it redraws when this card gains
                    // focus.
                    if (v.getParent() instanceof View) {
                        ((View) v.getParent()).invalidate();
                    }
                } else {
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                // On focus a video card shows its subtitle and grows to EXPANDED_HEIGHT, unless it
                // is compact or in block 2; on blur the subtitle is removed and updateHeight
                // restores the resting height and pivot.
                if (hasFocus && !loaded) {
                    UIUtils.setViewVisibility(subTitleView, View.VISIBLE);
                    updateFocusHeight();
                } else if (!hasFocus && !loaded){
                    UIUtils.setViewVisibility(subTitleView, View.GONE);
                    updateHeight();
                }
            }
        });
        setOnClickListener(this.clickListener);
    }

    /**
     * needHideTitle and needHideSubTitle come from the block config via the holder; they are
     * stored before the null check, so they still apply if a later bind passes a cell.
     */
    public void bind(CellRef cellRef, LVideoCell cell, ItemPresenter presenter,
                     boolean needHideTitle, boolean needHideSubTitle) {
        isWideMode = needHideTitle;
        isCompact = needHideSubTitle;
        // A slot without a cell is hidden; super.bind reads the cell.
        if (cell == null) {
            setVisibility(View.INVISIBLE);
            return;
        }
        setVisibility(View.VISIBLE);
        super.bind(cellRef, cell, presenter);
        this.currentUserId = this.bean.getBlock().getId();
        // The slot may hold a "more" entry instead of a video
        if (cell.isMore) {
            UIUtils.setViewVisibility(cornerLabel, View.GONE);
            // loaded is true for a "more" tile, so focus changes skip the subtitle and height
            // switching, and pivot and shadow use the smaller variants.
            loaded = true;
            // The category is compared with a fixed string to choose the alternative "more"
            // background.
            if ("subv_xg_lvideo_tv_child".equals(category)) {
                moreBackground.setActualImageResource(R.drawable.ic_more_bg_child);
            } else {
                moreBackground.setActualImageResource(R.drawable.ic_more_bg);
            }
            UIUtils.setViewVisibility(hintLabel, View.INVISIBLE);
            UIUtils.setViewVisibility(coverImage, View.INVISIBLE);
            UIUtils.setViewVisibility(moreLayout, View.VISIBLE);
            // In wide mode the title row is hidden and the "more" text is drawn in moreTitleView
            // over the tile; otherwise the ordinary title view shows it.
            if (isWideMode) {
                descLayout.setVisibility(View.INVISIBLE);
                moreTitleView.setVisibility(View.VISIBLE);
                moreTitleView.setText(cell.moreText);
            } else {
                titleView.setText(cell.moreText);
                moreTitleView.setVisibility(View.GONE);
            }
        } else {
            loaded = false;
            UIUtils.setViewVisibility(coverImage, View.VISIBLE);
            UIUtils.setViewVisibility(moreLayout, View.INVISIBLE);
            descLayout.setVisibility(View.VISIBLE);
            // The cover is requested at IMAGE_WIDTH by IMAGE_HEIGHT.
            LVideoImageBindUtils.bindCoverDefault(cell, coverImage, 1, 3, IMAGE_WIDTH, IMAGE_HEIGHT);
            titleView.setText(LVideoCellUtils.getTitleOrEmptyDefault(cell));
            LVideoCellUtils.updateBottomLabel(hintLabel, cell, this.pressed, greyEnabled, false);
            LabelHelper.bindLabel(cornerLabel, LVideoCellUtils.getLabel(cell), false,
                    presenter.getUiConf());

            // The subtitle is emptied when the slot is compact or the block id is 2, which matches
            // the cases where updateFocusHeight does not expand the card.
            if (currentUserId == 2 || isCompact) {
                subTitleView.setText("");
            } else {
                subTitleView.setText(LVideoCellUtils.getSubtitle(cell));
            }

            // Outside wide mode the cover always keeps rounded top corners and a square-cornered
            // label; in wide mode setCornerRadius(false) below sets the resting shape, and focus
            // changes switch it.
            if (!isWideMode) {
                coverImage.setPlaceHolderImage(getPlaceholder(Style.StyleThree.instance));
                coverImage.setCornersRadii(cornerRadius, cornerRadius, 0, 0);
                hintLabel.setCornerRadius(0);
            }
            updateHeight();
            setCornerRadius(false);
        }
        // Both branches end here, so the "more" tile also gets its height and pivot set.
        updateHeight();
    }

    /**
     * Applies only in wide mode: when focused, the cover has rounded top corners and the label is
     * square; at rest, the cover is fully rounded and the label rounds only its bottom corners.
     */
    private void setCornerRadius(boolean isFocusing) {
        if (!isWideMode) {
            return;
        }
        if (isFocusing) {
            coverImage.setPlaceHolderImage(getPlaceholder(Style.StyleThree.instance));
            coverImage.setCornersRadii(cornerRadius, cornerRadius, 0, 0);
            hintLabel.setCornerRadius(0);
        } else {
            coverImage.setPlaceHolderImage(getPlaceholder(Style.StyleZero.instance));
            coverImage.setRoundRadius(cornerRadius);
            hintLabel.setCornersRadii(0, 0, cornerRadius, cornerRadius);
        }
    }

    /**
     * Each drawable is created on the first request for its style and keeps the cornerRadius in
     * effect at that moment; a style other than StyleZero or StyleThree returns null.
     */
    private Drawable getPlaceholder(Style style) {
        if (style instanceof Style.StyleZero) {
            if (normalPlaceholder == null) {
                Drawable shape = DrawableFactory.createRoundedDrawable(style.getValue(),
                        ResourceHelpersKt.getColor(R.color.white_6), cornerRadius);
                normalPlaceholder = shape;
            }
            return normalPlaceholder;
        } else if (style instanceof Style.StyleThree) {
            if (fullPlaceholder == null) {
                Drawable shape = DrawableFactory.createRoundedDrawable(style.getValue(),
                        ResourceHelpersKt.getColor(R.color.white_6), cornerRadius);
                fullPlaceholder = shape;
            }
            return fullPlaceholder;
        }
        return null;
    }

    /**
     * Example: a wide-mode video card gets COMPACT_HEIGHT (114 before scaling) with PIVOT_Y_WIDE
     * (168); a non-wide card in block 2 gets DEFAULT_HEIGHT (149) with PIVOT_Y_SMALL (82).
     */
    private void updateHeight() {
        if (isWideMode) {
            this.getLayoutParams().height = COMPACT_HEIGHT;
            if (loaded) {
                setPivotY(PIVOT_Y_MORE);
            } else {
                setPivotY(PIVOT_Y_WIDE);
            }
        } else {
            this.getLayoutParams().height = DEFAULT_HEIGHT;
            if (isCompact || currentUserId == 2 || loaded) {
                setPivotY(PIVOT_Y_SMALL);
            } else {
                setPivotY(PIVOT_Y_NORMAL);
            }
        }
        setPivotX(PIVOT_X);
    }

    /**
     * Does not look at isWideMode, so a focused wide-mode video card also grows from
     * COMPACT_HEIGHT to EXPANDED_HEIGHT.
     */
    private void updateFocusHeight() {
        if (!isCompact && currentUserId != 2 && !loaded) {
            this.getLayoutParams().height = EXPANDED_HEIGHT;
        } else {
            this.getLayoutParams().height = DEFAULT_HEIGHT;
        }
    }

    @Override
    protected void setUIControl(ChannelUiConf conf) {
        // Sets the base selected flag at the end, so the styling block runs for the first non-null
        // config and is skipped on later calls.
        if (conf != null && !selected) {
            greyEnabled = conf.needGrey;
            ChannelStyleHelper.applyStyle(conf, moreBackground);
            ChannelStyleHelper.applyStyle(conf, coverImage);
            ChannelStyleHelper.applyStyle(conf, descLayout);
            // Cast selects the ConfigurableView overload
            ChannelStyleHelper.applyStyle(conf, (ConfigurableView) this);
            ChannelStyleHelper.applyStyle(conf, focusLightView);
            // A cardRound of 0 or 1 falls back to the default dimension; larger values are scaled.
            if (conf.cardRound > 1) {
                cornerRadius = ScreenUtils.scaleByTwo(conf.cardRound);
                moreBackground.setRoundRadius(cornerRadius);
            } else {
                cornerRadius = (int) ResourceHelpersKt.getDimension(R.dimen.item_cornor);

            }
            // The ticket style sets focused to true, which marks the golden colours as applied.
            if (conf.isUseTicketPlayUi) {
                int startColor = ResourceHelpersKt.getColor(R.color.purchase_bg_golden_light);
                int endColor = ResourceHelpersKt.getColor(R.color.purchase_bg_golden_dark);
                setGradientColors(startColor, endColor);
                titleView.setTextColor(ResourceHelpersKt.getColorStateList(R.color.golden_100_white_70_selector));
                subTitleView.setTextColor(ResourceHelpersKt.getColor(R.color.purchase_sub_title));
                focused = true;
            }
            selected = true;
        }
        // A ticket config keeps the golden style; any other call reverts it once through
        // applyNormalStyle, for example when a later non-ticket config arrives after an earlier
        // ticket one.
        if (conf != null && conf.isUseTicketPlayUi) {
            return;
        }
        if (focused) {
            applyNormalStyle();
        }
    }

    /**
     * Restores the white border and the white text colours, then clears focused so the revert
     * happens only once per ticket styling.
     */
    private void applyNormalStyle() {
        setBorderColor(0xFFFFFFFF);
        titleView.setTextColor(ResourceHelpersKt.getColorStateList(R.color.white_90_70_selector));
        subTitleView.setTextColor(ResourceHelpersKt.getColor(R.color.white_70));
        focused = false;
    }

    @Override
    public void updateShadow() {
        // Nothing is updated while the player shadow setting is off.
        if (!PlayerSettings.inst().mEnableShadow.enable()) {
            return;
        }

        // The base class shadow is refreshed only for a compact non-wide card or a wide-mode
        // "more" tile.
        if ((!isWideMode && isCompact) || (isWideMode && loaded)) {
            super.updateShadow();
        }

        final int validHeight;
        // Sized for the card's tallest state: EXPANDED_HEIGHT unless the card is compact or a
        // "more" tile; this choice does not depend on isWideMode.
        if (isCompact || loaded) {
            validHeight = DEFAULT_HEIGHT;
        } else {
            validHeight = EXPANDED_HEIGHT;
        }
        // The drawable is rebuilt only when the needed height changes, and the builder is created
        // on first use.
        if (shadowEnabled && shadowHeight != validHeight) {
            if (shadowBuilder == null) {
                shadowBuilder = new ShadowDrawableBuilder();
            }
            shadowHeight = validHeight;
            shadowDrawable = shadowBuilder.buildDefaultDrawable(IMAGE_WIDTH, validHeight, shadowParams);
        }
    }
}

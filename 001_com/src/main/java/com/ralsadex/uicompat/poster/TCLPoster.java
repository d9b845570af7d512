/*
 * Builds a focusable poster card: an image plus an optional title, description, score, text
 * corner, image corner badge, AI label and episodes label, each created on first use as a child
 * positioned against the image's id. init reads the XML attributes once and then goes through the
 * same public setters that callers use. Every focus or selection change (onFocusChanged,
 * setSelected, setFocusState) goes through internalOnFocused, which runs a fixed sequence:
 * visibility, special text, text scaling, title lines, text background, margins and border
 * padding, label shift, then marquee. Later steps read the visibility and margins that earlier
 * steps set, so the order matters. The title and content setters re-run that sequence when the
 * view is already focused or selected, so text changed while focused still gets the focused
 * layout.
 */
package com.ralsadex.uicompat.poster;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.util.AttrUtils;
import com.ralsadex.uicompat.util.TypefaceUtils;

/* <p> The content data details of poster. <p>
 * you can change mutli-lines of this view.
 */
public class TCLPoster extends AllCellsGlowLayout {

    /**
     * Values for titleLayoutGravityDefault: 0 puts the title below the image, 1 lays it over the
     * image's bottom edge on top of a mask view, and 2 hides the title until the view is focused.
     */
    public static final int DEFAULT_TITLE_LAYOUT_GRAVITY_BELOW = 0;
    public static final int DEFAULT_TITLE_LAYOUT_GRAVITY_OVERLAY = 1;
    public static final int DEFAULT_TITLE_LAYOUT_GRAVITY_HIDE = 2;
    /**
     * Values for titleLayoutGravityFocused. They share their numbers with the default constants,
     * so 0 and 1 mean below and overlay in both fields, and there is no focused hide value.
     */
    public static final int FOCUSED_TITLE_LAYOUT_GRAVITY_BELOW = 0;
    public static final int FOCUSED_TITLE_LAYOUT_GRAVITY_OVERLAY = 1;


	/**
	 * Placement while not focused. getTitle, getAICorner and addTitleOverlayMask read it only when
	 * they create their views, so a later change does not re-anchor views that already exist.
	 */
	private int titleLayoutGravityDefault;
	/**
	 * Placement while focused. It also decides which padding TextSpec captures and which default
	 * text background drawable is picked, and both of those are chosen only once.
	 */
	private int titleLayoutGravityFocused;
	/**
	 * The mask view exists only if init ran with the overlay default, because addTitleOverlayMask
	 * is called only from there.
	 */
	private Drawable titleOverlayMaskDrawable;
	private View titleOverlayMask;

    protected ImageView imageView;
    /**
     * Text from setSpecialTitle/setSpecialContent, put back on each focus change. It goes in as a
     * plain String while focused, which drops any spans, and as the original CharSequence
     * otherwise.
     */
    CharSequence specialTitleText;
    CharSequence specialContentText;
    /**
     * Kept even before the text views exist, so getTitle/getContent apply them when they create
     * the views. Null means a theme or resource default is chosen at that point.
     */
    ColorStateList titleTextColor;
    ColorStateList contentTextColor;
    Drawable textBgDrawable;
    /**
     * When true the content stays visible whatever the focus: showContent returns early and
     * getContent does not hide the new view.
     */
    boolean isPersistenceShowContent;

    /**
     * Size, padding and line spacing captured the first time scaleText runs for each view. Focused
     * values are always derived from this snapshot, not from the current, already divided values,
     * so repeated focus changes do not compound.
     */
    private TextSpec originalTitleSpec;
    private TextSpec originalContentSpec;

    protected TCLTextView title;
    protected TCLTextView content;
    protected View textBackground;
    protected ImageView imageViewCorner;

    protected TCLTextView score;
    protected TCLTextView corner;
    protected TCLTextView aiCorner;
    protected TCLTextView episodes;
    /**
     * Set equal to borderWrapRoot in init; when false, moveTextUpDown leaves margins and border
     * padding alone except in the focused-overlay case.
     */
    boolean moveUpTextOnFocus;
    boolean isContentIgnoreEllipsize;
    /**
     * Defaults to true. It also chooses theme-attribute colours over fixed colour resources, and
     * it decides whether a text background view is created.
     */
    boolean borderWrapRoot;
    /**
     * Defaults to 1. Values above 1 enable the multi-line focused title, the two-line line height
     * and the two-line margins.
     */
    int titleMaxLines;
    /**
     * Applied to the image corner badge only when both width and height are non-zero at the moment
     * the badge is created.
     */
    int imageCornerWidth;
    int imageCornerHeight;
    int aiCornerHorizontalPadding;
    /**
     * Dimension caches read on first use; 0 means not yet loaded, so a resource that really
     * resolves to 0 is read again on every call.
     */
    int offsetBetweenTitleContent = 0;
    int offsetBetweenTwoLinesTitleContent = 0;
    int oneLineTitleFocusedMarginTop = 0;
    int twoLinesTitleFocusedMarginTop = 0;
    int titleContentFocusedMarginTop = 0;
    int twoLinesTitleContentFocusedMarginTop = 0;

    /**
     * Passes null attributes to init, so every attribute takes the default given in its read.
     */
    public TCLPoster(Context context) {
        super(context);
        init(context, null);
    }

    public TCLPoster(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TCLPoster(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The image is built first because every other child anchors to its id. Texts and labels are
     * then applied through the public setters, so empty attribute values create no views.
     */
    private void init(Context context, AttributeSet attrs) {
        //读取xml布局控件参数设置给poster
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TCLPoster);
        String titleText = typedArray.getString(R.styleable.TCLPoster_ElementPosterTitle);//标题文字内容
        String contentText = typedArray.getString(R.styleable.TCLPoster_ElementPosterContent);//描述文字内容
        String scoreText = typedArray.getString(R.styleable.TCLPoster_ElementPosterScore);//评分内容
        String cornerText = typedArray.getString(R.styleable.TCLPoster_ElementPosterCorner);//角标内容
        String aiCornerText = typedArray.getString(R.styleable.TCLPoster_ElementPosterAITips);//AI信息
        String episodesText = typedArray.getString(R.styleable.TCLPoster_ElementPosterEpisodes);//剧集信息

        // getDimensionPixelOffset truncates the attribute to whole pixels; 0 is returned when the
        // attribute is absent.
        imageCornerWidth = typedArray.getDimensionPixelOffset(R.styleable.TCLPoster_ElementPosterImageCornerWidth, 0);
        imageCornerHeight = typedArray.getDimensionPixelOffset(R.styleable.TCLPoster_ElementPosterImageCornerHeight, 0);
        // Unset sizes give the image zero-by-zero layout params, and later border arithmetic reads
        // this height.
        int imageViewWidth = typedArray.getDimensionPixelOffset(R.styleable.TCLPoster_ElementPosterImageWidth, 0);//海报宽
        int imageViewHeight = typedArray.getDimensionPixelOffset(R.styleable.TCLPoster_ElementPosterImageHeight, 0);//海报高

        isPersistenceShowContent = typedArray.getBoolean(R.styleable.TCLPoster_ElementPosterShowContent, false);
        isContentIgnoreEllipsize = typedArray.getBoolean(R.styleable.TCLPoster_ElementPosterContentIgnoreEllipsize, false);
        Drawable imageCornerDrawable = typedArray.getDrawable(R.styleable.TCLPoster_ElementPosterImageCornerSrc);
        Drawable imageViewDrawable = typedArray.getDrawable(R.styleable.TCLPoster_ElementPosterImageSrc);

        borderWrapRoot = typedArray.getBoolean(R.styleable.TCLPoster_ElementPosterBorderWrapRoot, true);
        titleMaxLines = typedArray.getInt(R.styleable.TCLPoster_ElementPosterTitleMaxLines, 1);
        titleTextColor = typedArray.getColorStateList(R.styleable.TCLPoster_ElementPosterTitleTextColor);
        contentTextColor = typedArray.getColorStateList(R.styleable.TCLPoster_ElementPosterContentTextColor);
        textBgDrawable = typedArray.getDrawable(R.styleable.TCLPoster_ElementPosterTextBackground);
        // Both placement modes are read before any text view is built, because getTitle and
        // addTitleOverlayMask branch on them.
        titleLayoutGravityDefault = typedArray.getInt(R.styleable.TCLPoster_ElementPosterDefaultTitleLayoutGravity, DEFAULT_TITLE_LAYOUT_GRAVITY_BELOW);
        titleLayoutGravityFocused = typedArray.getInt(R.styleable.TCLPoster_ElementPosterFocusedTitleLayoutGravity, FOCUSED_TITLE_LAYOUT_GRAVITY_BELOW);
        // Recycled only after the last read; the TypedArray must not be touched after this call.
        typedArray.recycle();
        //初始化海报
        imageView = new ImageView(context);
        LayoutParams imageViewLayoutParams = new LayoutParams(imageViewWidth, imageViewHeight);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The id has to be set before any other child is added, since their addRule calls use
        // imageView.getId() as the anchor.
        imageView.setId(R.id.iv_poster_image);
        addView(imageView, imageViewLayoutParams);
        setImageViewDrawable(imageViewDrawable);

        // Added before the title so the title, added later and so drawn later, appears over the
        // mask.
        addTitleOverlayMask();
        //往界面上设置标题
        if (!TextUtils.isEmpty(titleText)) {
            setTitleString(titleText);
        }
        //往界面上设置描述信息
        if (!TextUtils.isEmpty(contentText)) {
            setContentString(contentText);
        }
        //往海报的右上角添加角标
        setImageViewCornerDrawable(imageCornerDrawable);
        setScoreText(scoreText);
        setCornerText(cornerText);
        setAICornerText(aiCornerText);
        setEpisodesText(episodesText);

        //borderWrapRoot为true时，获焦时文字上移，边框按文字区域调整；否则边框包裹所有子view
        setNeedChildViewSize(!(moveUpTextOnFocus = borderWrapRoot));

        //根据主题设置海报美化box圆角值
        int radius = super.getBorderRadius();
        // Only a positive radius is enlarged by the offset dimension; 0 or negative values are
        // left as the parent reports them.
        if(radius > 0){
            super.setBorderCircleRadius(radius + getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_line_box_corners_size_offset));
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Runs after the parent's own focus handling, with the same sequence used for selection.
        internalOnFocused(gainFocus);
    }

    @Override
    public void setSelected(boolean selected) {
        // The parent is told first, then the selected flag changes, and only then does the
        // sequence run, so isFocusedOrSelected inside getTitleLines already sees the new state.
        super.focusChange(selected);
        super.setSelected(selected);
        internalOnFocused(selected);
    }

    /**
     * @hide
     * 放在控件的父布局中会受到影响
     */
    public void setFocusState(boolean focused){
        // Unlike setSelected this leaves the view's own focused and selected flags unchanged, so
        // helpers that call isFocusedOrSelected still see the previous state.
        super.focusChange(focused);
        internalOnFocused(focused);
    }

    /**
     * 当获得焦点或者失去焦点时，通过改变系统的某些控件属性，来达到一些特殊效果
     */
    private void internalOnFocused(boolean focused) {
        // Visibility comes first because every later step branches on isTitleShown/isContentShown.
        showTitle(focused);
        showMask(focused);
        showContent(focused);

        // Text is swapped before scaling and line counting, since getTitleLines and the height
        // measurements use the current text and size.
        setSpecialText(focused);
        scaleText(focused);
        changeTitleLines(focused);

        // The background and margins follow scaling and line changes, because moveTextUpDown
        // measures the text views at their focused size and line count.
        changeTextBackground(focused);
        moveTextUpDown(focused);
        // Must follow moveTextUpDown: it copies the top margins that step has just written.
        // Marquee runs last because it reads the title line count.
        moveLabelUpDown(focused);
        runMarquee(focused);
    }

    private void showTitle(boolean focused) {
        if (title == null) {
            return;
        }
        // Only the hide mode controls visibility here. For example, hide mode with focus but empty
        // text gives GONE, and the other modes leave title visibility to setTitleString.
        if (titleLayoutGravityDefault == DEFAULT_TITLE_LAYOUT_GRAVITY_HIDE) {
            title.setVisibility(focused && !TextUtils.isEmpty(title.getText()) ? VISIBLE : GONE);
        }
    }

    private void showMask(boolean focused) {
        if (titleOverlayMask == null) {
            return;
        }
        // && binds tighter than ||, so this reads as (focused and focused-overlay) or (unfocused
        // and default-overlay). A default overlay with focused below shows the mask only while
        // unfocused.
        boolean showMask = focused && titleLayoutGravityFocused == FOCUSED_TITLE_LAYOUT_GRAVITY_OVERLAY
                || (!focused && titleLayoutGravityDefault == DEFAULT_TITLE_LAYOUT_GRAVITY_OVERLAY);
        titleOverlayMask.setVisibility(showMask ? VISIBLE : GONE);
    }

    private void showContent(boolean focused) {
        if (content == null || isPersistenceShowContent) {
            return;
        }
        // With hide or overlay as the default the content is never shown, not even when focused.
        if (titleLayoutGravityDefault == DEFAULT_TITLE_LAYOUT_GRAVITY_HIDE ||
                titleLayoutGravityDefault == DEFAULT_TITLE_LAYOUT_GRAVITY_OVERLAY) {
            content.setVisibility(GONE);
            return;
        }
        // Focused with empty text leaves the visibility as it was instead of forcing it.
        if (!focused) {
            content.setVisibility(GONE);
        } else if (!TextUtils.isEmpty(content.getText())) {
            content.setVisibility(VISIBLE);
        }
    }

    private void setSpecialText(boolean focused) {
        // Applied only to views already visible, so special text never makes a hidden view appear.
        if (isTitleShown() && !TextUtils.isEmpty(specialTitleText)) {
            title.setText(focused? specialTitleText.toString() : specialTitleText);
        }
        if (isContentShown() && !TextUtils.isEmpty(specialContentText)) {
            content.setText(focused? specialContentText.toString() : specialContentText);
        }
    }

    /**
     * focused/selected state will scale it.
     * so if it has focused state multiple have origin text size state.
     */
    private void scaleText(boolean focused) {
        // The content margin is fixed only when both texts are shown, because it is the gap from
        // the title to the content.
        if (isTitleShown()) {
            applyTextSpec(getOriginalTitleSpec(), getTitle(), focused);
            if (isContentShown()) {
                fixContentMarginTop(focused);
            }
        }
        if (isContentShown()) {
            applyTextSpec(getOriginalContentSpec(), getContent(), focused);
        }
    }

    private void applyTextSpec(TextSpec spec, TextView text, boolean focused) {
        float endScale = super.getScaleEndValue();
        if (focused) {
            // Focused values are the snapshot divided by the parent's scale end value. For
            // example, size 30 with scale 1.5 gives 20, and padding 16 gives (int)(10.67 + 0.5) =
            // 11, so pixel paddings round to the nearest whole pixel.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, spec.size / endScale);
            text.setPadding(
                    (int) (spec.paddingLeft / endScale + 0.5),
                    (int) (spec.paddingTop / endScale + 0.5),
                    (int) (spec.paddingRight / endScale + 0.5),
                    (int) (spec.paddingBottom / endScale + 0.5)
            );
            // Only the extra spacing is divided; the multiplier stays 1.
            text.setLineSpacing(spec.lineSpace / endScale, 1);
        } else {
            // The unfocused state restores the captured size, top, right and bottom padding and
            // spacing, with left padding set to 0 rather than the captured left value.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, spec.size);
            text.setPadding(0, spec.paddingTop, spec.paddingRight, spec.paddingBottom);
            text.setLineSpacing(spec.lineSpace, 1);
        }
    }

    private void runMarquee(boolean focused) {
        if (isTitleShown()) {
            // The title's selected state follows focus; a TextView with MARQUEE ellipsizing
            // scrolls only while selected.
            title.setSelected(focused);
        }
        if (!isContentShown()) {
            return;
        }
        if (!focused) {
            // Unfocused content either ellipsizes at the end or, when ignoring ellipsis, has none,
            // and its marquee stops.
            content.setEllipsize(isContentIgnoreEllipsize ? null : TextUtils.TruncateAt.END);
            content.setSelected(false);
            return;
        }
        TextUtils.TruncateAt ellipsize;
        // Focused choice: ignoring ellipsis gives none; a multi-line-capable title that currently
        // estimates more than one line gives a scrolling content line; otherwise the content ends
        // with an ellipsis. For example, maxLines 2 with a title estimated at 2 lines gives
        // MARQUEE.
        if (isContentIgnoreEllipsize) {
            ellipsize = null;
        } else if (titleMaxLines > 1 && getTitleLines() > 1) {
            ellipsize = TextUtils.TruncateAt.MARQUEE;
        } else {
            ellipsize = TextUtils.TruncateAt.END;
        }
        content.setEllipsize(ellipsize);
        content.setSelected(true);
    }

    private void changeTitleLines(boolean focused) {
        if (!isTitleShown()) {
            return;
        }
        // A single-line title keeps its marquee setup from getTitle and is never switched here.
        if (titleMaxLines <= 1) {
            return;
        }
        if (focused) {
            title.setTextGradient(false);
            title.setSingleLine(false);
            title.setMaxLines(titleMaxLines);
            // 修改控件为两行之后会有跑马灯的效果，所以这里要去掉跑马灯
            title.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            title.setTextGradient(true);
            // The no-argument setSingleLine turns single-line mode back on for the unfocused
            // title.
            title.setSingleLine();
        }
    }

    /**
     * 文字背景不显示的情况：
     * 1，获得焦点后标题覆盖在海报上
     * 2，没有显示海报文字：title/content
     */
    private void changeTextBackground(boolean focused) {
        // In focused overlay mode this returns at once, so an existing background keeps whatever
        // visibility and state it had.
        if (titleLayoutGravityFocused == FOCUSED_TITLE_LAYOUT_GRAVITY_OVERLAY) {
            return;
        }
        // The background view is created only on the first call where borderWrapRoot holds and
        // some text is visible; otherwise it may stay null.
        if (borderWrapRoot && (isTitleShown() || isContentShown())) {
            inflateTextBackground();
        }
        if (textBackground == null) {
            return;
        }
        // The background has a height of 0 in its params and gets its size from these top and
        // bottom alignment rules. It spans from the title's top to the content's bottom, or to the
        // title's bottom when no content is shown.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textBackground.getLayoutParams();
        if (isTitleShown()) {
            params.addRule(ALIGN_TOP, title.getId());
            params.addRule(ALIGN_BOTTOM, isContentShown() ? content.getId() : title.getId());
            textBackground.setVisibility(VISIBLE);
            textBackground.setSelected(focused);
        } else if (isContentShown()) {
            // Content-only case: the background covers just the content view.
            params.addRule(ALIGN_TOP, content.getId());
            params.addRule(ALIGN_BOTTOM, content.getId());
            textBackground.setVisibility(VISIBLE);
            textBackground.setSelected(focused);
        } else {
            textBackground.setVisibility(GONE);
        }
    }

    private void moveTextUpDown(boolean focused) {
        // Focused-overlay mode takes this branch whatever the focus: focused gives margins of 0 so
        // the title spans the image, unfocused gives the overlay inset, and the border always goes
        // back to wrapping the children.
        if (title != null && titleLayoutGravityFocused == FOCUSED_TITLE_LAYOUT_GRAVITY_OVERLAY) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
            int margin = 0;
            if (!focused) {
                margin = getResources()
                        .getDimensionPixelOffset(R.dimen.element_poster_text_overlay_padding_left_right);
            }
            //未获焦时标题左右留出边距
            params.leftMargin = margin;
            params.rightMargin = margin;
            setBorderLine(0, true);
            return;
        }
        if (!moveUpTextOnFocus) {
            return;
        }
        // While focused this works out the text's top margin and how far below the image the text
        // block reaches, then turns that into the bottom border padding.
        if (focused) {
            int marginTop = 0;
            int borderBottomOffset = 0;
            if (isTitleShown()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
                // For the overlay default the title is bottom-aligned to the image, so a negative
                // bottom margin of gap plus height moves it to just below the image. For example,
                // height 40 and gap 8 give bottomMargin -48.
                if (titleLayoutGravityFocused == FOCUSED_TITLE_LAYOUT_GRAVITY_BELOW && !isTitleDefaultFocusedBelow()) {
                    //标题默认不在海报下方，获焦后移到海报下方
                    int titleHeight = measureTextViewHeight(getTitle());
                    int titleFocusedMarginTop = getOneLineTitleFocusedMarginTop();
                    int bottomMargin = titleFocusedMarginTop + titleHeight;
                    params.bottomMargin = -bottomMargin;
                    marginTop = titleFocusedMarginTop;
                    borderBottomOffset = titleHeight;
                } else if (isContentShown()) {
                    // The two-line margins apply only when the title may wrap and is estimated to
                    // wrap right now.
                    boolean oneLine = titleMaxLines == 1 || getTitleLines() == 1;
                    int titleContentMarginTop =
                            oneLine ? getTitleContentFocusedMarginTop() : getTwoLinesTitleContentFocusedMarginTop();
                    int offset = oneLine ? getOffsetBetweenTitleContent() : getOffsetBetweenTwoLinesTitleContent();
                    marginTop = titleContentMarginTop;
                    //标题与描述之间的偏移量需要按缩放比例换算
                    float scaleEndValue = super.getScaleEndValue();
                    int titleBoxHeight = measureTextViewHeight(getTitle()) + measureTextViewHeight(getContent());
                    // The gap is divided by the scale end value to match the text sizes, then
                    // truncated: offset 12 with scale 1.2 gives 10, so a title of 40 plus content
                    // of 30 gives a block of 80.
                    int contentOffset = (int) (offset / scaleEndValue);
                    borderBottomOffset = titleBoxHeight + contentOffset;
                } else {
                    borderBottomOffset = measureTextViewHeight(getTitle());
                    // This chooses by titleMaxLines rather than by the measured line count, unlike
                    // the title-plus-content branch.
                    marginTop = titleMaxLines == 1 ?
                            getOneLineTitleFocusedMarginTop()
                            : getTwoLineTitleFocusedMarginTop();
                }
                // Horizontal margins are cleared so the focused title spans the full image width,
                // undoing the overlay inset.
                params.leftMargin = 0;
                params.rightMargin = 0;
                params.topMargin = marginTop;
            } else if (isContentShown()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
                marginTop = getOneLineTitleFocusedMarginTop();
                params.topMargin = marginTop;
                borderBottomOffset = measureTextViewHeight(getContent());
            }
            if (borderBottomOffset > 0) {
                // The top margin is added, so the block's height is counted from the image's
                // bottom edge.
                borderBottomOffset += marginTop;
                // Whatever is left between the block's bottom and this view's bottom becomes the
                // bottom border padding. For example, height 400 minus (image 300 + 90) gives 10.
                // This relies on both layout params holding fixed pixel heights.
                int borderBottom =
                        getLayoutParams().height - (imageView.getLayoutParams().height + borderBottomOffset);
                setBorderLine(borderBottom, false);
            } else {
                // With no measurable text the border goes back to wrapping the children and has no
                // bottom padding.
                setBorderLine(0, true);
            }
            return;
        }
        if (isTitleShown()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
            int margin = 0;
            // Unfocused: only an overlay default gets the side inset; top and bottom margins,
            // including the negative bottom one, are reset to 0.
            if (titleLayoutGravityDefault == DEFAULT_TITLE_LAYOUT_GRAVITY_OVERLAY) {
                margin = getResources()
                        .getDimensionPixelOffset(R.dimen.element_poster_text_overlay_padding_left_right);
            }
            params.topMargin = 0;
            params.bottomMargin = 0;
            params.leftMargin = margin;
            params.rightMargin = margin;
        } else if (isContentShown()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
            params.topMargin = 0;
        }
    }

    /**
     * The argument becomes the bottom border padding, with the other three sides at 0; the
     * child-size flag is set before the padding.
     */
    private void setBorderLine(int titleHeight, boolean needChildViewSize) {
        super.setNeedChildViewSize(needChildViewSize);
        super.setBorderPadding(0, 0, 0, titleHeight);
    }

    /**
     * The AI and episodes labels move down by the focused text's top margin, so they follow the
     * text block; when unfocused the offset is 0. For example, a title top margin of 8 moves both
     * labels down 8 px.
     */
    private void moveLabelUpDown(boolean focused) {
        int aiCornerMarginTop = 0;
        if (focused) {
            if (isTitleShown()) {
                aiCornerMarginTop = ((MarginLayoutParams) title.getLayoutParams()).topMargin;
            } else if (isContentShown()) {
                aiCornerMarginTop = ((MarginLayoutParams) content.getLayoutParams()).topMargin;
            }
        }
        if (aiCorner != null) {
            aiCorner.setTranslationY(aiCornerMarginTop);
            //标题由覆盖海报变为海报下方时，调整AI标签的底部边距
            int margin = 0;
            // This adds a bottom margin only when the title overlays by default and moves below on
            // focus; it is cleared again on blur.
            if (titleLayoutGravityDefault == DEFAULT_TITLE_LAYOUT_GRAVITY_OVERLAY
                    && titleLayoutGravityFocused == FOCUSED_TITLE_LAYOUT_GRAVITY_BELOW) {
                margin = focused ? getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_ai_margin_left_bottom) : 0;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getAICorner().getLayoutParams();
                params.bottomMargin = margin;
            }
        }
        if (episodes != null) {
            episodes.setTranslationY(aiCornerMarginTop);
        }
    }

    private int measureTextViewHeight(TextView textView) {
        // The width limit is this view's layout-param width and the height is unbounded, so the
        // result depends on the current text size. Call it only after scaling, and only once
        // layout params with a fixed width exist.
        int width = getLayoutParams().width;
        textView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }

    private TextSpec getOriginalTitleSpec() {
        // Captured the first time the title is shown during scaling, before any applyTextSpec
        // call, so it holds unscaled values. Later changes to size or focused mode are not
        // captured again.
        if (originalTitleSpec == null) {
            originalTitleSpec = TextSpec.from(getTitle(), titleLayoutGravityFocused);
        }
        return originalTitleSpec;
    }

    private TextSpec getOriginalContentSpec() {
        if (originalContentSpec == null) {
            originalContentSpec = TextSpec.from(getContent(), titleLayoutGravityFocused);
        }
        return originalContentSpec;
    }

    private boolean isTitleShown() {
        // INVISIBLE and GONE both count as not shown.
        return title != null && title.getVisibility() == VISIBLE;
    }

    private boolean isContentShown() {
        return content != null && content.getVisibility() == VISIBLE;
    }

    private int getOneLineTitleFocusedMarginTop() {
        // Cached on first call; see the note on the cache fields for a resource that resolves to
        // 0.
        if (oneLineTitleFocusedMarginTop == 0) {
            oneLineTitleFocusedMarginTop = getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_normal_focus_text_margin);
        }
        return oneLineTitleFocusedMarginTop;
    }

    private int getTwoLineTitleFocusedMarginTop() {
        if (twoLinesTitleFocusedMarginTop == 0) {
            twoLinesTitleFocusedMarginTop = getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_two_lines_focus_text_margin);
        }
        return twoLinesTitleFocusedMarginTop;
    }

    private int getTitleContentFocusedMarginTop() {
        if (titleContentFocusedMarginTop == 0) {
            titleContentFocusedMarginTop = getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_title_content_focus_text_margin);
        }
        return titleContentFocusedMarginTop;
    }

    private int getTwoLinesTitleContentFocusedMarginTop() {
        if (twoLinesTitleContentFocusedMarginTop == 0) {
            twoLinesTitleContentFocusedMarginTop =
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_two_lines_content_focus_text_margin);
        }
        return twoLinesTitleContentFocusedMarginTop;
    }

	/**
	 * 获得显示海报的imageView
	 * @return Poster image
	 */
	public ImageView getImageView() {
	    return imageView;
    }

	/**
	 * 获得当前显示标题的TCLTextView
	 * @return title TCLTextView
	 */
	public TCLTextView getTitle() {
        // The first call creates and adds the title, which is VISIBLE by default, so calling this
        // on a poster without a title adds an empty but shown title view.
        if(title == null) {
            title = new TCLTextView(getContext());
            title.getPaint().setSubpixelText(true);
            title.setId(R.id.tv_element_poster_title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelOffset(R.dimen.element_text_size_Text_Body2));
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 makes the marquee repeat without end.
            title.setMarqueeRepeatLimit(-1);
            title.setHorizontalFadingEdgeEnabled(true);
            title.setTextGradient(true);
            title.setTextBoldOnFocus(true);
            int paddingTopBottom = getResources().getDimensionPixelOffset(R.dimen.element_poster_text_padding_top_bottom);
            title.setPadding(0, paddingTopBottom, 0, paddingTopBottom);
            // The line height depends on titleMaxLines at creation time; a later setTitleMaxLines
            // does not change it.
            resetTitleLineHeight(title);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Left and right alignment to the image makes the title exactly as wide as the image.
            params.addRule(ALIGN_LEFT, imageView.getId());
            params.addRule(ALIGN_RIGHT, imageView.getId());
            //设置title垂直方向参考
            if (titleLayoutGravityDefault == DEFAULT_TITLE_LAYOUT_GRAVITY_OVERLAY) {
                params.addRule(ALIGN_BOTTOM, imageView.getId());
                params.leftMargin = getResources()
                        .getDimensionPixelOffset(R.dimen.element_poster_text_overlay_padding_left_right);
                params.rightMargin = params.leftMargin;
            } else {
                //标题放在海报下方
                params.addRule(BELOW, imageView.getId());
            }
            // An explicit colour from an attribute or setter wins; otherwise borderWrapRoot
            // chooses between a theme attribute and a fixed colour resource.
            if (titleTextColor == null) {
                titleTextColor = borderWrapRoot ?
                        AttrUtils.getColorStateList(getContext(), R.attr.element_tcl_poster_title_text_color, null) :
                        getResources().getColorStateList(R.color.element_tcl_poster_title_text_color_select);
            }
            title.setTextColor(titleTextColor);
            //内容部分，设置内容的垂直定位参考
            if (content != null) {
                ((RelativeLayout.LayoutParams) content.getLayoutParams()).addRule(BELOW, title.getId());
            }
            addView(title, params);
            // If the title is created while focused, the sequence runs again so the new view at
            // once gets the focused size, margins and border.
            if (borderWrapRoot && isFocusedOrSelected()) {
                internalOnFocused(true);
            }
        }
        return title;
	}

	private void resetTitleLineHeight(TCLTextView title) {
        // Multi-line titles get the two-line line-height dimension, and single-line titles get the
        // one-line dimension.
        if (titleMaxLines > 1) {
            int offset = getResources().getDimensionPixelOffset(R.dimen.element_poster_title_two_line_height);
            title.setTCLLineHeight(offset);
        } else {
            int offset = getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_title_line_height);
            title.setTCLLineHeight(offset);
        }
    }

    /**
     * 获得显示描述内容的TCLTextView
     * @return Content TCLTextView
     */
    public TCLTextView getContent() {
	    // The first call creates and adds the content. It stays GONE unless content is persistent,
	    // and it only becomes visible through showContent or setContentString.
	    if(content == null) {
            content = new TCLTextView(getContext());
            content.setId(R.id.tv_element_poster_content);
            content.getPaint().setSubpixelText(true);
            content.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelOffset(R.dimen.element_text_size_Text_Body3));
            content.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            content.setHorizontalFadingEdgeEnabled(true);
            content.setTextBoldOnFocus(false);
            content.setGravity(Gravity.CENTER_VERTICAL);
            int paddingTopBottom = getResources().getDimensionPixelOffset(R.dimen.element_poster_text_padding_top_bottom);
            content.setPadding(0, paddingTopBottom, 0, paddingTopBottom);
            content.setSingleLine(true);
            // Taking its drawable state from the poster lets the content's colour list react to
            // the poster's focus and selection, not its own.
            content.setDuplicateParentStateEnabled(true);
            content.setTCLLineHeight(
                    getResources().getDimensionPixelOffset(R.dimen.element_text_Text_Body3_line_height));
            if (!isPersistenceShowContent) {
                content.setVisibility(GONE);
            }
            if (contentTextColor == null) {
                contentTextColor = borderWrapRoot ?
                        AttrUtils.getColorStateList(getContext(), R.attr.element_tcl_description_text_color_select, null) :
                        getResources().getColorStateList(R.color.element_description_text_color_select);
            }
            content.setTextColor(contentTextColor);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_LEFT, imageView.getId());
            params.addRule(ALIGN_RIGHT, imageView.getId());
            //设置垂直方向的定位参考，如果title被显示，需要根据title布局，否则需要根据海报的显示
	        if(isTitleShown()) {
	            params.addRule(BELOW, title.getId());
            } else {
                params.addRule(BELOW, imageView.getId());
            }
            addView(content, params);
            if (borderWrapRoot && isFocusedOrSelected()) {
                internalOnFocused(true);
            }
        }
        return content;
	}

	/**
	 * 为海报控件设置图片资源
	 * @param drawable poster icon
	 */
	public void setImageViewDrawable(Drawable drawable){
	    // Guards only against calls before init has built the image; a null drawable clears the
	    // image.
	    if(imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * 如果标题没有被显示撞需要创建并且修改标题文案，
     * 否则，需要判断content的定位参考并修改其若需要，而后直接修改标题文案
	 * @param title text
	 */
	public void setTitleString(CharSequence title){
	    // Empty text clears an existing title. A visible title is hidden, the content's top gap is
	    // reset, and the sequence re-runs so the content moves up into the freed space while
	    // focused.
	    if(TextUtils.isEmpty(title)) {
	        if (this.title != null) {
	            this.title.setText(title);
	        }
	        if (isTitleShown()) {
	            if (isContentShown()) {
                    ((RelativeLayout.LayoutParams) content.getLayoutParams()).topMargin = 0;
                }
                this.title.setVisibility(GONE);
                if (isFocusedOrSelected()) {
                    internalOnFocused(true);
                }
            }
	        return;
        }
        getTitle().setText(title);
        // In hide mode the title is set GONE even while focused; the following internalOnFocused
        // call then shows it through showTitle if the view is focused or selected.
        getTitle().setVisibility(titleLayoutGravityDefault == DEFAULT_TITLE_LAYOUT_GRAVITY_HIDE ? GONE : VISIBLE);
        // The gap is recomputed only when both texts are visible, using the focused or unfocused
        // rule from fixContentMarginTop.
        if(isContentShown() && isTitleShown()) {
            fixContentMarginTop(isFocusedOrSelected());
        }
        if (isFocusedOrSelected()) {
            internalOnFocused(true);
        }
    }

    /**
     * 如果content没有被显示则需要创建并且修改文案
     * 否则，需要判断并修改content的定位参考，而后直接修改文案
	 * @param content text
	 */
	public void setContentString(CharSequence content){
	    // Empty text clears the content and, if it was visible, hides it and re-runs the focused
	    // sequence.
	    if(TextUtils.isEmpty(content)) {
	        if (this.content != null) {
                this.content.setText(content);
            }
	        if (isContentShown()) {
                this.content.setVisibility(GONE);
                if (isFocusedOrSelected()) {
                    internalOnFocused(true);
                }
            }
            return;
        }
        getContent().setText(content);
        // Non-persistent content stays GONE here; it is revealed only by showContent on a later
        // focus pass.
        if (isPersistenceShowContent) {
            getContent().setVisibility(VISIBLE);
        }
        if(isContentShown() && isTitleShown()) {
            fixContentMarginTop(isFocusedOrSelected());
        }
        if (isFocusedOrSelected()) {
            internalOnFocused(true);
        }
    }

    /**
     * 修改标题文字颜色，若标题已创建则直接应用
     * @param colorStateList color list
     */
    public void setTitleTextColor(ColorStateList colorStateList) {
        // Null is ignored, so a colour once set cannot be reset to the default through this
        // method.
        if(colorStateList == null) {
            return;
        }
        titleTextColor = colorStateList;
        if(title == null) {
            return;
        }
        title.setTextColor(colorStateList);
    }

    /**
     * 修改描述内容的文字颜色，直接给界面上的content添加文字颜色
     * @param colorStateList color list
     */
    public void setContentTextColor(ColorStateList colorStateList) {
        if(colorStateList == null) {
            return;
        }
        contentTextColor = colorStateList;
        if(content == null) {
            return;
        }
        content.setTextColor(colorStateList);
    }

    /**
     * 设置获得焦点后的文字背景
     * @param textBackgroundDrawable background drawable
     */
    public void setTextBackground(Drawable textBackgroundDrawable) {
        // Null is ignored. Otherwise the drawable is stored so that a background view created
        // later uses it, and an existing one is updated at once.
        if(textBackgroundDrawable == null) {
            return;
        }
        textBgDrawable = textBackgroundDrawable;
        if (textBackground == null) {
            return;
        }
        textBackground.setBackgroundDrawable(textBackgroundDrawable);
    }

	/**
	 * 设置标题覆盖在海报上时，用来显示在标题后面的遮罩
	 * @param  titleOverlayMaskDrawable 遮罩对应的drawable
	 */
	public void setTitleOverlayMaskDrawable(Drawable titleOverlayMaskDrawable) {
        // This has no effect, and stores nothing, when no mask view was created in init.
        if (titleOverlayMask == null) {
            return;
        }
        this.titleOverlayMaskDrawable = titleOverlayMaskDrawable;
        titleOverlayMask.setBackgroundDrawable(titleOverlayMaskDrawable);
    }

    /**
     * 在没有获取焦点的时候，标题、描述内容和遮罩的显示、隐藏控制
     * @param titleLayoutGravityDefault 标题默认的显示方式
     */
    public void setTitleLayoutGravityDefault(int titleLayoutGravityDefault) {
        // The value is stored, but the title, mask and labels are not re-anchored; only an
        // unfocused title is hidden when the hide mode is chosen.
        this.titleLayoutGravityDefault = titleLayoutGravityDefault;
        if (title == null) {
            return;
        }
        //隐藏
        if (titleLayoutGravityDefault == DEFAULT_TITLE_LAYOUT_GRAVITY_HIDE && !isFocusedOrSelected()) {
            title.setVisibility(GONE);
        }
    }

	/**
	 * 设置获取焦点后，标题、描述内容和遮罩的显示样式
	 * @param titleLayoutGravityFocused 获取焦点后标题、描述内容的显示
	 */
	public void setTitleLayoutGravityFocused(int titleLayoutGravityFocused) {
        // Read on the next focus change. The TextSpec padding and the default background drawable,
        // if already chosen, keep the previous mode.
        this.titleLayoutGravityFocused = titleLayoutGravityFocused;
    }

    private void addTitleOverlayMask() {
        // Builds the mask at most once, and only for an overlay default; it is anchored only to
        // the image's bottom edge, with a fixed height from a dimension.
        if (imageView == null || titleOverlayMask != null) {
            return;
        }
        if (titleLayoutGravityDefault != DEFAULT_TITLE_LAYOUT_GRAVITY_OVERLAY) {
            return;
        }
        // A drawable stored before this point takes precedence over the built-in mask drawable.
        if (titleOverlayMaskDrawable == null) {
            titleOverlayMaskDrawable = ResourcesCompat.getDrawable(getResources(),
                    R.drawable.element_poster_text_overlay_mask_background, getContext().getTheme());
        }
        titleOverlayMask = new View(getContext());
        titleOverlayMask.setBackgroundDrawable(titleOverlayMaskDrawable);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelOffset(R.dimen.element_poster_text_overlay_height));
        params.addRule(ALIGN_BOTTOM, imageView.getId());
        addView(titleOverlayMask, params);
    }

    private boolean isFocusedOrSelected() {
        return isFocused() || isSelected();
    }

    private boolean isTitleDefaultFocusedBelow() {
        // True only when the title is below the image both unfocused and focused, which needs no
        // move-below adjustment.
        return titleLayoutGravityDefault == DEFAULT_TITLE_LAYOUT_GRAVITY_BELOW
                && titleLayoutGravityFocused == FOCUSED_TITLE_LAYOUT_GRAVITY_BELOW;
    }

    private void fixContentMarginTop(boolean focused) {
        // The content must exist; callers check isContentShown first. Unfocused uses the plain
        // gap; focused divides the one-line or two-line gap by the scale end value, so a gap of 12
        // at scale 1.2 becomes 10.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
        if(!focused) {
            params.topMargin = getOffsetBetweenTitleContent();
        } else if (titleMaxLines > 1 && getTitleLines() > 1) {
            params.topMargin = (int) (getOffsetBetweenTwoLinesTitleContent() / getScaleEndValue());
        } else {
            params.topMargin = (int) (getOffsetBetweenTitleContent() / getScaleEndValue());
        }
    }

    /**
     * Estimates lines as text width over available width, rounded up: 450 px of text in 300 px
     * gives 1.5, so 2. Word wrapping and explicit newlines are not taken into account, and an
     * empty title gives 0.
     */
    private int getTitleLines() {
        if (!isTitleShown()) {
            return 0;
        }
        int widthPixel;
        // While focused, the title's current left padding is taken off the available width.
        if(isFocusedOrSelected()) {
            widthPixel = getLayoutParams().width - title.getPaddingLeft();
        } else {
            widthPixel = getLayoutParams().width;
        }
        float lines = title.getPaint().measureText(title.getText().toString()) / widthPixel;
        return (int) Math.ceil(lines);
    }

	/**
	 * 设置海报右上角标的宽高大小
	 * @param imageCornerWidth  width of poster corner label
	 * @param imageCornerHeight height of poster corner label
	 */
	public void setImageViewCornerSize(int imageCornerWidth, int imageCornerHeight) {
	    // This changes an existing badge's params in place and stores nothing, so a badge created
	    // later still uses the attribute sizes.
	    if(imageViewCorner != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageViewCorner.getLayoutParams();
            params.width = imageCornerWidth;
            params.height = imageCornerHeight;
        }
    }

	/**
	 * 设置海报角标的上边距和右边距，单位是px
	 * @param topMargin    top margin
	 * @param rightMargin  right margin
	 */
	public void setImageViewCornerPosition(int topMargin, int rightMargin) {
        if(imageViewCorner != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageViewCorner.getLayoutParams();
            params.topMargin = topMargin;
            params.rightMargin = rightMargin;
        }
    }

	/**
	 * 设置海报右上角标的图片资源
	 * @param cornerDrawable poster corner drawable
	 */
	public void setImageViewCornerDrawable(Drawable cornerDrawable){
	    // A null drawable clears an existing badge but does not create one; a non-null drawable
	    // creates the badge if needed.
	    if(cornerDrawable == null && imageViewCorner == null) {
	        return;
        }
        imageViewCorner = getImageViewCorner();
	    imageViewCorner.setImageDrawable(cornerDrawable);
    }

	/**
	 * 给海报道具添加一个自定义view，海报道具的hover会自动包含自定义view和海报view
	 * @param view             自定义view
	 * @param layoutParams     layout params
	 */
	public void addCustomView(View view, ViewGroup.LayoutParams layoutParams) {
		// The view is added after all existing children, so it draws above them; placing it is up
		// to the given params.
		addView(view, layoutParams);
    }

	/**
	 * 获取可以用来显示评分的控件
	 * @return 评分TCLTextView
	 */
	public TCLTextView getScore() {
		// Created on first use at the image's top-left corner; later calls return the same view.
		if (score == null) {
            score = new TCLTextView(getContext());
            score.setBackgroundResource(R.drawable.element_tcl_poster_score_background);
            score.setGravity(Gravity.CENTER);
            score.setPadding(
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_common_padding_left_right), 0,
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_common_padding_left_right), 0
            );
            score.setTextColor(getResources().getColor(R.color.element_tcl_poster_score_text_color));
            score.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_score_text_size));
            score.setTCLLineHeight(
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_score_line_height));
            TypefaceUtils.setup(score, "Roboto-Medium");
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_LEFT, getImageView().getId());
            params.addRule(ALIGN_TOP, getImageView().getId());
            params.topMargin =
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_score_margin_left_top);
            params.leftMargin =
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_score_margin_left_top);
            addView(score, params);
        }
		return score;
	}

	/**
	 * 设置评分内容，内容为空时隐藏评分
	 * @see #getScore()
	 * @param score 评分内容
	 */
	public void setScoreText(CharSequence score) {
		// Empty text hides the score with INVISIBLE, so it keeps its layout space; non-empty text
		// creates the view if needed.
		if (TextUtils.isEmpty(score)) {
		    if (this.score != null) {
                this.score.setVisibility(INVISIBLE);
            }
		} else {
            this.score = getScore();
            this.score.setText(score);
            this.score.setVisibility(VISIBLE);
        }
	}

	/**
	 * 获取可以修改角标的控件
	 * @return corner text view with normal mode
	 */
	public TCLTextView getCorner() {
		// Created on first use at the image's top-right, the same corner and margins as the image
		// badge.
		if (corner == null) {
            corner = new TCLTextView(getContext());
            corner.setBackgroundResource(R.drawable.element_tcl_poster_corner_sign_background);
            corner.setGravity(Gravity.CENTER);
            corner.setPadding(
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_common_padding_left_right), 0,
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_common_padding_left_right), 0
            );
            corner.setTextColor(getResources().getColor(R.color.element_tcl_poster_corner_sign_text_color));
            corner.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_sign_text_size));
            corner.setTCLLineHeight(getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_sign_height));
            TypefaceUtils.setup(corner, "Roboto-Medium");
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_TOP, getImageView().getId());
            params.addRule(ALIGN_RIGHT, getImageView().getId());
            params.topMargin =
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_sign_margin_right_top);
            params.rightMargin =
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_sign_margin_right_top);
            addView(corner, params);
        }
		return corner;
	}

	/**
	 * 设置角标文案，内容为空时隐藏角标
	 * @see #getCorner()
	 * @param corner 标签内容
	 */
	public void setCornerText(CharSequence corner) {
		// Same rule as the score: empty text makes an existing view INVISIBLE, and other text
		// creates it and shows it.
		if (TextUtils.isEmpty(corner)) {
		    if (this.corner != null) {
                this.corner.setVisibility(INVISIBLE);
            }
		} else {
            this.corner = getCorner();
            this.corner.setText(corner);
            this.corner.setVisibility(VISIBLE);
        }
	}

    /**
     * 获取可以用来设置角标的imageView
     * @return imageViewCorner
     */
    public ImageView getImageViewCorner() {
        if (imageViewCorner == null) {
            imageViewCorner = new ImageView(getContext());
            imageViewCorner.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin =
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_sign_margin_right_top);
            params.rightMargin =
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_sign_margin_right_top);
            params.addRule(ALIGN_RIGHT, getImageView().getId());
            params.addRule(ALIGN_TOP, getImageView().getId());
            addView(imageViewCorner, params);
            // Attribute sizes are used only when both are non-zero; otherwise the badge wraps its
            // drawable.
            if (imageCornerWidth != 0 && imageCornerHeight != 0) {
                imageViewCorner.getLayoutParams().width = imageCornerWidth;
                imageViewCorner.getLayoutParams().height = imageCornerHeight;
            }
        }
        return imageViewCorner;
    }

	/**
	 * 获取可以用来显示ai文案的控件
	 * @return ai文案TCLTextView
	 */
	public TCLTextView getAICorner() {
        // Created on first use at the image's left edge with a minimum width. Its vertical anchor
        // is fixed here: above the title for an overlay default with an existing title, otherwise
        // on the image's bottom with a bottom margin.
        if (aiCorner == null) {
            aiCorner = new TCLTextView(getContext());
            aiCorner.setBackgroundResource(R.drawable.element_poster_layer_list_ai_corner);
            aiCorner.setGravity(Gravity.CENTER);
            aiCorner.setMinWidth(getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_ai_corner_size));
            aiCorner.setTextColor(getResources().getColor(R.color.element_tcl_poster_ai_corner_text_color));
            // Draws a black shadow with radius 8 and no offset behind the text.
            aiCorner.setShadowLayer(
                    8f, 0, 0, getResources().getColor(R.color.element_primary_black_90));
            aiCorner.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_ai_text_size));
            aiCorner.setTCLLineHeight(
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_ai_corner_size));
            TypefaceUtils.setup(aiCorner, "Roboto-Medium");

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_LEFT, getImageView().getId());
            if (titleLayoutGravityDefault == DEFAULT_TITLE_LAYOUT_GRAVITY_OVERLAY && this.title != null) {
                params.addRule(ABOVE, this.title.getId());
            } else {
                params.addRule(ALIGN_BOTTOM, getImageView().getId());
                params.bottomMargin =
                        getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_ai_margin_left_bottom);
            }
            params.leftMargin =
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_ai_margin_left_bottom);
            addView(aiCorner, params);
        }
        return aiCorner;
    }

	/**
	 * 设置ai标签文案，内容为空时隐藏ai标签
	 * @see #getAICorner()
	 * @param ai 标签内容
	 */
	public void setAICornerText(CharSequence ai) {
        // Empty text makes an existing label INVISIBLE; other text creates it if needed and shows
        // it.
        if (TextUtils.isEmpty(ai)) {
            if (this.aiCorner != null) {
                this.aiCorner.setVisibility(INVISIBLE);
            }
        } else {
            this.aiCorner = getAICorner();
            // A label created while focused is moved at once to match the focused text offset.
            if(isFocusedOrSelected()) {
                moveLabelUpDown(true);
            }
            // Texts longer than 2 characters get the side padding dimension (cached in
            // aiCornerHorizontalPadding); 1 or 2 characters get no side padding and rely on the
            // minimum width.
            if (ai.length() > 2) {
                if (aiCornerHorizontalPadding == 0) {
                    aiCornerHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_ai_padding_left_right);
                }
                aiCorner.setPadding(aiCornerHorizontalPadding, aiCorner.getPaddingTop(), aiCornerHorizontalPadding, aiCorner.getPaddingBottom());
            } else {
                aiCorner.setPadding(0, aiCorner.getPaddingTop(), 0 , aiCorner.getPaddingBottom());
            }
            this.aiCorner.setText(ai);
            this.aiCorner.setVisibility(VISIBLE);
        }
    }

	/**
	 * 获取可以用来显示第几季文案的控件
	 * @return 第几季TCLTextView
	 */
	public TCLTextView getEpisodes() {
        // Created on first use at the image's bottom-right corner, using the score background.
        if(episodes == null) {
            episodes = new TCLTextView(getContext());
            episodes.setBackgroundResource(R.drawable.element_tcl_poster_score_background);
            episodes.setGravity(Gravity.CENTER);
            episodes.setPadding(
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_common_padding_left_right), 0,
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_common_padding_left_right), 0
            );
            episodes.setTextColor(getResources().getColor(R.color.element_tcl_poster_episodes_text_color));
            episodes.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_episodes_text_size));
            episodes.setTCLLineHeight(
                    getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_episodes_text_line_height));
            TypefaceUtils.setup(episodes, "Roboto-Regular");
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_RIGHT, getImageView().getId());
            params.addRule(ALIGN_BOTTOM, getImageView().getId());
            params.rightMargin = getResources().getDimensionPixelOffset(
                    R.dimen.element_tcl_poster_episodes_margin_right_bottom);
            params.bottomMargin = getResources().getDimensionPixelOffset(
                    R.dimen.element_tcl_poster_episodes_margin_right_bottom);
            addView(episodes, params);
        }
        return episodes;
    }

	/**
	 * 设置第几季文本内容，内容为空或标题覆盖在海报上时隐藏
	 * @see #getEpisodes()
	 * @param episodes 第几季内容
	 */
	public void setEpisodesText(CharSequence episodes) {
        // An overlay default always hides the episodes label, even with non-empty text.
        if (TextUtils.isEmpty(episodes) || titleLayoutGravityDefault == DEFAULT_TITLE_LAYOUT_GRAVITY_OVERLAY) {
            if (this.episodes != null) {
                this.episodes.setVisibility(INVISIBLE);
            }
        } else {
            this.episodes = getEpisodes();
            if(isFocusedOrSelected()) {
                moveLabelUpDown(true);
            }
            this.episodes.setText(episodes);
            this.episodes.setVisibility(VISIBLE);
        }
    }

	/**
	 * 设置特定的title和content，当获得焦点或者失去焦点特效展示的时候优先使用
	 * @param specialTitle  特效展示的时候显示的title
	 */
	public void setSpecialTitle(CharSequence specialTitle) {
        // The stored value is set before setTitleString, so the special text is already present
        // when that call re-runs the focused sequence; empty text clears both.
        specialTitleText = specialTitle;
        setTitleString(specialTitle);
    }

    /**
     * 设置特效展示时显示的content
     * @param specialContent    特效展示时显示的content
     */
    public void setSpecialContent(CharSequence specialContent) {
        specialContentText = specialContent;
        setContentString(specialContent);
    }

    /**
     * 设置标题显示的行数
     * @param lines 标题最大行数
     */
    public void setTitleMaxLines(int lines) {
        // This only stores the limit: the line height of an existing title and the state of the
        // current focus pass stay as they are until the next focus change.
        titleMaxLines = lines;
    }

    /**
     * 设置content文本忽略省略号，默认不忽略省略号
     * @param ignore  boolean
     */
    public void setContentIgnoreEllipsize(boolean ignore) {
        // Read on the next runMarquee pass, which chooses null or END ellipsizing.
        isContentIgnoreEllipsize = ignore;
    }

    /**
     * 文字到content的偏移量
     *
     * @return 偏移量px
     */
    private int getOffsetBetweenTitleContent() {
        // Cached on first use; this is the unfocused gap and, divided by scale, the focused gap
        // for a one-line title.
        if (offsetBetweenTitleContent == 0) {
            offsetBetweenTitleContent = getResources()
                    .getDimensionPixelOffset(R.dimen.element_tcl_poster_offset_between_title_content);
        }
        return offsetBetweenTitleContent;
    }

    /**
     * 两行文字到content的偏移量
     *
     * @return 偏移量px
     */
    private int getOffsetBetweenTwoLinesTitleContent() {
        if (offsetBetweenTwoLinesTitleContent == 0) {
            offsetBetweenTwoLinesTitleContent = getResources()
                    .getDimensionPixelOffset(R.dimen.element_tcl_poster_offset_between_two_lines_title_content);
        }
        return offsetBetweenTwoLinesTitleContent;
    }

    private void inflateTextBackground() {
        // Creates the background once. Without an explicit drawable, the default is picked from
        // the focused mode at that moment and then kept.
        if (textBackground == null) {
            textBackground = new View(getContext());
            if (textBgDrawable == null) {
                int textBgRes = titleLayoutGravityFocused == FOCUSED_TITLE_LAYOUT_GRAVITY_BELOW
                        ? R.drawable.element_poster_text_below_background_select
                        : R.drawable.element_poster_text_background_select;
                textBgDrawable = ResourcesCompat.getDrawable(getResources(), textBgRes, getContext().getTheme());
            }
            textBackground.setBackgroundDrawable(textBgDrawable);
            // A height of 0 here is replaced by the top and bottom alignment rules that
            // changeTextBackground adds.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
            params.addRule(ALIGN_LEFT, imageView.getId());
            params.addRule(ALIGN_RIGHT, imageView.getId());
            // Inserted directly after the image so it draws above the image but below the text
            // views.
            addView(textBackground, indexOfChild(imageView) + 1, params);
        }
    }

    public static int getTitleOneLineHeight(Context context) {

        // The one-line title block height is the line height plus top and bottom padding; for
        // example, line height 36 and padding 6 give 48.
        return context.getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_title_line_height) +
                2 * context.getResources().getDimensionPixelOffset(R.dimen.element_poster_text_padding_top_bottom);
    }

    public static int getTitleTwoLineHeight(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.element_poster_title_two_line_height) +
                2 * context.getResources().getDimensionPixelOffset(R.dimen.element_poster_text_padding_top_bottom);
    }

    /**
     * Adds one content line and subtracts the title-to-content overlap dimension from the one-line
     * title height.
     */
    public static int getTitleWithContentOneLineHeight(Context context) {
        return getTitleOneLineHeight(context) + context.getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_content_line_height) -
                context.getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_title_content_offset);
    }

    public static int getTitleWithContentTwoLineHeight(Context context) {
        return getTitleTwoLineHeight(context) + context.getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_content_line_height) -
                context.getResources().getDimensionPixelOffset(R.dimen.element_tcl_poster_title_content_offset);
    }

    /**
     * An immutable snapshot of a text view's unscaled metrics, used as the base for both the
     * focused and the unfocused states.
     */
    static class TextSpec {
        final float size;
        final int paddingLeft;
        final int paddingTop;
        final int paddingRight;
        final int paddingBottom;
        final float lineSpace;

        public TextSpec(float size, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, float lineSpace) {
            this.size = size;
            this.paddingLeft = paddingLeft;
            this.paddingTop = paddingTop;
            this.paddingRight = paddingRight;
            this.paddingBottom = paddingBottom;
            this.lineSpace = lineSpace;
        }

        static TextSpec from(TextView text, int titleLayoutGravityFocused) {
            // Extra line spacing is read only on API 16 and above, where getLineSpacingExtra
            // exists; older versions use 0.
            float lineSpace = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? text.getLineSpacingExtra() : 0;
            boolean isTextOverlay = titleLayoutGravityFocused == FOCUSED_TITLE_LAYOUT_GRAVITY_OVERLAY;
            // Left padding comes from a dimension, the overlay inset or the normal one, rather
            // than the view's current padding.
            int paddingLeft = isTextOverlay ? text.getResources()
                    .getDimensionPixelOffset(R.dimen.element_poster_text_overlay_padding_left_right)
                    : text.getResources().getDimensionPixelOffset(R.dimen.element_poster_text_padding_left_right);
            // Right padding uses the overlay inset in overlay mode and keeps the view's current
            // right padding otherwise.
            int paddingRight = isTextOverlay ? text.getResources()
                    .getDimensionPixelOffset(R.dimen.element_poster_text_overlay_padding_left_right)
                    : text.getPaddingRight();
            return new TextSpec(
                    text.getTextSize(),
                    paddingLeft,
                    text.getPaddingTop(),
                    paddingRight,
                    text.getPaddingBottom(),
                    lineSpace);
        }
    }
}

/*
 * Builds a RelativeLayout notice card whose child views, layout rules and public setters all
 * depend on one style value read from XML attributes. The constructor picks a Behavior
 * implementation for that style. The Behavior's constructor inflates the style's base layout into
 * the host, and its init then reads the remaining attributes and applies them through the same
 * setters that callers use later. Optional parts such as a title, a highlight line, an
 * addition-info line or a row of text buttons are inflated the first time they get non-empty text,
 * inserted at a chosen child index, and from then on only updated and shown or hidden. Several
 * show and hide paths re-point RelativeLayout BELOW rules and bottom margins so that the view
 * directly above a visible button row has no bottom margin.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Every public method forwards to behavior. The int overloads first resolve the Drawable with
 * getResources().getDrawable and then call the same Behavior method as the Drawable overload.
 */
public class TCLNotice extends RelativeLayout {

    /**
     * Values of the NoticeStyle attribute as read by getInt. The constructor maps each value to
     * one Behavior; any other value, and an absent attribute, yields TextOnly.
     */
    static final int STYLE_SMALL_ICON = 0;
    static final int STYLE_MIDDLE_ICON = 1;
    static final int STYLE_LARGE_ICON = 2;
    static final int STYLE_ICON_BUTTON = 3;
    static final int STYLE_SMALL_IMAGE = 4;
    static final int STYLE_LARGE_IMAGE = 5;
    static final int STYLE_TEXT_ONLY = 6;

    /**
     * the behavior affected by specific style attribute
     */
    private Behavior behavior;

    public TCLNotice(Context context) {
        this(context, null);
    }

    public TCLNotice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the Behavior constructor inflates the style layout into this view first, so
     * that init can find content, title and icon by id. The TypedArray must stay unrecycled until
     * init has read every attribute. defStyle goes only to the superclass, because attributes are
     * read with obtainStyledAttributes(attrs, ...) without it.
     */
    public TCLNotice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TCLNotice);
        // Example: NoticeStyle 2 selects LargeIcon, and no attribute at all gives 6 and therefore
        // TextOnly.
        int noticeStyle = ta.getInt(R.styleable.TCLNotice_NoticeStyle, STYLE_TEXT_ONLY);
        switch (noticeStyle) {
            case STYLE_ICON_BUTTON:
                behavior = new IconButton(this);
                break;
            case STYLE_LARGE_ICON:
                behavior = new LargeIcon(this);
                break;
            case STYLE_LARGE_IMAGE:
                behavior = new LargeImage(this);
                break;
            case STYLE_MIDDLE_ICON:
                behavior = new MiddleIcon(this);
                break;
            case STYLE_SMALL_ICON:
                behavior = new SmallIcon(this);
                break;
            case STYLE_SMALL_IMAGE:
                behavior = new SmallImage(this);
                break;
            case STYLE_TEXT_ONLY:
                behavior = new TextOnly(this);
                break;
            // Out-of-range values such as 9 also get the text-only layout, so behavior is never
            // left null.
            default:
                behavior = new TextOnly(this);
        }

        // init may add views, create buttons and set texts. It runs here once, before any public
        // setter can be called.
        behavior.init(ta);
        ta.recycle();
    }

    /**
     * The Behavior decides whether the drawable is used; styles without an icon ignore it.
     */
    public void setIcon(int resId) {
        behavior.setIcon(getResources().getDrawable(resId));
    }

    public void setIcon(Drawable icon) {
        behavior.setIcon(icon);
    }

    public void setImage(int res) {
        behavior.setImage(getResources().getDrawable(res));
    }

    public void setImage(Drawable drawable) {
        behavior.setImage(drawable);
    }

    public void setTitle(CharSequence title) {
        behavior.setTitle(title);
    }

    public void setContent(CharSequence content) {
        behavior.setContent(content);
    }

    /**
     * Only LargeIcon, MiddleIcon and SmallIcon show this line; for every other style it is a
     * no-op.
     */
    public void setAdditionInfo(CharSequence additionInfo) {
        behavior.setAdditionInfo(additionInfo);
    }

    /**
     * Only LargeImage and SmallImage react to this; for every other style it is a no-op.
     */
    public void setHighlightInfo(CharSequence highlight) {
        behavior.setHighlightInfo(highlight);
    }

    /**
     * Empty or null for both texts hides the button row. For text-button styles the row is created
     * on the first call with any non-empty text. IconButton ignores this call.
     */
    public void setButtonText(CharSequence textPositive, CharSequence textNegative) {
        behavior.setButtonText(textPositive, textNegative);
    }

    /**
     * Text-button styles use a non-null drawable as the button's background, and they ignore it
     * before the buttons exist. IconButton sets it as the image of its icon button, where null
     * clears it.
     */
    public void setPositiveIcon(int resId) {
        behavior.setPositiveIcon(getResources().getDrawable(resId));
    }

    public void setNegativeIcon(int resId) {
        behavior.setNegativeIcon(getResources().getDrawable(resId));
    }

    public void setPositiveIcon(Drawable drawable) {
        behavior.setPositiveIcon(drawable);
    }

    public void setNegativeIcon(Drawable drawable) {
        behavior.setNegativeIcon(drawable);
    }

    /**
     * For text-button styles the listener is dropped if the buttons do not exist yet, so call
     * setButtonText with non-empty text first. IconButton attaches the listener to the whole
     * button container.
     */
    public void setPositiveButtonOnClickListener(OnClickListener listener) {
        behavior.setPositiveButtonOnClickListener(listener);
    }

    public void setNegativeButtonOnClickListener(OnClickListener listener) {
        behavior.setNegativeButtonOnClickListener(listener);
    }

    /**
     * Null for every style except LargeImage and SmallImage.
     */
    public ImageView getImageView() {
        return behavior.getImageView();
    }

    /**
     * Null for TextOnly and the image styles; the icon styles return their iv_icon view.
     */
    public ImageView getIconView() {
        return behavior.getIcon();
    }

    /**
     * For text-button styles this is null until a non-empty button text has been set. IconButton
     * returns the clickable container rather than its ImageView.
     */
    public View getPositiveButton() {
        return behavior.getPositiveButton();
    }

    public View getNegativeButton() {
        return behavior.getNegativeButton();
    }

    /**
     * Per-style strategy. init is called once with the constructor's attributes after the style's
     * layout has been inflated; every other method backs one of the host's public setters or
     * getters.
     */
    interface Behavior {
        void init(TypedArray ta);

        void setIcon(Drawable resId);

        void setTitle(CharSequence title);

        void setContent(CharSequence content);

        void setAdditionInfo(CharSequence additionInfo);

        void setButtonText(CharSequence textPositive, CharSequence textNegative);

        void setPositiveIcon(Drawable resId);

        void setNegativeIcon(Drawable resId);

        void setPositiveButtonOnClickListener(OnClickListener listener);

        void setNegativeButtonOnClickListener(OnClickListener listener);

        ImageView getIcon();

        ImageView getImageView();

        void setImage(Drawable drawable);

        void setHighlightInfo(CharSequence highlight);

        View getPositiveButton();

        View getNegativeButton();
    }

    /**
     * Shared skeleton: the constructor inflates obtainLayout() directly into the host, init binds
     * and fills the content text, and the optional setters default to no-ops. obtainLayout is
     * called from this constructor before the subclass's own field initialisers have run, so
     * overrides must only return a constant.
     */
    abstract class Base implements Behavior {
        TCLNotice host;
        TCLTextView content;

        Base(TCLNotice host) {
            this.host = host;
            LayoutInflater.from(host.getContext())
                    .inflate(obtainLayout(), host, true);
        }

        public void init(TypedArray ta) {
            String contentStr = ta.getString(R.styleable.TCLNotice_NoticeContent);
            // The view is looked up on the host, so the id from idOfContent must be present in the
            // inflated layout; setContent dereferences content without a null check.
            content = (TCLTextView) host.findViewById(idOfContent());
            setContent(contentStr);
        }

        abstract int obtainLayout();

        abstract int idOfContent();

        public void setIcon(Drawable resId) {
            //noop
        }

        public void setImage(Drawable drawable) {
            //noop
        }

        public void setTitle(CharSequence title) {
            //noop
        }

        /**
         * Null or empty text just clears the view; unlike the title and the addition info, content
         * is never hidden.
         */
        public void setContent(CharSequence content) {
            this.content.setText(content);
        }

        public void setAdditionInfo(CharSequence additionInfo) {
            //noop
        }

        public void setHighlightInfo(CharSequence highlight) {
            //noop
        }

        public void setButtonText(CharSequence textPositive, CharSequence textNegative) {
            //noop
        }

        public void setPositiveIcon(Drawable resId) {
            //noop
        }

        public void setNegativeIcon(Drawable resId) {
            //noop
        }

        public void setPositiveButtonOnClickListener(OnClickListener listener) {
            //noop
        }

        public void setNegativeButtonOnClickListener(OnClickListener listener) {
            //noop
        }

        public ImageView getIcon() {
            return null;
        }

        public ImageView getImageView() {
            return null;
        }
    }

    /**
     * Title and content with an optional button row. The TextButtonLogic gets no anchor, so when
     * the row is created it goes below whatever child is last at that moment.
     */
    class TextOnly extends Base {
        TCLTextView title;

        TextButtonLogic textButtonLogic;

        TextOnly(TCLNotice host) {
            super(host);
            // setTitle and its helpers read textButtonLogic.buttonLayout, so this field must exist
            // before init runs.
            textButtonLogic = new TextButtonLogic(this, null);
        }

        public void init(TypedArray ta) {
            super.init(ta);
            // Buttons are created before the title. The title is later inserted at index 0, so the
            // buttons' anchor is chosen from the base layout's children only.
            textButtonLogic.init(ta);
            String titleStr = ta.getString(R.styleable.TCLNotice_NoticeTitle);
            setTitle(titleStr);
        }

        @Override
        int obtainLayout() {
            return R.layout.element_layout_notice_text_only;
        }

        @Override
        int idOfContent() {
            return R.id.tv_content;
        }

        public void setTitle(CharSequence title) {
            // Empty or null only hides an existing title; no layout rule is changed, so content
            // keeps its BELOW rule on the hidden title.
            if (TextUtils.isEmpty(title)) {
                if (this.title != null) {
                    this.title.setVisibility(GONE);
                }
                return;
            }

            if (this.title == null) {
                // Inflated with the host as root but not attached, which gives the view
                // RelativeLayout.LayoutParams for the casts and rules below.
                View titleContainer = LayoutInflater.from(host.getContext())
                        .inflate(R.layout.element_layout_notice_text_only_title, host, false);
                this.title = (TCLTextView) titleContainer.findViewById(R.id.tv_title);
                this.title.setText(title);

                LayoutParams contentParam = (LayoutParams) content.getLayoutParams();
                // reset margin content
                contentParam.topMargin = 0;

                // RelativeLayout.addRule replaces any earlier BELOW rule on these params.
                contentParam.addRule(RelativeLayout.BELOW, this.title.getId());

                // Index 0 keeps the title ahead of content and buttons in child order.
                host.addView(this.title, 0);
                // Both helpers act only when a visible button row exists: the row is put below
                // content and content's bottom margin is set to 0.
                alignButtonTo(content);
                resetMarginBottom();
            } else {
                this.title.setText(title);
                // Re-showing a hidden title repeats the alignment and margin reset, because
                // setButtonText may have changed the row since the title was hidden.
                if (this.title.getVisibility() == GONE) {
                    this.title.setVisibility(VISIBLE);
                    alignButtonTo(this.content);
                    resetMarginBottom();
                }
            }
        }

        /**
         * Only adds a BELOW rule; it restores no margin and leaves a hidden or absent row alone.
         */
        private void alignButtonTo(View belowItem) {
            if (textButtonLogic.buttonLayout != null) {
                if (textButtonLogic.buttonLayout.getVisibility() == VISIBLE) {
                    LayoutParams buttonParam = (LayoutParams) textButtonLogic.buttonLayout.getLayoutParams();
                    buttonParam.addRule(RelativeLayout.BELOW, belowItem.getId());
                }
            }
        }

        /**
         * Zeroes content's bottom margin while a visible button row sits under it; it never sets
         * the margin back otherwise.
         */
        private void resetMarginBottom() {
            if (textButtonLogic.buttonLayout != null) {
                if (textButtonLogic.buttonLayout.getVisibility() == VISIBLE) {
                    if (content != null) {
                        LayoutParams contentParam = (LayoutParams) content.getLayoutParams();
                        contentParam.bottomMargin = 0;
                    }
                }
            }
        }

        public void setPositiveButtonOnClickListener(OnClickListener listener) {
            textButtonLogic.setPositiveOnClickListener(listener);
        }

        public void setNegativeButtonOnClickListener(OnClickListener listener) {
            textButtonLogic.setNegativeOnClickListener(listener);
        }

        public void setButtonText(CharSequence textPositive, CharSequence textNegative) {
            textButtonLogic.setButtonText(textPositive, textNegative);
        }

        /**
         * Null until setButtonText, called directly or through the NoticePositiveButtonText
         * attribute, has created the row.
         */
        public View getPositiveButton() {
            return textButtonLogic.positiveButton;
        }

        public View getNegativeButton() {
            return textButtonLogic.negativeButton;
        }
    }

    /**
     * Adds an icon and a title, both expected in the inflated layout and looked up by the ids the
     * subclass returns.
     */
    abstract class BaseIcon extends Base {
        TCLTextView title;
        ImageView icon;

        BaseIcon(TCLNotice host) {
            super(host);
        }

        /**
         * super.init fills content first, then the icon is set before the title. A missing
         * NoticeIcon attribute yields null, which clears the image.
         */
        public void init(TypedArray ta) {
            super.init(ta);
            String titleStr = ta.getString(R.styleable.TCLNotice_NoticeTitle);
            Drawable icon = ta.getDrawable(R.styleable.TCLNotice_NoticeIcon);
            title = (TCLTextView) host.findViewById(idOfTitle());
            this.icon = (ImageView) host.findViewById(idOfIcon());
            setIcon(icon);
            setTitle(titleStr);
        }

        public void setIcon(Drawable resId) {
            super.setIcon(resId);
            // Null is passed through and clears the image, unlike the null checks on the
            // text-button icons.
            icon.setImageDrawable(resId);
        }

        public void setTitle(CharSequence title) {
            // The title is never hidden here; empty text just leaves an empty view.
            this.title.setText(title);
        }

        abstract int idOfIcon();

        abstract int idOfTitle();

        public ImageView getIcon() {
            return icon;
        }
    }

    /**
     * LargeIcon, MiddleIcon and SmallIcon differ only in the layout they inflate; all three use
     * the same view ids.
     */
    class LargeIcon extends IconTextButton {
        LargeIcon(TCLNotice host) {
            super(host);
        }

        @Override
        int obtainLayout() {
            return R.layout.element_layout_notice_large_icon;
        }

        @Override
        int idOfTitle() {
            return R.id.tv_title;
        }

        @Override
        int idOfContent() {
            return R.id.tv_content;
        }

        @Override
        int idOfIcon() {
            return R.id.iv_icon;
        }
    }

    class MiddleIcon extends IconTextButton {
        MiddleIcon(TCLNotice host) {
            super(host);
        }

        @Override
        int obtainLayout() {
            return R.layout.element_layout_notice_middle_icon;
        }

        @Override
        int idOfTitle() {
            return R.id.tv_title;
        }

        @Override
        int idOfContent() {
            return R.id.tv_content;
        }

        @Override
        int idOfIcon() {
            return R.id.iv_icon;
        }
    }

    class SmallIcon extends IconTextButton {
        SmallIcon(TCLNotice host) {
            super(host);
        }

        @Override
        int obtainLayout() {
            return R.layout.element_layout_notice_small_icon;
        }

        @Override
        int idOfTitle() {
            return R.id.tv_title;
        }

        @Override
        int idOfContent() {
            return R.id.tv_content;
        }

        @Override
        int idOfIcon() {
            return R.id.iv_icon;
        }
    }

    /**
     * Icon styles with an addition-info line and a text button row, both created on first use. The
     * helpers here make the last visible text view the BELOW anchor of the buttons, and give that
     * view a bottom margin of 0 while the buttons show and the notice padding otherwise.
     */
    abstract class IconTextButton extends BaseIcon {
        TCLTextView additionInfo;

        TextButtonLogic textButtonLogic;

        IconTextButton(TCLNotice host) {
            super(host);
            // Created in the constructor because Base.init calls the setContent override below,
            // which reads textButtonLogic.buttonLayout.
            textButtonLogic = new TextButtonLogic(this, null);
        }

        public void init(TypedArray ta) {
            // Trace: super.init sets content while no row exists, so content's bottom margin
            // becomes the notice padding. textButtonLogic.init then appends the row below the last
            // child and zeroes the margin of the nearest visible view above it, and the addition
            // info comes last.
            super.init(ta);
            textButtonLogic.init(ta);
            String additionInfoStr = ta.getString(R.styleable.TCLNotice_NoticeAdditionInfo);
            setAdditionInfo(additionInfoStr);
        }

        public void setButtonText(CharSequence textPositive, CharSequence textNegative) {
            textButtonLogic.setButtonText(textPositive, textNegative);
        }

        public void setPositiveButtonOnClickListener(OnClickListener listener) {
            textButtonLogic.setPositiveOnClickListener(listener);
        }

        public void setNegativeButtonOnClickListener(OnClickListener listener) {
            textButtonLogic.setNegativeOnClickListener(listener);
        }

        public void setAdditionInfo(CharSequence additionInfo) {
            // Hiding re-anchors the buttons to content; content's bottom margin becomes 0 under a
            // visible row and the padding otherwise.
            if (TextUtils.isEmpty(additionInfo)) {
                if (this.additionInfo != null) {
                    this.additionInfo.setVisibility(GONE);
                    // adjust button layout
                    alignButtonTo(content);
                }
                return;
            }

            if (this.additionInfo == null) {
                View additionContainer = LayoutInflater.from(host.getContext())
                        .inflate(R.layout.element_layout_notice_addition_info, host, false);
                this.additionInfo = (TCLTextView) additionContainer.findViewById(R.id.tv_addition_info);
                this.additionInfo.setText(additionInfo);

                LayoutParams additionInfoParam = (LayoutParams) this.additionInfo.getLayoutParams();
                LayoutParams contentParam = (LayoutParams) content.getLayoutParams();
                // Content no longer ends the text block, so its bottom margin moves to the view
                // that ends up above the buttons.
                contentParam.bottomMargin = 0;
                additionInfoParam.addRule(RelativeLayout.BELOW, content.getId());
                additionInfoParam.addRule(RelativeLayout.ALIGN_LEFT, content.getId());

                // Inserted directly after content, so it lies between content and an existing row,
                // and a later margin walk in setButtonText reaches it before content.
                host.addView(this.additionInfo, host.indexOfChild(content) + 1);
                alignButtonTo(this.additionInfo);
            } else {
                this.additionInfo.setText(additionInfo);
                if (this.additionInfo.getVisibility() == GONE) {
                    this.additionInfo.setVisibility(VISIBLE);
                    ((LayoutParams) content.getLayoutParams()).bottomMargin = 0;
                    alignButtonTo(this.additionInfo);
                }
            }
        }

        /**
         * Makes belowItem the bottom of the text block. With a visible row, the row is put below
         * it and its bottom margin is 0; with a hidden or absent row, belowItem gets
         * element_tcl_notice_padding. Example: hiding the addition info while buttons show gives
         * content a margin of 0 and puts the row below content.
         */
        private void alignButtonTo(View belowItem) {
            LayoutParams additionInfoParam = (LayoutParams) belowItem.getLayoutParams();

            if (textButtonLogic.buttonLayout != null) {
                if (textButtonLogic.buttonLayout.getVisibility() == VISIBLE) {
                    additionInfoParam.bottomMargin = 0;
                    LayoutParams buttonParam = (LayoutParams) textButtonLogic.buttonLayout.getLayoutParams();
                    buttonParam.addRule(RelativeLayout.BELOW, belowItem.getId());
                } else {
                    additionInfoParam.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.element_tcl_notice_padding);
                }
            } else {
                additionInfoParam.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.element_tcl_notice_padding);
            }
        }

        /**
         * The first call runs during Base.init before any row exists, so it always applies the
         * padding. Any state other than GONE, INVISIBLE included, counts as a shown row here,
         * while the helpers above check for VISIBLE.
         */
        public void setContent(CharSequence content) {
            super.setContent(content);
            LayoutParams contentParam = (LayoutParams) this.content.getLayoutParams();
            if (textButtonLogic.buttonLayout != null) {
                if (textButtonLogic.buttonLayout.getVisibility() != GONE) {
                    contentParam.bottomMargin = 0;
                    return;
                }
            }
            contentParam.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.element_tcl_notice_padding);
        }

        public View getPositiveButton() {
            return textButtonLogic.positiveButton;
        }

        public View getNegativeButton() {
            return textButtonLogic.negativeButton;
        }
    }

    /**
     * LargeImage and SmallImage differ only in the layout they inflate; both look up tv_content
     * and iv_image.
     */
    class LargeImage extends BaseImage {
        LargeImage(TCLNotice host) {
            super(host);
        }

        @Override
        int obtainLayout() {
            return R.layout.element_layout_notice_large_image;
        }

        @Override
        int idOfContent() {
            return R.id.tv_content;
        }

        @Override
        int idOfImage() {
            return R.id.iv_image;
        }
    }

    class SmallImage extends BaseImage {
        SmallImage(TCLNotice host) {
            super(host);
        }

        @Override
        int obtainLayout() {
            return R.layout.element_layout_notice_small_image;
        }

        @Override
        int idOfContent() {
            return R.id.tv_content;
        }

        @Override
        int idOfImage() {
            return R.id.iv_image;
        }
    }

    /**
     * Image styles: content beside an image, with an optional title above it and a highlight line
     * below it. Content gets up to 3 lines when it is alone and 2 when a title or highlight line
     * is visible.
     */
    abstract class BaseImage extends Base {
        /**
         * Example: setTitle("A") gives 2 lines and setHighlightInfo("B") keeps 2. setTitle("")
         * still keeps 2 because the highlight is visible, and setHighlightInfo("") then restores
         * 3.
         */
        private static final int CONTENT_MAX_LINES_LESS = 2;
        private static final int CONTENT_MAX_LINES_FULL = 3;
        TCLTextView title, highlightInfo;
        ImageView image;

        TextButtonLogic textButtonLogic;

        BaseImage(TCLNotice host) {
            super(host);
        }

        public void init(TypedArray ta) {
            super.init(ta);
            String titleStr = ta.getString(R.styleable.TCLNotice_NoticeTitle);
            String highlightInfoStr = ta.getString(R.styleable.TCLNotice_NoticeHighlightInfo);
            Drawable image = ta.getDrawable(R.styleable.TCLNotice_NoticeImage);

            // Bound before setTitle and setHighlightInfo, which use the image's id for LEFT_OF
            // rules and its child index for insertion.
            this.image = (ImageView) host.findViewById(idOfImage());

            setTitle(titleStr);
            setHighlightInfo(highlightInfoStr);
            setImage(image);

            // Created only here, after the title and highlight are placed, with the image as
            // anchor, so the row goes below the image rather than below the last child. The button
            // setters below rely on this field, which init sets during the host constructor.
            textButtonLogic = new TextButtonLogic(this, this.image);
            textButtonLogic.init(ta);
        }

        public ImageView getImageView() {
            return image;
        }

        /**
         * Empty or null hides an existing title and sets content back to 3 lines unless the
         * highlight line is shown.
         */
        public void setTitle(CharSequence title) {
            if (TextUtils.isEmpty(title)) {
                if (this.title != null) {
                    this.title.setVisibility(GONE);
                    if (this.highlightInfo == null || this.highlightInfo.getVisibility() == GONE) {
                        content.setMaxLines(CONTENT_MAX_LINES_FULL);
                    }
                }
                return;
            }

            if (this.title == null) {
                View titleContainer = LayoutInflater.from(host.getContext())
                        .inflate(R.layout.element_layout_notice_image_style_title, host, false);
                this.title = (TCLTextView) titleContainer.findViewById(R.id.tv_title);
                this.title.setText(title);
                // Room for the title comes out of content's line budget.
                content.setMaxLines(CONTENT_MAX_LINES_LESS);

                LayoutParams titleParam = (LayoutParams) this.title.getLayoutParams();
                LayoutParams contentParam = (LayoutParams) this.content.getLayoutParams();
                // reset margins content
                contentParam.topMargin = 0;
                contentParam.bottomMargin = 0;

                // The title sits left of the image, and content goes directly below the title.
                titleParam.addRule(RelativeLayout.LEFT_OF, image.getId());
                contentParam.addRule(RelativeLayout.BELOW, this.title.getId());

                // Inserted right after the image in child order.
                host.addView(this.title, host.indexOfChild(image) + 1);
            } else {
                if (this.title.getVisibility() == GONE) {
                    this.title.setVisibility(VISIBLE);
                    content.setMaxLines(CONTENT_MAX_LINES_LESS);
                }
                this.title.setText(title);
            }
        }

        abstract int idOfImage();

        public void setImage(Drawable drawable) {
            image.setImageDrawable(drawable);
        }

        /**
         * Empty or null hides an existing line and sets content back to 3 lines unless the title
         * is shown.
         */
        public void setHighlightInfo(CharSequence highlight) {
            if (TextUtils.isEmpty(highlight)) {
                if (this.highlightInfo != null) {
                    this.highlightInfo.setVisibility(GONE);
                    if (this.title == null || this.title.getVisibility() == GONE) {
                        content.setMaxLines(CONTENT_MAX_LINES_FULL);
                    }
                }
                return;
            }

            if (this.highlightInfo == null) {
                View highlightContainer = LayoutInflater.from(host.getContext())
                        .inflate(R.layout.element_layout_notice_image_style_highlight_info, host, false);
                this.highlightInfo = (TCLTextView) highlightContainer.findViewById(R.id.tv_highlight_info);
                this.highlightInfo.setText(highlight);
                content.setMaxLines(CONTENT_MAX_LINES_LESS);

                LayoutParams highlightParam = (LayoutParams) this.highlightInfo.getLayoutParams();
                LayoutParams contentParam = (LayoutParams) this.content.getLayoutParams();
                // The highlight line now follows content, so content loses its bottom margin.
                contentParam.bottomMargin = 0;
                highlightParam.addRule(RelativeLayout.LEFT_OF, image.getId());
                highlightParam.addRule(RelativeLayout.BELOW, content.getId());

                // Placed right after content, so it stays ahead of the button row in child order.
                host.addView(this.highlightInfo, host.indexOfChild(content) + 1);
            } else {
                if (this.highlightInfo.getVisibility() == GONE) {
                    this.highlightInfo.setVisibility(VISIBLE);
                    content.setMaxLines(CONTENT_MAX_LINES_LESS);
                }
                this.highlightInfo.setText(highlight);
            }
        }

        public void setButtonText(CharSequence textPositive, CharSequence textNegative) {
            textButtonLogic.setButtonText(textPositive, textNegative);
        }

        public void setPositiveButtonOnClickListener(OnClickListener listener) {
            textButtonLogic.setPositiveOnClickListener(listener);
        }

        public void setNegativeButtonOnClickListener(OnClickListener listener) {
            textButtonLogic.setNegativeOnClickListener(listener);
        }

        public View getPositiveButton() {
            return textButtonLogic.positiveButton;
        }

        public View getNegativeButton() {
            return textButtonLogic.negativeButton;
        }
    }

    /**
     * Large-icon layout plus two image buttons instead of text buttons. It does not use
     * TextButtonLogic, so setButtonText and setAdditionInfo stay no-ops for this style.
     */
    class IconButton extends BaseIcon {
        ImageView positiveIconButton;
        ImageView negativeIconButton;
        View positiveIconButtonLayout;
        View negativeIconButtonLayout;

        IconButton(TCLNotice host) {
            super(host);
        }

        @Override
        int obtainLayout() {
            // Reuses the large-icon layout; init adds the button area on top of it.
            return R.layout.element_layout_notice_large_icon;
        }

        public void init(TypedArray ta) {
            // BaseIcon.init must run first, so that title and content are bound for the LEFT_OF
            // rules below.
            super.init(ta);
            Drawable positiveIconResId = ta.getDrawable(R.styleable.TCLNotice_NoticePositiveIconButton);
            Drawable negativeIconResId = ta.getDrawable(R.styleable.TCLNotice_NoticeNegativeIconButton);
            // Attached to the host at once, unlike the other styles' optional parts, so the button
            // views exist for the setters below, which do no null checks.
            LayoutInflater.from(host.getContext())
                    .inflate(R.layout.element_layout_notice_icon_button_area, host, true);
            positiveIconButton = (ImageView) host.findViewById(R.id.iv_positive);
            negativeIconButton = (ImageView) host.findViewById(R.id.iv_negative);
            positiveIconButtonLayout = host.findViewById(R.id.layout_positive_icon_button);
            negativeIconButtonLayout = host.findViewById(R.id.layout_negative_icon_button);

            // adjust title width to icon button
            LayoutParams titleParam = (LayoutParams) title.getLayoutParams();
            LayoutParams contentParam = (LayoutParams) content.getLayoutParams();
            // Keeps the title and content from running under the positive button container.
            titleParam.addRule(RelativeLayout.LEFT_OF, R.id.layout_positive_icon_button);
            contentParam.addRule(RelativeLayout.LEFT_OF, R.id.layout_positive_icon_button);

            setPositiveIcon(positiveIconResId);
            setNegativeIcon(negativeIconResId);

            // Marquee setup: a single line with MARQUEE ellipsizing scrolls a long title, -1
            // repeats the scroll without end, and selection lets TextView run the marquee without
            // focus.
            title.setSingleLine(true);
            title.setHorizontalFadingEdgeEnabled(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            title.setMarqueeRepeatLimit(-1);
            title.setSelected(true);
        }

        @Override
        int idOfTitle() {
            return R.id.tv_title;
        }

        @Override
        int idOfContent() {
            return R.id.tv_content;
        }

        @Override
        int idOfIcon() {
            return R.id.iv_icon;
        }

        public void setPositiveIcon(Drawable icon) {
            // Sets the image, not the background that TextButtonLogic sets; null clears it.
            positiveIconButton.setImageDrawable(icon);
        }

        public void setNegativeIcon(Drawable icon) {
            negativeIconButton.setImageDrawable(icon);
        }

        public void setPositiveButtonOnClickListener(OnClickListener listener) {
            // Listeners go on the container layouts, which are also what getPositiveButton and
            // getNegativeButton return.
            positiveIconButtonLayout.setOnClickListener(listener);
        }

        public void setNegativeButtonOnClickListener(OnClickListener listener) {
            negativeIconButtonLayout.setOnClickListener(listener);
        }

        public View getPositiveButton() {
            return positiveIconButtonLayout;
        }

        public View getNegativeButton() {
            return negativeIconButtonLayout;
        }
    }

    /**
     * Owns the optional positive and negative text button row for TextOnly, the icon-with-text
     * styles and the image styles. The row is inflated on the first setButtonText call with any
     * non-empty text, appended as the host's last child, and from then on only shown or hidden.
     * The icon, color and listener setters act only once the row exists.
     */
    class TextButtonLogic {
        TCLButton positiveButton, negativeButton;
        View buttonLayout;
        View buttonGap;
        Base baseBehavior;
        /**
         * Explicit BELOW anchor for the row; null means the host's last child at the moment the
         * row is created.
         */
        View belowTo;

        TextButtonLogic(Base baseBehavior, View belowTo) {
            this.baseBehavior = baseBehavior;
            this.belowTo = belowTo;
        }

        /**
         * setButtonText runs first so the buttons exist when icons and colors are applied; if the
         * attributes give no button text, the icons and colors are skipped.
         */
        void init(TypedArray ta) {
            String textPositive = ta.getString(R.styleable.TCLNotice_NoticePositiveButtonText);
            String textNegative = ta.getString(R.styleable.TCLNotice_NoticeNegativeButtonText);
            Drawable negativeIcon = ta.getDrawable(R.styleable.TCLNotice_NoticeNegativeIconButton);
            Drawable positiveIcon = ta.getDrawable(R.styleable.TCLNotice_NoticePositiveIconButton);
            ColorStateList textNegativeColor = ta.getColorStateList(R.styleable.TCLNotice_NoticeNegativeButtonTextColor);
            ColorStateList textPositiveColor = ta.getColorStateList(R.styleable.TCLNotice_NoticePositiveButtonTextColor);

            setButtonText(textPositive, textNegative);
            setNegativeIcon(negativeIcon);
            setPositiveIcon(positiveIcon);
            setNegativeButtonTextColor(textNegativeColor);
            setPositiveButtonTextColor(textPositiveColor);
        }

        void setButtonText(CharSequence textPositive, CharSequence textNegative) {
            // Both empty or null hides an existing row and returns before the margin walk below.
            if (TextUtils.isEmpty(textPositive) && TextUtils.isEmpty(textNegative)) {
                if (buttonLayout != null) {
                    buttonLayout.setVisibility(GONE);
                }
                return;
            }

            if (buttonLayout == null) {
                View buttonContainer = LayoutInflater.from(baseBehavior.host.getContext())
                        .inflate(R.layout.element_layout_notice_text_button_area, baseBehavior.host, false);
                buttonLayout = buttonContainer;
                buttonGap = buttonContainer.findViewById(R.id.space_button);
                positiveButton = (TCLButton) buttonContainer.findViewById(R.id.btn_positive);
                negativeButton = (TCLButton) buttonContainer.findViewById(R.id.btn_negative);

                // without an explicit anchor, place the buttons below the last child
                View anchor = belowTo == null
                        ? baseBehavior.host.getChildAt(baseBehavior.host.getChildCount() - 1)
                        : belowTo;

                // The anchor is fixed when the row is created; later layout changes re-point it
                // through the alignButtonTo helpers.
                LayoutParams buttonParam = (LayoutParams) buttonLayout.getLayoutParams();
                buttonParam.addRule(RelativeLayout.BELOW, anchor.getId());

                // Appended last, so it follows every child present now; optional parts added later
                // are inserted at explicit indexes ahead of it.
                baseBehavior.host.addView(buttonLayout);
            }

            // Counts the visible buttons; the gap view between them shows only when both are
            // visible. Example: ("OK", null) gives 1, hides the negative button and hides the gap.
            int buttonCount = 0;

            if (TextUtils.isEmpty(textPositive)) {
                positiveButton.setVisibility(GONE);
            } else {
                positiveButton.setText(textPositive);
                positiveButton.setVisibility(VISIBLE);
                buttonCount++;
            }

            if (TextUtils.isEmpty(textNegative)) {
                negativeButton.setVisibility(GONE);
            } else {
                negativeButton.setText(textNegative);
                negativeButton.setVisibility(VISIBLE);
                buttonCount++;
            }

            if (buttonCount == 1) {
                buttonLayout.setVisibility(VISIBLE);
                buttonGap.setVisibility(GONE);
            } else if (buttonCount == 2) {
                buttonLayout.setVisibility(VISIBLE);
                buttonGap.setVisibility(VISIBLE);
            } else {
                buttonLayout.setVisibility(GONE);
            }

            // The nearest non-gone view before the buttons in child order loses its bottom margin
            // while they are visible and gets element_tcl_notice_padding otherwise. getChildAt
            // returns null once the index drops below 0.
            int aboveIndex = baseBehavior.host.indexOfChild(buttonLayout) - 1;
            View aboveButton = baseBehavior.host.getChildAt(aboveIndex);
            // Example: with children [content, addition info (GONE), row], the walk starts at
            // index 1, skips the hidden line and zeroes content's bottom margin.
            while (aboveButton != null && aboveButton.getVisibility() == GONE) {
                aboveButton = baseBehavior.host.getChildAt(--aboveIndex);
            }
            // Reached when the row is the first child or every child before it is gone.
            if (aboveButton == null) {
                return;
            }
            LayoutParams param = (LayoutParams) aboveButton.getLayoutParams();
            if (buttonLayout.getVisibility() == VISIBLE) {
                param.bottomMargin = 0;
            } else {
                param.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.element_tcl_notice_padding);
            }
        }

        /**
         * Ignored before the row exists; the listener is not stored for later.
         */
        void setPositiveOnClickListener(OnClickListener listener) {
            if (positiveButton != null) {
                positiveButton.setOnClickListener(listener);
            }
        }

        void setNegativeOnClickListener(OnClickListener listener) {
            if (negativeButton != null) {
                negativeButton.setOnClickListener(listener);
            }
        }

        /**
         * Null keeps the current background; a drawable replaces the button's background rather
         * than adding an icon to it.
         */
        void setNegativeIcon(Drawable resId) {
            if (negativeButton != null) {
                if (resId != null) {
                    negativeButton.setBackgroundDrawable(resId);
                }
            }
        }

        void setPositiveIcon(Drawable resId) {
            if (positiveButton != null) {
                if (resId != null) {
                    positiveButton.setBackgroundDrawable(resId);
                }
            }
        }

        /**
         * Null keeps the button's current text color; the positive setter below follows the same
         * rule.
         */
        void setNegativeButtonTextColor(ColorStateList color) {
            if (negativeButton != null) {
                if (color != null) {
                    negativeButton.setTextColor(color);
                }
            }
        }

        void setPositiveButtonTextColor(ColorStateList color) {
            if (positiveButton != null) {
                if (color != null) {
                    positiveButton.setTextColor(color);
                }
            }
        }
    }
}

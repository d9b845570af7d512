/*
 * Builds and sizes the countdown badge shown over an ad. setupUI creates a horizontal row (an
 * optional trust-view or VIP hint, an optional separator, then the seconds counter) and, if asked,
 * a marquee toast placed to its left. setUserState, setNbaMember and setRemainingTime need to be
 * called before the views are built or texts are chosen, because both steps read those fields.
 * resizeForMode scales every text size, margin and corner from the parent's height and picks the
 * hint texts for the mode. updateCountDown rewrites the counter each tick, and hideViews collapses
 * either the whole row or only its counter part.
 */
package com.tencent.ads.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.LogUtil;
import com.tencent.adcore.utility.ScreenUtil;
import com.tencent.tads.service.AdConfig;
import com.tencent.tads.utility.DrawableUtil;
import com.tencent.tads.utility.WindowUtil;

public class AdCountDownView extends RelativeLayout {

    private static final String TAG = "CountDown";

    private static final String AD_REMAINING_PREFIX = "广告剩余: ";

    /**
     * The span offsets in resizeForMode, buildOpenVipText and buildVipHintText index into these
     * exact strings, so changing any text means re-checking those offsets.
     */
    private static final String CLOSE_HINT = "可按右键关闭该广告";
    private static final String SECONDS_CLOSE_FORMAT = " %d 秒后可按右键关闭该广告";
    private static final String FULLSCREEN_CLOSE_HINT = "全屏下可关闭该广告";
    private static final String OPEN_LOGIN_HINT = "按右键登录账号关闭该广告";
    private static final String LOGIN_CLOSE_HINT = "登录可关闭该广告";
    private static final String OPEN_NBA_HINT = "按右键开通NBA会员关闭该广告";
    private static final String OPEN_VIP_HINT = "按右键开通VIP关闭该广告";
    private static final String NBA_CLOSE_HINT = "NBA会员可关闭该广告";
    private static final String VIP_CLOSE_HINT = "VIP可关闭该广告";

    private final Context context;

    private static final String SEPARATOR = "|";
    private LinearLayout countDownLayout;
    private SpannableStringBuilder countDownBuilder;
    private TextView countDownText;

    private TextView vipHintText;

    private TextView separatorText;

    private TextView trueViewText;

    /**
     * Loaded lazily by the first resizeForMode that gets past its parent check; until then it is
     * null when handed to TrueViewIconSpan.
     */
    private Drawable trueViewIcon;

    private TextView marqueeText;

    private boolean isTrueView;

    private boolean isVip;

    private boolean isLoggedIn;

    /**
     * Set only through setRemainingTime; updateTrueView reads this value, not the time passed to
     * updateCountDown.
     */
    private int remainingTime;

    /**
     * Last mode applied by resizeForMode; 0, 1 and 2 select texts and margins, and updateTrueView
     * reads it between resizes.
     */
    private int mode = 1;

    /**
     * Window width taken from WindowUtil.sWidth on a resize that finds it non-positive; it is the
     * reference for clamping the height and for the icon size.
     */
    private int cachedWidth;

    private final int defaultMode = 1;

    /**
     * When false, hideViews removes the whole row and the VIP hint shows only the remaining-time
     * prefix.
     */
    private boolean canSkip = true;

    private boolean isNbaMember = false;

    /**
     * Number of leading characters in countDownBuilder that hold the current value, so the next
     * replace removes exactly the previous digits.
     */
    private int digitCount = 2;

    public AdCountDownView(Context context, boolean canSkip) {
        super(context);
        this.context = context;
        this.canSkip = canSkip;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true makes this view the handler of the whole gesture, so the parent's
        // onTouchEvent does not receive it.
        super.onTouchEvent(event);
        // 始终消费触摸事件
        return true;
    }

    public void setNbaMember(boolean isNba) {
        isNbaMember = isNba;
    }

    /**
     * True only after buildCountDownLayout created the VIP hint, that is, for a non-trust-view ad
     * built without a marquee.
     */
    public boolean hasVipHint() {
        return vipHintText != null;
    }

    public void setUserState(boolean trueView, boolean vip, boolean loggedIn) {
        isTrueView = trueView;
        isVip = vip;
        isLoggedIn = loggedIn;
    }

    public void hideViews() {
        // For an ad that cannot be skipped, or for a VIP user, the whole row goes; otherwise only
        // the counter and separator are hidden, so the trust or VIP hint stays on screen.
        if (!canSkip || isVip) {
            if (countDownLayout != null) {
                countDownLayout.setVisibility(View.GONE);
            }
        } else {
            if (countDownText != null && countDownText.getVisibility() == View.VISIBLE) {
                countDownText.setVisibility(View.GONE);
            }

            if (separatorText != null && separatorText.getVisibility() == View.VISIBLE) {
                separatorText.setVisibility(View.GONE);
            }
        }
    }

    public void setRemainingTime(int time) {
        remainingTime = time;
    }

    public void setupUI(boolean showTimeText, boolean showMarquee) {
        LogUtil.verbose(TAG, "createUI: trueView=" + isTrueView
                + ",isvip=" + isVip);
        // The countdown row has to be added before the marquee, because addMarqueeToast anchors
        // itself to id 1 only when a child already exists.
        if (showTimeText) {
            // showMarquee is passed as hideVip, so the VIP hint is built only when no marquee is
            // shown.
            buildCountDownLayout(showMarquee);
        }

        if (showMarquee) {
            addMarqueeToast();
            LogUtil.debug(TAG, "addWannerToast");
        }
    }

    /**
     * 创建倒计时布局，最后是倒计时数字
     * 如果是信任广告，前面显示 信任广告提示 + 分隔符
     * 否则在 hideVip 为 false 时显示 VIP 提示，可跳过且非 VIP 时再加分隔符
     *
     * @param hideVip 为 true 时不显示 VIP 提示文字
     */
    private void buildCountDownLayout(boolean hideVip) {
        countDownLayout = new LinearLayout(context);
        countDownLayout.setOrientation(LinearLayout.HORIZONTAL);
        countDownLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        countDownText = new TextView(context);
        countDownText.setTextColor(Color.WHITE);
        // Two spaces hold the counter's place until the first updateCountDown.
        countDownText.setText("  ");
        // Id 1 on the countdown layout is the anchor that the marquee layout's rules refer to.
        countDownLayout.setId(1);
        countDownText.setGravity(Gravity.CENTER);

        // Only one kind of hint is built, and the trust-view branch wins over the VIP branch; the
        // counter is always appended last.
        if (isTrueView) {
            // 信任广告提示
            trueViewText = new TextView(context);
            trueViewText.setTextColor(Color.WHITE);
            trueViewText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            countDownLayout.addView(trueViewText, lp);

            // 区分符 '|'
            separatorText = new TextView(context);
            separatorText.setTextColor(0x4cffffff);
            separatorText.setText(SEPARATOR);
            separatorText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            lp2.gravity = Gravity.CENTER_VERTICAL;
            countDownLayout.addView(separatorText, lp2);

        } else if (!hideVip) {
            // 非信任广告，特殊样式 VIP 提示
            vipHintText = new TextView(context);
            vipHintText.setMaxLines(1);
            vipHintText.setEllipsize(TextUtils.TruncateAt.END);
            vipHintText.setTextColor(Color.WHITE);
            vipHintText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams vipLP = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            vipLP.gravity = Gravity.CENTER_VERTICAL;
            countDownLayout.addView(vipHintText, vipLP);

            // Only a skippable ad for a non-VIP user gets a separator after the VIP hint.
            if (canSkip && !isVip) {
                separatorText = new TextView(context);
                separatorText.setTextColor(0x4cffffff);
                separatorText.setText(SEPARATOR);
                separatorText.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                lp2.gravity = Gravity.CENTER_VERTICAL;
                countDownLayout.addView(separatorText, lp2);
            }
        }

        LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        LP.gravity = Gravity.CENTER_VERTICAL;
        countDownLayout.addView(countDownText, LP);
        addView(countDownLayout, new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }

    private void addMarqueeToast() {
        // These are 4dp vertical padding and margin and 6dp horizontal padding, converted with the
        // screen density; at density 3 they become 12 and 18 px.
        int margin = (int) (4 * ScreenUtil.sDensity);

        int padding = (int) (6 * ScreenUtil.sDensity);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(padding, margin, padding, margin);
        layout.setId(0);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // 设置背景颜色
        layout.setBackgroundColor(0x88000000);

        marqueeText = new MarqueeTextView(this, context);
        marqueeText.setTextColor(Color.WHITE);
        marqueeText.setText(AdConfig.getInstance().getAdToast());
        marqueeText.setSingleLine();
        marqueeText.setGravity(Gravity.CENTER);
        marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        layout.addView(marqueeText);

        LayoutParams lp = new LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A child exists only if the countdown row was built, so the rules can name its id;
        // otherwise the toast stands alone with its own vertical margins.
        if (getChildCount() > 0) {
            // 位于 id 为 1 的视图左侧
            lp.addRule(RelativeLayout.LEFT_OF, 1);
            // 与其底部对齐
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
        } else {
            lp.bottomMargin = margin;
            lp.topMargin = margin;
        }

        // A 5dp right margin, rounded; at density 3 it is 15 px.
        int rightMargin = Math.round((ScreenUtil.sDensity * 5.0f));
        lp.rightMargin = rightMargin;

        addView(layout, lp);
    }

    /**
     * 重新设置大小
     *
     * @param newMode 显示模式
     */
    public void resizeForMode(int newMode) {
        // The grandparent's height is the reference for every size, so without it nothing is
        // resized and mode stays unchanged.
        if (getParent() == null || getParent().getParent() == null) {
            LogUtil.info(TAG, "resize: no parent");
            return;
        }
        mode = newMode;
        int h = ((View) getParent().getParent()).getHeight();
        // Filled lazily; if WindowUtil.sWidth is still 0, the next resize tries again.
        if (cachedWidth <= 0) {
            cachedWidth = WindowUtil.sWidth;
        }
        LogUtil.debug(TAG, "resize:" + cachedWidth + ",h=" +
                h + "," + newMode);
        // Clamps the reference height into bands of the width. For width 1920, h 400 becomes 1075,
        // h 1080 becomes 1344, and h 1500 becomes 1920. With cachedWidth 0 both tests fail and h
        // is kept.
        if (h < cachedWidth * 0.3f) {
            h = (int) (cachedWidth * 0.56f);
        } else if (h < cachedWidth * 0.7f) {
            h = (int) (cachedWidth * 0.7f);
        } else {
            if (cachedWidth > 0) {
                h = cachedWidth;
            }
        }

        // Every size below comes from ScreenUtil.getValueRelativeTo1080P with h and a design
        // value: 36 for text, 40 for the corner radius, 80 for the row height, 30 for side padding
        // and 12 for separator margins.
        float h_size = ScreenUtil.getValueRelativeTo1080P(h, 36);
        int radiu = ScreenUtil.getValueRelativeTo1080P(h, 40);
        LogUtil.debug(TAG, "resize: " + h_size + ",round=" + radiu);

        if (countDownText != null) {
            countDownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h_size);
        }
        // 放在右上角
        if (countDownLayout != null &&
                countDownLayout.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams)
                    countDownLayout.getLayoutParams();
            int height = ScreenUtil.getValueRelativeTo1080P(h, 80);
            lp.height = height;
            countDownLayout.setBackgroundDrawable(
                    DrawableUtil.createRoundedBackground(0x88000000, radiu));
            int padding = ScreenUtil.getValueRelativeTo1080P(h, 30);
            int top = countDownLayout.getPaddingTop();
            int bottom = countDownLayout.getPaddingBottom();
            countDownLayout.setPadding(padding, top, padding, bottom);
            // Pins the row to the top-right corner of this view.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        // The icon is loaded and sized only once, from cachedWidth rather than h, at 1.3 times the
        // 36-unit size; later resizes keep that first size.
        if (trueViewIcon == null) {
            trueViewIcon = DrawableUtil.loadImageDrawable(
                    "images/ad_right_normal.png", 1.0f);
            int t = (int) (ScreenUtil.getValueRelativeTo1080P(
                    cachedWidth, 36) * 1.3f);

            if (trueViewIcon != null) {
                trueViewIcon.setBounds(0, 0, t, t);
            }
        }

        if (trueViewText != null) {
            // 信任广告提示
            trueViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h_size);
            updateTrueView();
        }

        // VIP hint texts are chosen only here, so they change only when resizeForMode runs.
        if (vipHintText != null) {
            vipHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h_size);
            // For an ad that cannot be skipped, or for a VIP user, only the remaining-time prefix
            // is shown and no mode-specific text.
            if (!canSkip || isVip) {
                vipHintText.setText(AD_REMAINING_PREFIX);
            } else {
                // In mode 0 a logged-in user gets OPEN_LOGIN_HINT, with 登录账号 (characters 3 to 7)
                // highlighted and 右 (character 1) drawn as the icon; otherwise buildOpenVipText
                // supplies the text.
                if (newMode == 0) {
                    SpannableString ss;
                    if (isLoggedIn) {
                        ss = new SpannableString(OPEN_LOGIN_HINT);
                        try {
                            ss.setSpan(
                                    new ForegroundColorSpan(Color.argb(255, 255, 204, 51)),
                                    3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new TrueViewIconSpan(trueViewIcon),
                                    1, 2, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ss = buildOpenVipText();
                    }
                    vipHintText.setText(ss);
                } else if (newMode == 1) {
                    SpannableString ss;
                    if (isLoggedIn) {
                        ss = new SpannableString(LOGIN_CLOSE_HINT);
                        try {
                            ss.setSpan(
                                    new ForegroundColorSpan(Color.argb(255, 255, 204, 51)),
                                    0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ss = new SpannableString(buildVipHintText());
                    }
                    vipHintText.setText(ss);
                } else if (newMode == 2) {
                    SpannableString ss;
                    // 渲染“登录”文字
                    if (isLoggedIn) {
                        ss = new SpannableString(LOGIN_CLOSE_HINT);
                        ss.setSpan(new ForegroundColorSpan(
                                        Color.argb(0xff, 0xff, 0xcc, 0x33)),
                                0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ss = new SpannableString(buildVipHintText());
                    }
                    vipHintText.setText(ss);
                }
            }
        }

        // The separator has LinearLayout params only after it was added to the row; its left and
        // right margins then both take the 12-unit value.
        if (separatorText != null) {
            if (separatorText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                        separatorText.getLayoutParams();
                int offset = ScreenUtil.getValueRelativeTo1080P(h, 12);
                lp.rightMargin = lp.leftMargin = offset;
                separatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h_size);
            }
        }

        if (marqueeText != null) {
            marqueeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h_size);
            ViewGroup.LayoutParams lp = marqueeText.getLayoutParams();
            // The marquee text gets its params from its LinearLayout parent, so this check passes
            // once addMarqueeToast has run.
            if (lp != null && lp instanceof LinearLayout.LayoutParams) {
                lp.height = ScreenUtil.getValueRelativeTo1080P(h, 80);
            }
        }

        // Margins apply only when this view sits in a FrameLayout. Mode 0 uses the safe-margin
        // helpers, modes 1 and 2 use design values 20 and 18, and any other mode sets the margins
        // to 0.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();

            int marginTop = 0;
            int margin = 0;
            if (newMode == 0) {
                marginTop = ScreenUtil.getVerticalSafeMargin(h);
                margin = ScreenUtil.getHorizontalSafeMargin(h);
            } else if (newMode == 1) {
                marginTop = ScreenUtil.getValueRelativeTo1080P(h, 20);
                margin = ScreenUtil.getValueRelativeTo1080P(h, 20);
            } else if (newMode == 2) {
                marginTop = ScreenUtil.getValueRelativeTo1080P(h, 18);
                margin = ScreenUtil.getValueRelativeTo1080P(h, 18);
            }

            frameLayoutParams.topMargin = Math.round(marginTop);
            frameLayoutParams.rightMargin = Math.round(margin);
            frameLayoutParams.leftMargin = Math.round(margin);
        }
    }

    /**
     * 生成开通 VIP 或 NBA 会员的提示文本。
     */
    private SpannableString buildOpenVipText() {
        // The offsets index the strings: 3 to 10 colours 开通NBA会员 and 3 to 8 colours 开通VIP, 5 to 8
        // makes NBA or VIP bold, and character 1 (右) becomes the icon.
        String text = isNbaMember ? OPEN_NBA_HINT : OPEN_VIP_HINT;
        SpannableString ss = new SpannableString(text);
        try {
            int end = isNbaMember ? 10 : 8;
            ss.setSpan(
                    new ForegroundColorSpan(Color.argb(255, 255, 204, 51)),
                    3, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TrueViewIconSpan(trueViewIcon),
                    1, 2, 1);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 5, 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ss;
    }

    private SpannableString buildVipHintText() {
        String hint = isNbaMember ? NBA_CLOSE_HINT : VIP_CLOSE_HINT;
        SpannableString ss = new SpannableString(hint);
        try {
            // 0 to 5 colours NBA会员 and 0 to 3 colours VIP; the first three characters are bold in
            // both.
            int end = isNbaMember ? 5 : 3;
            ss.setSpan(
                    new ForegroundColorSpan(Color.argb(255, 255, 204, 51)), 0, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ss;
    }

    private void updateTrueView() {
        LogUtil.debug(TAG, "updateTrueView: mode =" + mode +
                ",time=" + remainingTime);
        // Mode 0 spells out the wait: remainingTime 5 gives " 5 秒后可按右键关闭该广告", and 0 or less gives
        // CLOSE_HINT. The first 右 in either text is drawn as the icon, and every other mode shows
        // FULLSCREEN_CLOSE_HINT.
        if (mode == 0) {
            String text;
            if (remainingTime > 0) {
                text = String.format(SECONDS_CLOSE_FORMAT, remainingTime);
            } else {
                text = CLOSE_HINT;
            }

            SpannableString ss = new SpannableString(text);
            int index = text.indexOf("右");
            if (index >= 0) {
                TrueViewIconSpan imageSpan = new TrueViewIconSpan(trueViewIcon);
                try {
                    ss.setSpan(imageSpan, index, index + 1, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            trueViewText.setText(ss);
        } else if (mode == 1) {
            trueViewText.setText(FULLSCREEN_CLOSE_HINT);
        } else if (mode == 2) {
            trueViewText.setText(FULLSCREEN_CLOSE_HINT);
        } else {
            trueViewText.setText(FULLSCREEN_CLOSE_HINT);
        }
    }

    /**
     * 更新倒计时数值
     */
    public void updateCountDown(int time) {
        LogUtil.debug(TAG, "updateCountDownValue: " + time +
                ",trueView=" + isTrueView);
        // Values above 999 are ignored, which keeps the counter to at most three digits, the
        // widest value buildCountDownText tracks.
        if (time > 999) {
            return;
        }
        // Refreshes the trust hint on each tick, using remainingTime from setRemainingTime rather
        // than time.
        if (isTrueView && trueViewText != null) {
            updateTrueView();
        }

        if (countDownText != null) {
            SpannableStringBuilder ssb = buildCountDownText(time);
            countDownText.setText(ssb);
        }
    }

    private SpannableStringBuilder buildCountDownText(int time) {
        // The builder is created once and reused; its first two characters carry the highlight and
        // bold spans.
        if (countDownBuilder == null) {
            countDownBuilder = new SpannableStringBuilder("00 秒");
            try {
                countDownBuilder.setSpan(
                        new ForegroundColorSpan(Color.argb(255, 255, 204, 51)),
                        0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                countDownBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                        0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            digitCount = 2;
        }
        // Replaces exactly the previous digits. Going from 120 to 99, the 3 digits of "120 秒" are
        // replaced by "99", giving "99 秒", and digitCount drops to 2. Values below 10 are
        // zero-padded, so 7 becomes "07".
        countDownBuilder.replace(0, digitCount, String.format("%02d", time));
        if (time >= 100) {
            digitCount = 3;
        } else {
            digitCount = 2;
        }
        LogUtil.debug(TAG, "countdownText:" + countDownBuilder.toString());
        return countDownBuilder;
    }
}

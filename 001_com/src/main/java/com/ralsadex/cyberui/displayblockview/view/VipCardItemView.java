/*
 * Shows one membership card in a row of cards and reacts to focus and clicks. update() takes a
 * VipTypeBean, starts loading its focused and unfocused images through a shared ImageWatch, and
 * rebuilds the child text views: a centred title for the "More" entry, or a top title plus a
 * status or expiry line. onDraw paints the unfocused bitmap, cropped to a shape chosen by the
 * card's row position. A focus change swaps that bitmap for a focus background, recolours the text
 * and notifies the listener. A click, from touch or the centre/enter key, builds an action
 * resource from the bean, sends a click report built from the BlockBean and then hands the action
 * to ActionDealUtil.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.bean.VipTypeBean;
import com.ralsadex.cyberui.displayblockview.utils.ActionDealUtil;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.middleware.widget.BlockGlowCellLayout;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.MemberBlockActionBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.util.BlockActionBeanUtil;
import com.ralsadex.cyberui.templatedata.util.BlockResourceBeanUtil;
import com.ralsadex.cyberui.templatedata.util.TabBeanUtil;
import com.ralsadex.ff.component.utils.common.StringUtils;
import com.ralsadex.uicompat.TCLTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VipCardItemView extends BlockGlowCellLayout implements View.OnClickListener {

    /**
     * Row position of the card: getPath picks the rounded corners from it (LEFT the left pair,
     * RIGHT the right pair, ONLY all four, CENTER none), and drawLine adds a left divider for
     * CENTER and RIGHT.
     */
    public final static int LEFT = 0;
    public final static int CENTER = 1;
    public final static int RIGHT = 2;
    public final static int ONLY = 3;
    private static final String TAG = "VipCardItemView";
    /**
     * Corner radius taken from the theme once, when the view is constructed.
     */
    private int radius = ThemeUtils.getRadius();
    private int type;
    private Paint backgroundPaint;
    private Paint linePaint;
    private BlockResourceBean currentRes;
    /**
     * Bitmap that onDraw paints. It is null while the card is focused, so only the focus
     * background shows, and it is set back to normalBitmap when focus is lost.
     */
    private Bitmap drawBackgroundBitmap;
    /**
     * Last unfocused image, kept so that losing focus can restore it even after
     * drawBackgroundBitmap was cleared.
     */
    private Bitmap normalBitmap;
    /**
     * Background used while focused. It stays null until an image callback supplies it, so a card
     * focused before loading finishes has no background.
     */
    private Drawable focusDrawable;
    private VipTypeBean vipListBean;

    /**
     * The focus colour is used for both text lines when focused; unfocused, the title uses
     * normal_yellow and the time line normal_white.
     */
    int focus = ResourceManager.getInstance().getColor(R.color.yellow_4D2A00);
    int normal_yellow = ResourceManager.getInstance().getColor(R.color.yellow_E9CF99);
    int normal_white = ResourceManager.getInstance().getColor(R.color.white_80ffffff);

    private TCLTextView titleView;
    private TCLTextView timeView;

    private Context mContext;
    private BlockBean mBean;
    private int position;
    private IDataChangedListener listener;

    /**
     * pType selects the card shape through the LEFT..ONLY constants; position is only passed back
     * to the listener and returned by getPosition.
     */
    public VipCardItemView(Context context, int position, int pType, BlockBean bean) {
        super(context);
        this.type = pType;
        this.position = position;
        mBean = bean;
    }

    /**
     * Turns off the base layout's own border and fill so that this view's drawing shows.
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default.
     */
    @Override
    protected void init(Context cxt) {
        super.init(cxt);
        setNeedBorder(false);
        setNeedFillContent(false);
        setWillNotDraw(false);
        setNeedFocus(true);
        setClickable(true);
        mContext = cxt;
    }

    /**
     * Resets currentRes so that the next click rebuilds the action from the new bean. Both image
     * loads share one ImageWatch, which tells them apart by URL.
     */
    public void update(VipTypeBean pVipListBean) {
        vipListBean = pVipListBean;
        currentRes = null;
        setNeedFocus(true);
        if (pVipListBean != null) {
            ImageWatch watch = new ImageWatch();
            ImageLoaderUtil.ImageLoaderLoadImage(pVipListBean.getLauncherFocusImageUrl(),
                    DisplayViewUtil.getNoMd5NullDisplayOption(), watch);
            ImageLoaderUtil.ImageLoaderLoadImage(pVipListBean.getLauncherUnfocusImageUrl(),
                    DisplayViewUtil.getNoMd5NullDisplayOption(), watch);
            Logger.d(TAG, "name : " + pVipListBean.getName());
            // Old title and time views are removed first, so repeated updates do not stack
            // children.
            if (getChildCount() > 0) {
                removeAllViews();
            }
            // The "More" entry gets only a vertically centred title and no time line.
            if ("More".equals(pVipListBean.getShortName())) {
                addMoreTitle(pVipListBean);
                Logger.d(TAG, "update addMoreTitle : " + pVipListBean);
            } else {
                addNormalTitle(pVipListBean);
                Logger.d(TAG, "update addNormalTitle : " + pVipListBean);
                addTime(pVipListBean);
            }
            // A card that already has focus gets no new onFocusChanged call, so the focus colours
            // and the listener callback are applied here instead.
            if (hasFocus()) {
                if (titleView != null) {
                    titleView.setTextColor(focus);
                }
                if (timeView != null) {
                    timeView.setTextColor(focus);
                }
                if (listener != null) {
                    listener.onCardGainFocus(this, position, vipListBean);
                }
            }
        }
    }

    /**
     * The title is placed two ways: by its RelativeLayout rule and by a manual layout() call. The
     * manual call positions it at once from the block's current measured size. measure(0, 0) asks
     * for the text's natural size. For example, a 300x120 block and a 96x40 title give left 102
     * and top 40.
     */
    private void addMoreTitle(VipTypeBean pVipListBean) {
        titleView = new TCLTextView(mContext);
        titleView.setId(R.id.title_text);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setTextAppearance(mContext, R.style.Text_Body3_Medium_Focus);//补充样式
        titleView.setLayoutParams(lp);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
        titleView.setText(pVipListBean.getName());
        titleView.setTextColor(normal_yellow);
        addView(titleView);
        int blockWidth = getMeasuredWidth();
        int blockHeight = getMeasuredHeight();
        titleView.measure(0, 0);
        int titleWidth = titleView.getMeasuredWidth();
        int titleHeight = titleView.getMeasuredHeight();
        Logger.d(TAG, "block width : " + blockWidth + "  title width : " + titleWidth);
        int left = (blockWidth - titleWidth) / 2;
        int top = (blockHeight - titleHeight) / 2;
        titleView.layout(left, top, left + titleWidth, top + titleHeight);
    }

    /**
     * Single-line title cut with an ellipsis at the end, centred horizontally, with its top 26 px
     * down.
     */
    private void addNormalTitle(VipTypeBean pVipListBean) {
        titleView = new TCLTextView(mContext);
        titleView.setId(R.id.title_text);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Must match the 26 used in the manual layout() call below, or the title would jump on the
        // next layout pass.
        lp.topMargin = 26;
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setTextAppearance(mContext, R.style.Text_Body3_Medium_Focus);//补充样式
        titleView.setLayoutParams(lp);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
        titleView.setText(pVipListBean.getName());
        titleView.setTextColor(normal_yellow);
        addView(titleView);
        int blockWidth = getMeasuredWidth();
        titleView.measure(0, 0);
        int titleWidth = titleView.getMeasuredWidth();
        int titleHeight = titleView.getMeasuredHeight();
        int left = (blockWidth - titleWidth) / 2;
        titleView.layout(left, 26, left + titleWidth, 26 + titleHeight);
    }

    /**
     * Fills the status line from getVipStatus(): 0 gives the not-opened text, 1 the expired text,
     * and 2 the end date of the first VIP item. Any other value hides the line while still adding
     * it as a child.
     */
    private void addTime(VipTypeBean pVipListBean) {
        timeView = new TCLTextView(mContext);
        timeView.setId(R.id.item_time);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = 74;
        timeView.setTextAppearance(mContext, R.style.Text_Small1_Weak);//补充样式
        timeView.setLayoutParams(lp);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
        int status = pVipListBean.getVipStatus();
        switch(status) {
            case 0:
                timeView.setText("未开通");
                break;
            case 2:
                List<VipTypeBean.VipListItemBean> vipList = pVipListBean.getVipList();
                // Status 2 with a null or empty list, or a null first item, falls back to the
                // not-opened text. Only the date case switches to the white colour here; the other
                // cases keep the style colour until focus changes.
                if (timeView != null && vipList != null && vipList.size() > 0 && vipList.get(0) != null) {
                    timeView.setTextColor(normal_white);
                    VipTypeBean.VipListItemBean itemBean = vipList.get(0);
                    // The end value is wrapped in a Date and printed as year-month-day followed by
                    // a fixed suffix, using the Chinese locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 到期", Locale.CHINA);
                    timeView.setText(sdf.format(new Date(itemBean.getEnd())));
                } else {
                    timeView.setText("未开通");
                }
                break;
            case 1:
                timeView.setText("已过期");
                break;
            default:
                Logger.d(TAG, "timeView.setVisibility(GONE)");
                timeView.setVisibility(GONE);
                break;
        }
        addView(timeView);
        // Laid out at y = 74 to match topMargin, centred from the block's measured width.
        int blockWidth = getMeasuredWidth();
        timeView.measure(0, 0);
        int titleWidth = timeView.getMeasuredWidth();
        int titleHeight = timeView.getMeasuredHeight();
        int left = (blockWidth - titleWidth) / 2;
        timeView.layout(left, 74, left + titleWidth, 74 + titleHeight);
    }

    public int getPosition() {
        return position;
    }

    /**
     * The radii array holds x/y pairs for the top-left, top-right, bottom-right and bottom-left
     * corners. The path covers the whole measured size of the card.
     */
    protected Path getPath(int type) {
        Path bgpath = new Path();
        float[] rids = null;
        switch (type) {
            case LEFT:
                rids = new float[]{radius, radius, 0, 0, 0, 0, radius, radius,};
                break;
            case CENTER:
                rids = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,};
                break;
            case RIGHT:
                rids = new float[]{0f, 0f, radius, radius, radius, radius, 0f, 0f,};
                break;
            case ONLY:
                rids = new float[]{radius, radius, radius, radius, radius, radius, radius, radius,};
                break;
        }
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        bgpath.addRoundRect(new RectF(0, 0, w, h), rids, Path.Direction.CW);
        return bgpath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing extra is drawn while focused, because drawBackgroundBitmap is null then; the
        // focus drawable is painted as the view background before onDraw runs.
        if (drawBackgroundBitmap != null) {
            drawBackGroundBitmap(canvas, drawBackgroundBitmap);
            drawLine(canvas);
        }
    }

    private void drawLine(Canvas canvas) {
        // Adds a 1 px, mostly transparent black line at the left edge of cards that have a
        // neighbour on their left. It is drawn after the bitmap so that it sits on top.
        if (type == CENTER || type == RIGHT) {
            if (linePaint == null) {
                linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                linePaint.setColor(Color.parseColor("#1A000000"));
                linePaint.setStrokeWidth(1.0f);
            }
            canvas.drawLine(0, 0, 1, getHeight(), linePaint);
        }
    }

    /**
     * Scales the bitmap to fill the view while keeping its aspect ratio (centre-crop), then
     * centres it and clips it to the card shape. For example, a 200x100 bitmap in a 300x100 view
     * fails the first test (20000 is not more than 30000), so scale = 1.5 and dy = (100 - 150) / 2
     * = -25. The image becomes 300x150, shifted up 25 px, with the top and bottom cut off.
     */
    public void drawBackGroundBitmap(Canvas canvas, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setFilterBitmap(true);
        }

        final Path path = getPath(type);
        path.setFillType(Path.FillType.EVEN_ODD);
        Matrix mShaderMatrix = new Matrix();
        // CLAMP only matters at the edges, since the scaled image already covers the whole view.
        BitmapShader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        int dwidth = bitmap.getWidth();
        int dheight = bitmap.getHeight();
        int vwidth = getWidth();
        int vheight = getHeight();

        float scale;
        float dx = 0, dy = 0;
        // The cross-multiplied widths and heights compare the two aspect ratios without a
        // division. A relatively wider bitmap is scaled to the view height and centred
        // horizontally.
        if (dwidth * vheight > vwidth * dheight) {
            scale = (float) vheight / (float) dheight;
            dx = (vwidth - dwidth * scale) * 0.5f;
        } else {
            scale = (float) vwidth / (float) dwidth;
            dy = (vheight - dheight * scale) * 0.5f;
        }

        Log.v("VipCardItemView", "drawBackGroundBitmap, dwidth:" + dwidth + ",dheight:" + dheight +
                ",vwidth: " + vwidth + ",vheight:" + vheight + ",scale:" + scale + ",dx:" + dx + ",dy:" + dy);
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(Math.round(dx), Math.round(dy));
        mBitmapShader.setLocalMatrix(mShaderMatrix);
        backgroundPaint.setShader(mBitmapShader);
        canvas.translate(0, 0);
        canvas.drawPath(path, backgroundPaint);
        canvas.translate(0, 0);
    }

    @Override
    public void onClick(View v) {
        // Without a bean, a click does nothing, not even the animation.
        if (vipListBean != null) {
            BlockAnimUtil.showClickAnimation(this);
        } else {
            return;
        }

        // A null page bean throws and leaves the value empty, while a null tab name becomes the
        // text "null" through string concatenation.
        String mainTabSeq = "";
        try {
            mainTabSeq = "" + mBean.getPageBean().getMainKeyTabName();
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        // The generated resource is cached between clicks until update() clears it. It stays null
        // when the bean has no action, and then the click stops after the animation.
        if (currentRes == null) {
            currentRes = generateResBean();
        }

        if (currentRes == null) {
            return;
        }
        // The report is sent before the action is dispatched.
        tryOnlyReportClickEvent(mBean);
        //Action
        ActionDealUtil.actionDeal(getContext(), currentRes, mainTabSeq, mBean);
    }

    /**
     * Builds the click report from the BlockBean's tab, sub-tab, page, layout and first resource.
     * Every field defaults to an empty string when its source is missing. Note that the resource
     * used here is the BlockBean's own first resource, not the one generated from the VIP action.
     */
    protected void tryOnlyReportClickEvent(BlockBean mBlockBean) {

        BlockResourceBean resouceBean = getCurrentResouce();

        if (resouceBean != null) {
            resouceBean.getMainTitle();
            if (resouceBean.getActionBean() != null)
                BlockActionBeanUtil.getReserves((resouceBean.getActionBean().getExtramap()));
        }

        String vtabId = "";
        String vtabName = "";
        String vtabPosition = "";
        String vsubTabId = "";
        String vsubTabName = "";
        String vsubTabPosition = "";
        String vassetName = "";
        String vlayoutInfo = "";
        String vBlockType = "";
        String vresource_id = "";
        String vPageId = "";
        String vresourceTitle = "";
        String vTabNote = "";

        String visrecment = "";
        String vrecommendtype = "";
        String valgotype = "";
        String vsource_type = "";
        String vstatic_title = "";
        String vstatic_type = "";
        String vvid = "";
        String vlicence_id = "";
        String vreport_str = "";

        String parentId = "";
        String parentName = "";
        String mainkeytabid = "";
        String mainkeytabname = "";
        String tabindex = "";
        String childindex = "";

        String vTabLayoutType = "";

        String vnid = "";
        String vCType = "";

        if (mBlockBean != null) {
            if (mBlockBean.getmTab() != null) {

                vtabId = String.valueOf(mBlockBean.getmTab().getId());
                vtabName = mBlockBean.getmTab().getName();
                // An empty or null tab name falls back to the title from TabBeanUtil; the sub-tab
                // below does the same.
                if (vtabName == null || "".equals(vtabName)) {
                    vtabName = TabBeanUtil.getStringTitle(mBlockBean.getmTab());
                }
                vtabPosition = String.valueOf(mBlockBean.getmTab().getPosition());

                vTabLayoutType = String.valueOf(mBlockBean.getmTab().getLayoutType());
            }

            if (mBlockBean.getSubTab() != null) {
                vsubTabId = String.valueOf(mBlockBean.getSubTab().getId());
                vsubTabName = mBlockBean.getSubTab().getName();
                if (vsubTabName == null || "".equals(vsubTabName)) {
                    vsubTabName = TabBeanUtil.getStringTitle(mBlockBean.getSubTab());
                }
                vsubTabPosition = String.valueOf(mBlockBean.getSubTab().getPosition());
            }

            if (mBlockBean.getPageBean() != null) {
                PageBean mPageBean = mBlockBean.getPageBean();
                // A child page reports its own parent and main-key-tab fields plus its child
                // index. A top-level page reports its main key tab as the parent and leaves
                // mainkeytabid, mainkeytabname and childindex empty.
                if (mPageBean.isChild()) {
                    parentId = String.valueOf(mPageBean.getParentId());
                    parentName = mPageBean.getParentName();
                    vTabNote = mPageBean.getTabNote();
                    tabindex = String.valueOf(mPageBean.getTabIndex());
                    mainkeytabid = String.valueOf(mPageBean.getMainKeyTabID());
                    mainkeytabname = mPageBean.getMainKeyTabName();
                    childindex = String.valueOf(mPageBean.getChildIndex());
                } else {
                    parentId = String.valueOf(mPageBean.getMainKeyTabID());
                    parentName = mPageBean.getMainKeyTabName();
                    vTabNote = mPageBean.getTabNote();
                    tabindex = String.valueOf(mPageBean.getTabIndex());
                }
            }

            // The layout is reported only when it has exactly four values, formatted as
            // "{a,b,c,d}".
            if (mBlockBean.getLayout_xy() != null && mBlockBean.getLayout_xy().length == 4) {
                vlayoutInfo = "{" + mBlockBean.getLayout_xy()[0] + "," + mBlockBean.getLayout_xy()[1] + ","
                        + mBlockBean.getLayout_xy()[2] + ","
                        + mBlockBean.getLayout_xy()[3] + "}";
            }

            vBlockType = String.valueOf(mBlockBean.getDisplayType());

            BlockResourceBean currentRsBean = getCurrentResouce();
            if (currentRsBean != null) {
                StringBuilder mNameSb = new StringBuilder();
                StringBuilder mTitleSb = new StringBuilder();
                // The resource id becomes the name, and the speech title is appended when the main
                // title is empty.
                mNameSb.append(currentRsBean.getId());
                mTitleSb.append(currentRsBean.getMainTitle());
                if (TextUtils.isEmpty(currentRsBean.getMainTitle())) {
                    mTitleSb.append(currentRsBean.getSpeechTitle());
                }
                vresource_id = mNameSb.toString();
                vresourceTitle = mTitleSb.toString();
                vstatic_title = currentRsBean.getStatis_title();
                vstatic_type = currentRsBean.getStatis_type();
                vvid = currentRsBean.getVid();
                vlicence_id = currentRsBean.getLicence_id();
                vreport_str = currentRsBean.getReport_str();

            }

            if (mBlockBean != null && mBlockBean.getPageBean() != null) {
                vPageId = String.valueOf(mBlockBean.getPageBean().getmTemplateID());
            }

            // The asset name is the package name, or the action string when there is no package
            // name.
            if (currentRsBean != null) {
                vassetName = BlockResourceBeanUtil.getPackageName(currentRsBean);
                if (vassetName == null || "".equals(vassetName)) {
                    vassetName = BlockResourceBeanUtil.getActionString(currentRsBean);
                }
            }

            visrecment = mBlockBean.getIsrecommend();
            vrecommendtype = mBlockBean.getRecommendtype();
            valgotype = mBlockBean.getAlgo_type();
            vsource_type = mBlockBean.getSource_type();

            vCType = mBlockBean.getColumnType();
            // Device identifier taken from PlatformInfo.
            vnid = PlatformInfo.getInstance().uuid;
        }

        // The report API takes its arguments by position, so their order must be kept. The literal
        // empty strings and "0" fill positions this card does not set.
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                "3JK9JD4OA3",
                37,
                parentId,
                parentName,
                tabindex,
                vtabId,
                vtabName,
                vtabPosition,
                mainkeytabid,
                mainkeytabname,
                childindex,
                vsubTabId,
                vsubTabName,
                vsubTabPosition,
                vlayoutInfo,
                vBlockType,
                vresource_id,
                vresourceTitle,
                vPageId,
                vassetName,
                vTabNote,
                visrecment,
                vrecommendtype,
                valgotype,
                vsource_type,
                vstatic_title,
                vstatic_type,
                vvid,
                vlicence_id,
                vreport_str,
                "",
                "",
                "",
                "",
                "0",
                vCType,
                vTabLayoutType,
                VodCpManager.getInstance().getCurrentCpName(),
                ""
        );

    }

    /**
     * Returns the BlockBean's first resource, or null when there is no bean or the list is empty.
     */
    private BlockResourceBean getCurrentResouce() {
        if (mBean != null && mBean.getResourceBean().size() > 0) {
            return mBean.getResourceBean().get(0);
        }
        return null;
    }

    /**
     * Wraps the VIP action in a new resource, using it as both the action and the default action,
     * with its dependency version as the rely version. Returns null when there is no bean or no
     * action.
     */
    private BlockResourceBean generateResBean() {
        BlockResourceBean blockResourceBean = null;
        if (vipListBean != null) {
            blockResourceBean = new BlockResourceBean();
            MemberBlockActionBean actionObj = vipListBean.getAction();
            if (actionObj != null) {
                Log.i(TAG, "vipListBean.getActionObj().getDepVersion() " + actionObj.getDepVersion());
                blockResourceBean.setRely_version(actionObj.getDepVersion());
                blockResourceBean.setActionBean(actionObj);
                blockResourceBean.setDefaultActionBean(actionObj);
                Log.i(TAG, "blockResourceBean.getRely_version() " + blockResourceBean.getRely_version());
                return blockResourceBean;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        int repeatcount = event.getRepeatCount();
        Log.v(TAG, "dispatchKeyEvent1 keyaction = " + action + ",,repeatcount:" + repeatcount);
        Log.v(TAG, "dispatchKeyEvent1 isClickable() = " + isClickable() + ",,isFocused() = " + isFocused());
        // 仅在可点击且首次按下确认键时触发点击
        if (action == KeyEvent.ACTION_DOWN &&
                isClickable() && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            if (repeatcount < 1) {
                onClick(null);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        Log.i(TAG, "onFocusChanged " + hasFocus);
        if (hasFocus) {
            if (titleView != null) {
                titleView.setTextColor(focus);
            }
            if (timeView != null) {
                timeView.setTextColor(focus);
            }
            drawBackgroundBitmap = null;
            setBackground(focusDrawable);
            if (listener != null) {
                listener.onCardGainFocus(this, position, vipListBean);
            }
        } else {
            if (titleView != null) {
                titleView.setTextColor(normal_yellow);
            }
            if (timeView != null) {
                timeView.setTextColor(normal_white);
            }
            drawBackgroundBitmap = normalBitmap;
            setBackground(null);
        }
    }

    /**
     * Receives both image loads and tells them apart by comparing the URL with the current bean's
     * URLs, so a bitmap for a URL the bean no longer has is ignored.
     */
    private class ImageWatch implements ImageLoadingListener {

        @Override
        public void onLoadingFailed(String url, View arg1, FailReason arg2) {
            Log.e(TAG, "onLoadingFailed url " + url);
        }

        @Override
        public void onLoadingCancelled(String url, View arg1) {
            Log.d(TAG, "onLoadingCancelled url " + url);
        }

        @Override
        public void onLoadingStarted(String url, View arg1) {
        }

        @Override
        public void onLoadingComplete(String url, View arg1, Bitmap bitmap) {
            // An empty URL switches both states to the built-in "more" drawables. The unfocused
            // one is shown at once and replaced by the focus drawable if the card is focused.
            if (StringUtils.isEmpty(url)) {
                normalBitmap = BitmapUtil.drawableToBitmap(ResourceManager.getInstance()
                        .getDrawable(R.drawable.vip_more_normal));
                drawBackgroundBitmap = normalBitmap;
                invalidate();

                focusDrawable = ResourceManager.getInstance()
                        .getDrawable(R.drawable.vip_more_focus);
                if (hasFocus()) {
                    drawBackgroundBitmap = null;
                    setBackground(focusDrawable);
                }
            }
            if (vipListBean != null && !StringUtils.isEmpty(url)) {
                // The unfocused image is always stored, but it is only drawn if the card is not
                // focused; invalidate() brings on the redraw.
                if (url.equals(vipListBean.getLauncherUnfocusImageUrl())) {
                    normalBitmap = bitmap;
                    if (!hasFocus()) {
                        drawBackgroundBitmap = normalBitmap;
                    }
                    invalidate();
                }
                // When both URLs are the same, both branches run and the one bitmap serves both
                // states.
                if (url.equals(vipListBean.getLauncherFocusImageUrl())) {
                    focusDrawable = new BitmapDrawable(bitmap);
                    if (hasFocus()) {
                        drawBackgroundBitmap = null;
                        setBackground(focusDrawable);
                    }
                }
            }
        }
    }

    /**
     * The listener receives the card, its position and its bean on each focus gain, and also from
     * update() when the card is already focused.
     */
    public void setListener(IDataChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Callback a parent can use to follow which card is focused.
     */
    public interface IDataChangedListener {
        void onCardGainFocus(View view, int position, VipTypeBean vipListBean);
    }
}

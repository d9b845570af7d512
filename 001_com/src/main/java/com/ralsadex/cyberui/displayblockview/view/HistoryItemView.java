/*
 * Builds one cell of the recent-watch block: a rounded card with up to two text lines.
 * setupViewType picks the layout from a type code and creates the child views once. The stored
 * type then drives drawing, focus styling and clicks. setHisItemData fills the title with the
 * video name plus an optional episode period, and the second line with a watched percentage. The
 * period comes from a plugin API; when the plugin is not loaded, a load is requested whose success
 * callback reruns setHisItemData. Clicks open either the entry's history or the recents screen,
 * then report to a NewRecentWatchBlockView grandparent.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralsadex.cyberui.apputil.core.data.action.HisFavClickAction;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.block.NewRecentWatchBlockView;
import com.ralsadex.cyberui.displayblockview.utils.CopyBeanUtils;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.plugin.PluginHelper;
import com.ralsadex.cyberui.middleware.widget.BlockGlowCellLayout;
import com.ralsadex.cyberui.plugin.PluginApiManager;
import com.ralsadex.cyberui.plugin.api.HistoryVideoTypeApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.SubBlockInfo;
import com.ralsadex.plugin.TPlugin;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.util.TCLThemeUtils;

import java.text.DecimalFormat;
import java.util.Arrays;

public class HistoryItemView extends BlockGlowCellLayout implements View.OnClickListener {

    private static final String TAG = HistoryItemView.class.getSimpleName();

    /**
     * Entry last given through setupViewType or setHisItemData; onClick reads it, and the
     * plugin-load callback feeds it back into setHisItemData.
     */
    private HistoryFavoriteBean mData;
    /**
     * Created only by the no-watch and single-watch layouts, so it stays null for the bottom-title
     * type and before setup; every use checks for null.
     */
    private TCLTextView mVideoTitle;
    /**
     * Created by all three layouts, but still null until setupViewType runs with a known type.
     */
    private TCLTextView mCurrentProgress;
    /**
     * Only referenced, not copied; dispatchDraw skips it once recycled and falls back to the
     * default drawable or to nothing.
     */
    private Bitmap mBackgroundDrawable;

    // 1:无内容 2:单行标题 3:底部标题
    private int mCurrentType;

    /**
     * Fallback draw size while the view is still unmeasured. It is set from the block bean by the
     * no-watch and single-watch layouts and stays 0 for bottom title.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Reused buffer for the title text, emptied at the start of each setHisItemData call.
     */
    private final StringBuilder mTitleBuilder = new StringBuilder();
    /**
     * Created lazily on the first single-watch click and reused afterwards.
     */
    private HisFavClickAction mClickAction;

    /**
     * Children may draw outside this view's bounds; clicks go to onClick below.
     */
    public HistoryItemView(Context context) {
        super(context);
        setClipChildren(false);
        setOnClickListener(this);
    }

    /**
     * Call once per instance before binding data: each call adds new child views, so a second call
     * adds another set. A type matching none of the three constants adds no children and leaves
     * both text fields null.
     */
    public void setupViewType(int type, BlockBean data, HistoryFavoriteBean mData, int columnType) {
        this.mCurrentType = type;
        this.mData = mData;
        switch (type) {
            case NewRecentWatchBlockView.CHILD_TYPE_NO_WATCH: // 无内容
                createNoWatch(data);
                break;
            case NewRecentWatchBlockView.CHILD_TYPE_ONE_WATCH: // 单行标题
                createSingleLine(data, mData, columnType);
                break;
            case NewRecentWatchBlockView.CHILD_TYPE_BOTTOM_TITLE: // 底部标题
                createBottomTitle(data);
                break;
        }
    }

    /**
     * postInvalidate allows calls from any thread; the bitmap is drawn on the next dispatchDraw.
     */
    public void setBackgroundImage(Bitmap backgroundDrawable) {
        this.mBackgroundDrawable = backgroundDrawable;
        postInvalidate();
    }

    private void createNoWatch(BlockBean data) {
        int titleHeight = (int) (data.height() * 0.38f);
        mWidth = (int) data.width();
        mHeight = (int) data.height();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) data.width(), titleHeight * 2);
        mVideoTitle = new TCLTextView(getContext());
        mVideoTitle.setLayoutParams(params);
        int paddingLeft = (int) getContext().getResources().getDimension(
                R.dimen.watch_history_padding_left);
        mVideoTitle.setPadding(paddingLeft, 0, 0, 0);
        mVideoTitle.setGravity(Gravity.CENTER_VERTICAL);
        mVideoTitle.setText(getContext().getString(R.string.no_history_and_favorite));
        mVideoTitle.setTextAppearance(getContext(), R.style.Text_Body2_Medium_Focus);
        mVideoTitle.setTextGradient(true);
        mVideoTitle.setSingleLine(true);
        mVideoTitle.setFocusable(false);
        mVideoTitle.setFocusableInTouchMode(false);
        addView(mVideoTitle);

        // 第二行
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int) data.width(),
                titleHeight);
        // -1 is RelativeLayout.TRUE, which pins this line to the parent's bottom edge.
        param1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        mCurrentProgress = new TCLTextView(getContext());
        mCurrentProgress.setLayoutParams(param1);
        mCurrentProgress.setGravity(Gravity.CENTER_VERTICAL);
        mCurrentProgress.setPadding(paddingLeft, 0, 20, 0);
        mCurrentProgress.setEllipsize(TextUtils.TruncateAt.END);
        mCurrentProgress.setSingleLine();
        mCurrentProgress.setText(getContext().getString(R.string.history_and_favorite));
        mCurrentProgress.setTextAppearance(getContext(), R.style.Text_Body2_Medium_Focus);
        mCurrentProgress.setFocusable(false);
        mCurrentProgress.setFocusableInTouchMode(false);
        addView(mCurrentProgress);
    }

    private void createSingleLine(BlockBean data, HistoryFavoriteBean mData, int columnType) {
        setNeedBorder(false);
        // 31% of height, rounded by adding 0.5 before truncation, and 62% when columnType is 2.
        // For a height of 150: 46.5+0.5 gives 47, or 93.0+0.5 gives 93. mHeight takes this row
        // height, not the block height.
        int titleHeight = (int) (data.height() * 0.31f + 0.5f);
        if (columnType == 2) { // 两行text高度
            titleHeight = (int) (data.height() * 0.62f + 0.5f);
        }
        mWidth = (int) data.width();
        mHeight = titleHeight;
        data.width();

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, titleHeight);
        // The progress view is laid out first and given an id so the title can be placed left of
        // it. It hugs the right edge with an 18 px margin and sizes to its text.
        param.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
        param.setMargins(0, 0, 18, 0);
        mCurrentProgress = new TCLTextView(getContext());
        mCurrentProgress.setId(R.id.home_history_item_progress);
        mCurrentProgress.setLayoutParams(param);
        mCurrentProgress.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mCurrentProgress.setText("");
        mCurrentProgress.setTextAppearance(getContext(), R.style.Text_Body3_Normal);
        mCurrentProgress.setSingleLine(true);
        mCurrentProgress.setFocusable(false);
        mCurrentProgress.setFocusableInTouchMode(false);
        addView(mCurrentProgress);

        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
        // The title fills whatever width the progress text leaves on its left.
        param1.addRule(RelativeLayout.LEFT_OF, R.id.home_history_item_progress);
        mVideoTitle = new TCLTextView(getContext());
        mVideoTitle.setLayoutParams(param1);
        mVideoTitle.setSingleLine(true);
        int paddingLeft = (int) getContext().getResources().getDimension(
                R.dimen.watch_history_padding_left);
        mVideoTitle.setPadding(paddingLeft, 0, 16, 0);
        mVideoTitle.setGravity(Gravity.CENTER_VERTICAL);
        mVideoTitle.setText("");

        mVideoTitle.setTextAppearance(getContext(), R.style.Text_Body3_Focus);
        // END ellipsis applies while unfocused; onFocusChanged switches to MARQUEE with selected
        // state so long titles scroll. A repeat limit of -1 repeats the marquee without end.
        mVideoTitle.setEllipsize(TextUtils.TruncateAt.END);
        mVideoTitle.setSelected(false);
        mVideoTitle.setFocusable(false);
        mVideoTitle.setFocusableInTouchMode(false);
        mVideoTitle.setMarqueeRepeatLimit(-1);
        mVideoTitle.setFocusable(false);
        mVideoTitle.setFocusableInTouchMode(false);
        addView(mVideoTitle);
    }

    private void createBottomTitle(BlockBean data) {
        setNeedBorder(false);
        int width = (int) data.width();
        // Only the second-line view is made; with mVideoTitle null, setHisItemData later replaces
        // this fixed text with the percentage only.
        int height = (int) (data.height() * 0.38f);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        param.setMargins(0, 0, 0, 0);
        param.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
        mCurrentProgress = new TCLTextView(getContext());
        mCurrentProgress.setLayoutParams(param);
        mCurrentProgress.setGravity(Gravity.CENTER_VERTICAL);
        int paddingLeft = (int) getContext().getResources().getDimension(
                R.dimen.watch_history_padding_left);
        mCurrentProgress.setPadding(paddingLeft, 0, 20, 0);
        mCurrentProgress.setSingleLine();
        mCurrentProgress.setEllipsize(TextUtils.TruncateAt.END);
        mCurrentProgress.setText(getContext().getString(R.string.history_and_favorite));
        mCurrentProgress.setTextAppearance(getContext(), R.style.Text_Body3_Normal);
        mCurrentProgress.setFocusable(false);
        mCurrentProgress.setFocusableInTouchMode(false);
        addView(mCurrentProgress);
    }

    /**
     * The title becomes the video name, then four spaces and the period when one exists. The
     * progress line shows the position as a whole percentage of duration, and is blank when that
     * falls outside 0..100 or cannot be computed.
     */
    public void setHisItemData(HistoryFavoriteBean bean) {
        mData = bean;
        if (mVideoTitle != null) {
            mTitleBuilder.delete(0, mTitleBuilder.length());
            mTitleBuilder.append(bean.getVideoName());
            // May start a plugin load, in which case this returns empty now and this method runs
            // again after the load succeeds.
            String period = createVideoPeriod(bean);
            Log.d(TAG, "period is:" + period);
            if (!TextUtils.isEmpty(period)) {
                mTitleBuilder.append("    ").append(period);
            }
            mVideoTitle.setText(mTitleBuilder.toString());
        }
        if (mCurrentProgress != null) {
            String progress = "";
            try {
                long duration = bean.getDuration();
                long position;
                // For these three source packages the stored position is integer-divided by 1000
                // before the ratio; other sources use it as stored. A null source app throws here,
                // and the catch blanks the text.
                if (bean.getSrcApp().contains("com.qiyi.video")
                        || bean.getSrcApp().contains("com.litchi.vip")
                        || bean.getSrcApp().contains("com.ralsadex.qiyiguo")) {
                    position = bean.getCurrentPosition() / 1000;
                } else {
                    position = bean.getCurrentPosition();
                }
                // Leaves early only when both values are out of range. A zero duration with a
                // non-negative position reaches the division, whose infinite or NaN result formats
                // as non-numeric text, so Integer.valueOf throws and the catch blanks the line.
                if (duration <= 0 && position < 0) {
                    mCurrentProgress.setText(progress);
                    return;
                }
                // DecimalFormat("0") rounds half-even to a whole number. Position 1234 of duration
                // 5400 gives 22.85, then "23", shown as "23%".
                int tmp = Integer.valueOf(new DecimalFormat("0").format(position / (float) duration * 100));
                if (tmp >= 0 && tmp <= 100) {
                    progress = String.valueOf(tmp) + "%";
                    mCurrentProgress.setText(progress);
                } else {
                    mCurrentProgress.setText(progress);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mCurrentProgress.setText("");
            }
        }
    }

    /**
     * The background is painted before super.dispatchDraw, so the text children land on top.
     * Before the first measure the measured size is 0, so the stored block size stands in.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        Rect drawRect;
        drawRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        if (drawRect.width() == 0 || drawRect.height() == 0) {
            drawRect.right = mWidth;
            drawRect.bottom = mHeight;
        }
        if (mBackgroundDrawable != null && !mBackgroundDrawable.isRecycled()) {
            drawBackGroundBitmap(canvas, mBackgroundDrawable, drawRect);
        } else {
            // Without a usable bitmap, only the no-watch type gets the default image; the other
            // types draw no background.
            if (mCurrentType == NewRecentWatchBlockView.CHILD_TYPE_NO_WATCH) {
                Drawable background = ResourceManager.getInstance().getDrawable(R.drawable.recent_watch_default);
                background.setBounds(drawRect);
                background.draw(canvas);
            }
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Center-crop: scale by the larger of the two axis ratios so the bitmap covers the rect, then
     * center the overflow on the other axis.
     */
    public void drawBackGroundBitmap(Canvas canvas, Bitmap mImageBitmap, Rect drawRect) {
        if (mImageBitmap == null)
            return;
        Path path = getPath(drawRect);
        path.setFillType(Path.FillType.EVEN_ODD);

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);

        Matrix mDrawMatrix = new Matrix();

        BitmapShader mBitmapShader = new BitmapShader(mImageBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        final int dwidth = mImageBitmap.getWidth();
        final int dheight = mImageBitmap.getHeight();

        final int vwidth = drawRect.width();
        final int vheight = drawRect.height();

        float mScale;
        float dx = 0, dy = 0;
        // This compares aspect ratios without division. A 400x200 bitmap in 300x300 gives 120000 >
        // 60000, so scale = 300/200 = 1.5, scaled width 600, dx = (300-600)/2 = -150, dy = 0.
        if (dwidth * vheight > vwidth * dheight) {
            mScale = (float) vheight / (float) dheight;
            dx = (vwidth - dwidth * mScale) * 0.5f;
        } else {
            mScale = (float) vwidth / (float) dwidth;
            dy = (vheight - dheight * mScale) * 0.5f;
        }

        mDrawMatrix.setScale(mScale, mScale);
        mDrawMatrix.postTranslate(Math.round(dx), Math.round(dy));
        mBitmapShader.setLocalMatrix(mDrawMatrix);
        mPaint.setShader(mBitmapShader);
        // The path is built at the origin, so the canvas moves to the rect's corner for the draw
        // and moves back to leave later drawing unshifted.
        canvas.translate(drawRect.left, drawRect.top);
        canvas.drawPath(path, mPaint);
        canvas.translate(-drawRect.left, -drawRect.top);
    }

    private Path getPath(Rect targetRect) {
        // A fixed 4 px corner radius, with the rect's size placed at the origin.
        float radius = 4f;
        float top = 0;
        Path path = new Path();
        path.addRoundRect(new RectF(0, top, targetRect.width(), targetRect.height()), radius, radius,
                Path.Direction.CCW);
        return path;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // 焦点参数与实际焦点状态不一致时，以实际焦点状态为准
        if (focused != hasFocus()) {
            super.onFocusChanged(this.hasFocus(), direction, previouslyFocusedRect);
            return;
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        Logger.i(TAG, "focused: " + focused + " -- " + mCurrentType + " -- "
                + (mVideoTitle != null ? mVideoTitle.getText() : "null") + " -- "
                + (mCurrentProgress != null ? mCurrentProgress.getText() : "null") + "--" + hasFocus());
        // Focused: both lines switch to marquee and selected state and take one shared color.
        if (focused && hasFocus()) {
            if (mCurrentType != NewRecentWatchBlockView.CHILD_TYPE_NO_WATCH) {
                int color = 0;
                // A theme type of 50 takes its color from ResourceManager; other themes use the
                // light resource color.
                if (TCLThemeUtils.getThemeType(getContext()) == 50) {
                    color = ResourceManager.getInstance().getColor(R.color.element_primary_black_90);
                } else {
                    color = getContext().getResources().getColor(R.color.white_e6ffffff);
                }
                if (mVideoTitle != null) {
                    mVideoTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    mVideoTitle.setSelected(true);
                    mVideoTitle.setTextColor(color);
                }
                if (mCurrentProgress != null) {
                    mCurrentProgress.setSelected(true);
                    mCurrentProgress.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    mCurrentProgress.setTextColor(color);
                }
            } else {
                int color = getContext().getResources().getColor(R.color.white_e6ffffff);
                if (mVideoTitle != null) {
                    mVideoTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    mVideoTitle.setSelected(true);
                    mVideoTitle.setTextColor(color);
                }
                if (mCurrentProgress != null) {
                    mCurrentProgress.setTextColor(color);
                    mCurrentProgress.setSelected(true);
                    mCurrentProgress.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                }
            }
        } else {
            // Unfocused: END ellipsis and unselected state return. The single-watch title also
            // gets its normal text appearance back. The progress color depends on the type, and
            // Text_Body3_Normal is reapplied after it.
            if (mCurrentType != NewRecentWatchBlockView.CHILD_TYPE_NO_WATCH) {
                if (mVideoTitle != null) {
                    mVideoTitle.setEllipsize(TextUtils.TruncateAt.END);
                    mVideoTitle.setSelected(false);
                    if (mCurrentType == NewRecentWatchBlockView.CHILD_TYPE_ONE_WATCH) { //只有单行title
                        mVideoTitle.setTextAppearance(getContext(), R.style.Text_Body3_Focus);
                    }
                }
                if (mCurrentProgress != null) {
                    if (mCurrentType == NewRecentWatchBlockView.CHILD_TYPE_ONE_WATCH) {
                        mCurrentProgress.setTextColor(getContext().getResources().getColor(R.color.white_4dffffff));
                    } else {
                        mCurrentProgress.setTextColor(getContext().getResources().getColor(R.color.white_e6ffffff));
                    }
                    mCurrentProgress.setTextAppearance(getContext(), R.style.Text_Body3_Normal);
                    mCurrentProgress.setSelected(false);
                    mCurrentProgress.setEllipsize(TextUtils.TruncateAt.END);
                }
            } else {
                // The no-watch layout keeps its own dimmer unfocused colors, with no change of
                // text appearance.
                if (mVideoTitle != null) {
                    mVideoTitle.setEllipsize(TextUtils.TruncateAt.END);
                    mVideoTitle.setSelected(false);
                    mVideoTitle.setTextColor(getContext().getResources().getColor(R.color.white_4dffffff));
                }
                if (mCurrentProgress != null) {
                    mCurrentProgress.setTextColor(getContext().getResources().getColor(R.color.white_99ffffff));
                    mCurrentProgress.setSelected(false);
                    mCurrentProgress.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        }
    }

    /**
     * The click animation plays first. A single-watch item with data opens that entry's play
     * history from a copied bean. Every other case, including null data, starts the recents
     * activity. Either way a SubBlockInfo naming the video id or a fixed label goes to the block.
     */
    @Override
    public void onClick(View v) {
        SubBlockInfo subBlockInfo = new SubBlockInfo();
        subBlockInfo.setSubBlockName("历史收藏");
        BlockAnimUtil.showClickAnimation(this);
        if (mData != null && mCurrentType == NewRecentWatchBlockView.CHILD_TYPE_ONE_WATCH) {
            Log.d(TAG, "mData.getCategoryId = " + mData.getCategoryId());
            if (mClickAction == null) {
                mClickAction = new HisFavClickAction(getContext());
            }
            mClickAction.showVideoPlayHis(CopyBeanUtils.copyRecentBean(mData, 101));
            subBlockInfo.setSubBlockContent(mData.getVideoId());
        } else {
            actionDeal();
            subBlockInfo.setSubBlockContent("历史收藏");
        }
        Log.d("mWatchHistoryParent", "subview performSubClick, " + this.toString());
        // Reporting happens only when the grandparent is a NewRecentWatchBlockView; otherwise the
        // click stays local.
        if (getParent() != null && getParent().getParent() != null
                && (getParent().getParent()) instanceof NewRecentWatchBlockView) {
            NewRecentWatchBlockView mHistoryNewView = ((NewRecentWatchBlockView) getParent().getParent());
            mHistoryNewView.performSubClick(subBlockInfo);
        }
    }

    /**
     * The action depends on whether the recents plugin is loaded; the plugin variant is chosen
     * when it is.
     */
    private void actionDeal() {
        Intent intent = new Intent();
        if (TPlugin.getInstance().isPluginLoaded("recents")) {
            intent.setAction("com.ralsadex.cyberui.RECENTS_PLUGIN");
        } else {
            intent.setAction("com.ralsadex.cyberui.RECENTS");
        }
        getContext().startActivity(intent);
    }

    /**
     * Edge checks delegate to the NewRecentWatchBlockView grandparent, and return false when the
     * view is not nested that way.
     */
    public boolean isRightmost() {
        if (getParent() != null && getParent().getParent() != null
                && (getParent().getParent()) instanceof NewRecentWatchBlockView) {
            NewRecentWatchBlockView mHistoryNewView = ((NewRecentWatchBlockView) getParent().getParent());
            return mHistoryNewView.isRightmost();
        }
        return false;
    }

    public boolean isLeftmost() {
        if (getParent() != null && getParent().getParent() != null
                && (getParent().getParent()) instanceof NewRecentWatchBlockView) {
            NewRecentWatchBlockView mHistoryNewView = ((NewRecentWatchBlockView) getParent().getParent());
            return mHistoryNewView.isLeftmost();
        }
        return false;
    }

    /**
     * Returns the plugin's period text behind a fixed prefix, only when the plugin is loaded and
     * its API returns non-empty text; every other path returns empty.
     */
    private String createVideoPeriod(HistoryFavoriteBean bean) {
        String temp = "";
        if (TPlugin.getInstance().isPluginLoaded("recents")) {
            Logger.i(TAG, "plugin load success");
            HistoryVideoTypeApi api = PluginApiManager.getVideoHistoryTypeApi();
            if (api != null) {
                temp = api.getPeriodNumAndUnit(bean.parseMap());
                if (!TextUtils.isEmpty(temp)) {
                    return "第" + temp;
                }
            }
        } else {
            // The callback rebinds mData only when the result array holds exactly one true value.
            // Each call made while unloaded requests a load again.
            PluginHelper.loadPlugin("recents", bs -> {
                Logger.i(TAG, "createVideoPeriod:" + Arrays.toString(bs));
                if (bs != null && bs.length == 1 && bs[0]) {
                    setHisItemData(mData);
                }
                return null;
            });
        }
        return "";
    }
}

/*
 * Draws a full-size dim overlay in one of three modes chosen by setStatus: a plain translucent
 * black fill, a fill with a rounded transparent hole over a target view, or a lighter fill whose
 * hole follows the target and has direction arrows around it. The hole is a clip path built from
 * the target's global visible rectangle, shifted down by blurScrollY. Edit-menu mode computes the
 * hole once. Swap mode registers a pre-draw listener on the target that rebuilds the hole whenever
 * the target's visible rectangle changes. The four arrow bitmaps are rasterized once in the
 * constructor and drawn only in swap mode, according to flags read from the target's parent grid
 * on each draw.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlscene.scenes.LauncherGridView;
import com.ralsadex.mllauncher.mlwidget.WidgetContainer;

public class EditWidgetMaskView extends View {

    public static final int STATUS_MASK_COLOR = 0;
    public static final int STATUS_MASK_EDIT_MENU = 1;
    public static final int STATUS_MASK_SWAP_WIDGET = 2;

    /**
     * Hole corner radii in px: the smaller one for edit-menu mode, the larger one for swap mode.
     */
    private static final int MAX_CORNER = 17;
    private static final int MIN_CORNER = 12;

    /**
     * Alpha-only ARGB colors: black at alpha 153 of 255 (about 60%), and alpha 127 (about 50%) for
     * the lighter swap mode.
     */
    private static final int MASK_COLOR_DART = 153 << 24;
    private static final int MASK_COLOR_LIGHT = 127 << 24;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path clipPath = new Path();
    private int status;
    private int maskColor = MASK_COLOR_DART;
    private View targetView;
    /**
     * rect holds the target's raw visible rectangle; distRect is the shifted hole and also
     * positions the arrows.
     */
    private Rect rect = new Rect();
    private Rect distRect = new Rect();
    private Bitmap arrowLeftBitmap;
    private Bitmap arrowRightBitmap;
    private Bitmap arrowUpBitmap;
    private Bitmap arrowDownBitmap;
    private LauncherGridView launcherGridView;
    private int blurScrollY;
    private int corner;

    private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (targetView != null) {
                targetView.getGlobalVisibleRect(rect);
                // Compares the raw rect to the stored hole. Because setStatus empties distRect,
                // the first pass with a non-empty rect always rebuilds the path.
                if (!distRect.equals(rect)) {
                    distRect.left = rect.left;
                    distRect.right = rect.right;
                    distRect.top = rect.top + blurScrollY;
                    distRect.bottom = rect.bottom + blurScrollY;
                    clipPath.reset();
                    clipPath.addRoundRect(distRect.left, distRect.top, distRect.right, distRect.bottom, corner, corner, Path.Direction.CW);
                    invalidate();
                }
            }
            // Returning true lets the frame's draw go ahead.
            return true;
        }
    };

    public EditWidgetMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Drawable arrowLeft = getResources().getDrawable(R.drawable.ml_main_icon_arrow_card_left);
        Drawable arrowRight = getResources().getDrawable(R.drawable.ml_main_icon_arrow_card_right);
        Drawable arrowUp = getResources().getDrawable(R.drawable.ml_main_icon_arrow_card_top);
        Drawable arrowDown = getResources().getDrawable(R.drawable.ml_main_icon_arrow_card_down);

        arrowLeftBitmap = drawableToBitmap(arrowLeft);
        arrowRightBitmap = drawableToBitmap(arrowRight);
        arrowUpBitmap = drawableToBitmap(arrowUp);
        arrowDownBitmap = drawableToBitmap(arrowDown);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size, so each arrow is drawn at its natural
        // size. createBitmap throws for a size that is not positive.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public void setStatus(int status, View targetView) {
        this.status = status;
        // The previous target's listener is removed first, so at most one target is tracked at a
        // time.
        if (this.targetView != null) {
            this.targetView.getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
        }
        this.targetView = targetView;
        if (status == STATUS_MASK_COLOR) {
            maskColor = MASK_COLOR_DART;
            invalidate();
        } else if (status == STATUS_MASK_EDIT_MENU) {
            // The edit-menu hole is computed here once and is not tracked afterwards.
            clipPath.reset();
            maskColor = MASK_COLOR_DART;
            corner = MIN_CORNER;
            if (targetView != null) {
                rect.setEmpty();
                distRect.setEmpty();

                targetView.getGlobalVisibleRect(rect);
                // The hole uses the full view size, centered on the center of the visible part.
                // For example, a visible span of 100..300 with a view width of 300 gives 50..350,
                // and an odd width of 301 gives 150 px on each side, 300 in all.
                distRect.left = rect.centerX() - targetView.getWidth() / 2;
                distRect.right = rect.centerX() + targetView.getWidth() / 2;
                distRect.top = rect.centerY() - targetView.getHeight() / 2 + blurScrollY;
                distRect.bottom = rect.centerY() + targetView.getHeight() / 2 + blurScrollY;
                clipPath.addRoundRect(distRect.left, distRect.top, distRect.right, distRect.bottom, corner, corner, Path.Direction.CW);
            }
            invalidate();
        } else if (status == STATUS_MASK_SWAP_WIDGET) {
            // Swap mode keeps the previous clipPath until the first pre-draw rebuilds it.
            maskColor = MASK_COLOR_LIGHT;
            corner = MAX_CORNER;
            launcherGridView = null;
            if (targetView != null) {
                rect.setEmpty();
                distRect.setEmpty();

                targetView.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);

                // Arrows need the grid, taken as the parent of a WidgetContainer target; any other
                // target gets the hole but no arrows.
                if (targetView instanceof WidgetContainer) {
                    launcherGridView = (LauncherGridView) targetView.getParent();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any status other than the three constants draws nothing.
        if (status == STATUS_MASK_COLOR) {
            canvas.drawColor(maskColor);
        } else if (status == STATUS_MASK_EDIT_MENU) {
            //save
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint);
            //遮罩背景
            canvas.drawColor(maskColor);
            // 目标视图
            canvas.clipPath(clipPath);
            // Inside its own layer, SRC mode writes transparent pixels within the clip, punching
            // the hole in the dim fill; restoring composites the layer onto the view.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);

            //restore
            canvas.restoreToCount(saveCount);
        } else if (status == STATUS_MASK_SWAP_WIDGET) {

            //save
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint);
            //遮罩背景
            canvas.drawColor(maskColor);
            // 目标视图
            canvas.clipPath(clipPath);
            // Same hole as in edit-menu mode, but here the path follows the target.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);

            //restore
            canvas.restoreToCount(saveCount);

            if (launcherGridView != null) {
                // The flags run in the order left, up, right, down; each arrow sits just outside
                // the matching edge of the hole, centered along that edge.
                boolean[] arrowStatus = launcherGridView.getArrowStatus();
                if (arrowStatus[0]) {
                    // The left arrow's right edge meets the hole's left edge; with distRect.left
                    // at 400 and a 32 px wide bitmap, it is drawn at x 368.
                    canvas.drawBitmap(arrowLeftBitmap, distRect.left - arrowLeftBitmap.getWidth(), distRect.centerY() - arrowLeftBitmap.getHeight() * 0.5f, arrowPaint);
                }

                if (arrowStatus[1]) {
                    canvas.drawBitmap(arrowUpBitmap, distRect.centerX() - arrowUpBitmap.getWidth() * 0.5f, distRect.top - arrowUpBitmap.getHeight(), arrowPaint);
                }

                if (arrowStatus[2]) {
                    canvas.drawBitmap(arrowRightBitmap, distRect.right, distRect.centerY() - arrowRightBitmap.getHeight() * 0.5f, arrowPaint);
                }

                if (arrowStatus[3]) {
                    canvas.drawBitmap(arrowDownBitmap, distRect.centerX() - arrowDownBitmap.getWidth() * 0.5f, distRect.bottom, arrowPaint);
                }
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only GONE clears tracking. INVISIBLE keeps the listener and both references, so showing
        // the view again resumes as before.
        if (visibility == GONE) {
            if (targetView != null) {
                targetView.getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
            }
            targetView = null;
            launcherGridView = null;
        }
    }

    /**
     * The value is only stored; the hole uses it the next time setStatus or the pre-draw listener
     * rebuilds the path.
     */
    public void setBlurScrollY(int blurScrollY) {
        this.blurScrollY = blurScrollY;
    }
}

/*
 * Renders one horizontal poster cell: a TCLPoster with a title plus a small corner image over it.
 * The cell is built from the subject_horizontal_item layout and is reused as items scroll, so
 * initData can be called many times on the same instance. The poster image is loaded
 * asynchronously, and the URL last passed in is kept so that a late result for an earlier URL is
 * dropped. The corner image comes either from I18nManager, when its key starts with "#", or from
 * the same Glide-based loader.
 */
package com.ralsadex.subject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsadex.cyberui.image.GlideImageLoaderUtil;
import com.ralsadex.cyberui.image.ImageOption;
import com.ralsadex.cyberui.image.glide.target.OnImageLoadCallback;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.uicompat.poster.TCLPoster;

/**
 * 横版海报
 */
public class HorizontalItemView extends FrameLayout {

    public static final String TAG = "SUB.H.item";
    /**
     * Poster child from the inflated layout. The same object is also held as mAllCellsGlowLayout,
     * so TCLPoster is an AllCellsGlowLayout.
     */
    private TCLPoster mTclPoster;
    private Bitmap mCornerBitmap;
    private ImageView mConnerImageView;
    /**
     * Inflating with this view as root attaches the layout to this view, so this reference is this
     * FrameLayout itself, not a separate child.
     */
    private View mParentLayout;

    private AllCellsGlowLayout mAllCellsGlowLayout;
    /**
     * URL from the latest initData call, read by the load callback to detect stale results. It
     * becomes empty or null when initData gets no URL, so any load still in flight is then
     * ignored.
     */
    private String mPosterUrl;

    public HorizontalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Clipping is turned off and a fixed 30 px padding is added, so children may draw past the
        // poster's edges and still stay inside this view's bounds.
        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.setPadding(30, 30, 30, 30);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mParentLayout = layoutInflater.inflate(R.layout.subject_horizontal_item, this);
        mTclPoster = mParentLayout.findViewById(R.id.poster_normal);
        mConnerImageView = mParentLayout.findViewById(R.id.conner_image);
        // Same object as mTclPoster, seen through its glow-layout type so the scale value can be
        // set on it.
        mAllCellsGlowLayout = mTclPoster;
        if (mAllCellsGlowLayout != null) {
            mAllCellsGlowLayout.setScaleValue(1.14F);
        }
    }

    public TCLPoster getPoster() {
        return mTclPoster;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Logger.v(TAG, "onFocusChanged" + gainFocus);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * An empty corner URL clears the corner. If the title is empty, whatever this view showed
     * before stays. The title is only applied when the main URL is non-empty too.
     */
    public void initData(String title, String url, String cornerImageUrl) {
        //设置主图
        mPosterUrl = url;
        // A final copy of the URL lets the anonymous callback compare the URL it was started for
        // with mPosterUrl at delivery time.
        final String requestUrl = url;
        if (!TextUtils.isEmpty(url)) {
            ImageOption imageOption = ImageOption.ImageOptionBuilder.anImageOption()
                    .withImageUrl(url)
                    .withPlaceHolderResId(R.drawable.place_holder_poster_horizontal)
                    .withErrorResId(R.drawable.place_holder_poster_horizontal)
                    .withRadius(ThemeUtils.getRadius())
                    .build();
            // The loaded drawable reaches the poster only through this callback, and only while
            // this view is still bound to the same URL. A failure only does what the loader does
            // with the error resource.
            GlideImageLoaderUtil.loadImage(mTclPoster, imageOption, url, new OnImageLoadCallback() {
                @Override
                public void onResourceReady(Drawable resource) {
                    // If the view was rebound while loading, for example from URL A to URL B, the
                    // result for A arrives with mPosterUrl equal to B and is not applied.
                    if (TextUtils.equals(requestUrl, mPosterUrl)) {
                        mTclPoster.setImageViewDrawable(resource);
                    }
                }

                @Override
                public void onResourceFailed(String reason, String url) {

                }
            });
            // An empty title leaves the poster's previous title in place.
            if (!TextUtils.isEmpty(title)) {
                mTclPoster.setTitleString(title);
            }
        } else {
            // No main URL means the placeholder is shown at once and no load starts.
            mTclPoster.setImageViewDrawable(getResources().getDrawable(R.drawable.place_holder_poster_horizontal));
        }
        //设置角标
        if (!TextUtils.isEmpty(cornerImageUrl)) {
            setCornerBitmapUrl(cornerImageUrl);
        } else {
            // Both the background and the image drawable are cleared, because the "#" path sets
            // the background while the URL path sets the image drawable.
            mConnerImageView.setBackground(null);
            mConnerImageView.setImageDrawable(null);
        }
    }

    private void setCornerBitmapUrl(String cornerImageUrl) {
        if (!TextUtils.isEmpty(cornerImageUrl)) {
            // Keys starting with "#" are resolved synchronously by I18nManager to a bitmap and
            // shown as the background. Any other value is treated as an image URL.
            if (cornerImageUrl.startsWith("#")) {
                mCornerBitmap = I18nManager.getInstance().getBitmap(cornerImageUrl);
                mConnerImageView.setBackground(new BitmapDrawable(mCornerBitmap));
            } else {
                ImageOption imageOption = ImageOption.ImageOptionBuilder.anImageOption()
                        .withImageUrl(cornerImageUrl)
                        .withPlaceHolderResId(R.drawable.place_holder_poster_horizontal)
                        .withErrorResId(R.drawable.place_holder_poster_horizontal)
                        .withRadius(ThemeUtils.getRadius())
                        .build();
                GlideImageLoaderUtil.loadImage(mConnerImageView, imageOption, cornerImageUrl, new OnImageLoadCallback() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        // The corner result is applied without checking which URL this view is
                        // bound to now.
                        mConnerImageView.setImageDrawable(resource);
                    }

                    @Override
                    public void onResourceFailed(String reason, String url) {

                    }
                });
            }
        }
    }

    public void releaseImageViewResouce() {
    }
}

/*
 * Tile view showing a subject's title, a 277x277 image and an optional corner badge. initData
 * records the urls it asks ImageLoader for, and the view itself is the loading listener.
 * onLoadingComplete compares each finished url with mUrl and mCornerUrl to pick the ImageView that
 * gets the bitmap, and to drop results meant for an earlier binding of a reused view. Corner urls
 * beginning with "#" are taken from I18nManager at once instead of being loaded.
 * releaseImageViewResouce puts placeholders back and then recycles the held bitmaps.
 */
package com.ralsadex.subject.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.subject.base.util.SubjectImageLoaderUtil;
import com.ralsadex.subject.R;
import com.ralsadex.uicompat.TCLTextView;

public class MoreCategorySubjectItemView extends RelativeLayout implements ImageLoadingListener {
    public static final String TAG = "SUB.moreCat.item";

    private RelativeLayout mRelativeLayout;
    private ImageView mSrcImageView;
    private ImageView mConnerImageView;
    private TCLTextView mTitleTextView;
    
    /**
     * Bitmaps currently shown, kept so releaseImageViewResouce can recycle them.
     */
    private Bitmap mSrcBitmap = null;
    private Bitmap mCornerBitmap = null;
    /**
     * Last urls requested for this view; onLoadingComplete only applies bitmaps whose url matches
     * one of them.
     */
    private String mUrl;
    private String mCornerUrl;

    public MoreCategorySubjectItemView(Context context) {
        super(context);
        init(context);
    }

    public MoreCategorySubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as root, the layout is attached to this view and inflate returns the
        // root, so mRelativeLayout refers to this view itself.
        mRelativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.more_category_subject_item, this);
        mSrcImageView = (ImageView) findViewById(R.id.more_category_subject_item_image);
        mConnerImageView = (ImageView) findViewById(R.id.more_category_subject_conner_image);
        mTitleTextView = (TCLTextView) findViewById(R.id.more_category_subject_name_text);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Log.v(TAG, "onFocusChanged" + gainFocus);
        // Redraws so the tile reflects its new focus state.
        invalidate();
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        Log.v(TAG, "dispatchSetSelected" + selected);
        super.dispatchSetSelected(selected);
    }

    @Override
    public void setSelected(boolean selected) {
        Log.v(TAG, "setSelected" + selected);
        invalidate();
        super.setSelected(selected);
    }

    /**
     * An empty bitmapUrl leaves the title and image from the previous binding in place. An empty
     * cornerBitmapUrl clears the previous corner, which matters when views are recycled.
     */
    public void initData(String title, String bitmapUrl, String cornerBitmapUrl) {
        if (!TextUtils.isEmpty(bitmapUrl)) {
            mUrl = bitmapUrl;
            // Requests a 277x277 decode; the bitmap arrives later in onLoadingComplete, not here.
            ImageSize imageSize = new ImageSize(277, 277);
            ImageLoader.getInstance().loadImage(bitmapUrl, imageSize, SubjectImageLoaderUtil.getSubjectDisplayOption(), this);
            mTitleTextView.setText(title);
        }

        if (!TextUtils.isEmpty(cornerBitmapUrl)) {
            setCornerBitmapUrl(cornerBitmapUrl);
        } else {
            // Clearing mCornerUrl makes a corner load still pending from an earlier binding fail
            // the url match in onLoadingComplete, so it cannot reappear.
            mCornerUrl = null;
            mConnerImageView.setBackground(null);
        }
    }

    private void setCornerBitmapUrl(String url) {
        mCornerUrl = url;
        if (!TextUtils.isEmpty(url)) {
            // Urls starting with "#" refer to localized bitmaps
            if (url.startsWith("#")) {
                // Localized corner bitmaps are set synchronously, with no loader callback.
                mCornerBitmap = I18nManager.getInstance().getBitmap(url);
                mConnerImageView.setBackground(new BitmapDrawable(mCornerBitmap));
            } else {
                ImageLoader.getInstance().loadImage(url, SubjectImageLoaderUtil.getNullDisplayOption(), this);
            }
        }
        invalidate();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String url, View view, FailReason failReason) {
    	// Failures are only reported, with the url and reason; the view keeps whatever background
    	// it had.
    	CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(url, failReason.toString());
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap loadedImage) {

        if (url != null && loadedImage != null) {
            // A reused view may receive completions for urls it no longer shows; these are ignored
            // because mUrl has since changed.
            if (mUrl != null && mUrl.equals(url)) {

                Rect rect = new Rect();
                rect.top = 0;
                rect.left = 0;
                rect.right = 277;
                rect.bottom = 277;
                Log.v(TAG, "onLoadingComplete mUrl loadedImage==" + loadedImage);
                mSrcBitmap = loadedImage;
                if (mSrcBitmap != null) {
                    mSrcImageView.setBackground(new BitmapDrawable(mSrcBitmap));
                }
            }

            // Checked independently of the image branch, so if both urls are equal the one bitmap
            // fills both views.
            if (mCornerUrl != null && mCornerUrl.equals(url)) {
                Log.v(TAG, "onLoadingComplete mCornerUrl loadedImage==" + loadedImage);
                mCornerBitmap = loadedImage;
                mConnerImageView.setBackground(new BitmapDrawable(mCornerBitmap));
                invalidate();
            }
        }
    }

    public void releaseImageViewResouce() {
        if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
        	Log.d(TAG, "mSrcBitmap.recycle()===>");
        	// The placeholder replaces the drawable before recycle, so the view never draws a
        	// recycled bitmap. Nulling the field and the isRecycled check make repeated calls do
        	// nothing.
        	mSrcImageView.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.tcl_cyberui_subject_pic_loading));
        	mSrcBitmap.recycle();
            mSrcBitmap = null;
        }
        if (mCornerBitmap != null && !mCornerBitmap.isRecycled()) {
        	Log.d(TAG, "mCornerBitmap.recycle()===>");
        	mConnerImageView.setBackground(null);
        	mCornerBitmap.recycle();
            mCornerBitmap = null;
        }

    }

}

/*
 * Draws one tile of the vertical subject list: a poster image, a title, and an optional corner
 * badge. init inflates the layout and shows a default poster. initData then starts asynchronous
 * image loads with this view as the listener. onLoadingComplete works out which image arrived by
 * comparing its URI with mUrl and mCornerUrl, so a reused view that has been rebound ignores late
 * results for its old URLs. Corner values that start with "#" are resolved at once through
 * I18nManager rather than downloaded. Load failures are reported through IReportApi.
 * releaseImageViewResouce restores the default look and recycles the bitmaps this view holds.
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

public class VerticalItemView extends RelativeLayout implements ImageLoadingListener{
    public static final String TAG = "VerticalItemView";
    private RelativeLayout mRelativeLayout;
    private ImageView mSrcImageView;
    private TCLTextView mTitleTextView;
    private ImageView mConnerImageView;

    /**
     * These hold the last bitmaps applied, so that releaseImageViewResouce can recycle them.
     */
    private Bitmap mSrcBitmap = null;
    private Bitmap mCornerBitmap;

    /**
     * These are the URLs currently bound to the view. Load callbacks are matched against them.
     */
    private String mUrl;
    private String mCornerUrl;

    public VerticalItemView(Context context) {
        super(context);
        init(context);
    }

    public VerticalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerticalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Inflating with this view as the root attaches the layout to it, which is why findViewById
     * can find the children right away.
     */
    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRelativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.subject_vertical_item, this);
        mSrcImageView = (ImageView) findViewById(R.id.vertical_item_image);
        mSrcImageView.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.v_default));
        mConnerImageView = (ImageView) findViewById(R.id.vertical_conner_image);
        mTitleTextView = (TCLTextView) findViewById(R.id.vertical_item_title);
    }

    public void initData(String title, String url, String cornerBitmapUrl) {
        this.mUrl = url;
        // The poster is requested at 315 by 180. Its result arrives later in onLoadingComplete and
        // is only applied if it still matches mUrl.
        ImageLoader.getInstance().loadImage(mUrl, new ImageSize(315, 180),
                SubjectImageLoaderUtil.getSubjectDisplayOption(),this);

        this.mCornerUrl = cornerBitmapUrl;
        mTitleTextView.setText(title);
        // An empty corner URL clears the badge, so a reused view does not keep the previous item's
        // badge.
        if (!TextUtils.isEmpty(cornerBitmapUrl)) {
            setCornerBitmapUrl(cornerBitmapUrl);
        } else {
            mConnerImageView.setBackground(null);
        }
    }

    private void setCornerBitmapUrl(String cornerBitmapUrl) {
        this.mCornerUrl = cornerBitmapUrl;
        if (!TextUtils.isEmpty(cornerBitmapUrl)) {
            // A "#"-prefixed value is looked up and shown synchronously. Any other value is
            // downloaded with the null display option and applied in onLoadingComplete.
            if(cornerBitmapUrl.startsWith("#")){
                mCornerBitmap = I18nManager.getInstance().getBitmap(cornerBitmapUrl);
                mConnerImageView.setBackground(new BitmapDrawable(mCornerBitmap));
            }else {
                ImageLoader.getInstance().loadImage(cornerBitmapUrl,SubjectImageLoaderUtil.getNullDisplayOption(),this);
            }
        }
        invalidate();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failure is only reported, so the view keeps whatever background it already had, such
        // as the default poster.
        IReportApi reportApi = CA.of(IReportApi.class);
        reportApi.getBIReportApi().reportImageLoadedError(imageUri, failReason.toString());
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (null != imageUri && null != loadedImage) {
            // A result is applied only if its URI equals the URL still bound, so loads started
            // before a rebind are dropped.
            if (null != mUrl && mUrl.equals(imageUri)) {
                Rect frame = new Rect();//定义一个Rect边框
                frame.top = 0;
                frame.left = 0;
                frame.right = 315;
                frame.bottom = 180;
                Log.v(TAG, "onLoadingComplete mUrl loadedImage==" + loadedImage);
                mSrcBitmap = loadedImage;
                if (mSrcBitmap != null) {
                    mSrcImageView.setBackground(new BitmapDrawable(mSrcBitmap));
                }
            }
            // This check is independent of the poster check, so if the corner URL equals the
            // poster URL, one bitmap fills both views.
            if (null != mCornerUrl && mCornerUrl.equals(imageUri)) {
                Log.v(TAG, "onLoadingComplete mCornerUrl loadedImage==" + loadedImage);
                mCornerBitmap = loadedImage;
                mConnerImageView.setBackground(new BitmapDrawable(mCornerBitmap));
                invalidate();
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    /**
     * 释放ImageView上加载的图片资源
     */
    public void releaseImageViewResouce(){
        // The default background is set before the bitmap is recycled, so the view no longer draws
        // a recycled bitmap. The isRecycled check makes repeated calls harmless.
        if (null != mSrcBitmap && !mSrcBitmap.isRecycled()) {
            Log.d(TAG, "mSrcBitmap.recycle()===>");
            mSrcImageView.setBackground(ResourceManager.getInstance()
                    .getDrawable(R.drawable.v_default));
            mSrcBitmap.recycle();
            mSrcBitmap = null;
        }

        if (null != mCornerBitmap && !mCornerBitmap.isRecycled()) {
            Log.d(TAG, "mCornerBitmap.recycle()===>");
            // The badge background is cleared before recycling for the same reason. The corner
            // bitmap may have come from I18nManager or from a download.
            mConnerImageView.setBackground(null);
            mCornerBitmap.recycle();
            mCornerBitmap = null;
        }
    }
}

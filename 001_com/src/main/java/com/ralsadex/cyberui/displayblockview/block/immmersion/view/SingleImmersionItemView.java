/*
 * Shows one immersion grid item. onBind takes a BlockResourceBean, shows its main title over a
 * background strip, rebuilds the corner badges and starts an asynchronous image load with this
 * view as listener. The load callbacks place the poster only when the finished URI matches the
 * bound resource's URL, and send other bitmaps to the corner-background update. Clicks,
 * voice-entry clicks and voice-index changes go through the shared ImmersionBlockViewHelper;
 * description() supplies the speech text.
 */
package com.ralsadex.cyberui.displayblockview.block.immmersion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyberui.block.IVoiceCornerView;
import com.ralsadex.cyberui.block.corner.VoiceCornerHelper;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.ImmersionBlockViewHelper;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

/**
 * Reports false for every edge query and leaves the direction-animation, colour-pick and wallpaper
 * hooks empty.
 */
public class SingleImmersionItemView extends BlockView implements ImageLoadingListener, Describable, IVoiceCornerView {
    private static final String TAG = SingleImmersionItemView.class.getSimpleName();

    private RelativeLayout mRootView;
    private ImageView mIvResourceView;
    private AutoRunTextView mTitle;
    private View mTitleBG; // 文字背景

    private ImmersionBlockViewHelper mImmersionBlockViewHelper;
    /**
     * Set by onBind and read by the load callbacks, description() and getSingleResouce(); null
     * before the first bind.
     */
    private BlockResourceBean mBlockResource;

    public SingleImmersionItemView(Context context,
        ImmersionBlockViewHelper helper) {
        super(context);
        mImmersionBlockViewHelper = helper;
        initWidget();
    }

    /**
     * Skips initWidget and sets no helper, so the child views and helper stay null under this
     * constructor.
     */
    public SingleImmersionItemView(Context context, AttributeSet set) {
        super(context, set);
    }


    private void initWidget() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_blockview_singleimmersion, this, true);
        mRootView = findViewById(R.id.immersionBg);
        mIvResourceView = findViewById(R.id.ivResource);
        mTitle = findViewById(R.id.title);
        mTitleBG = findViewById(R.id.title_bg);
        // Both the item and its root are non-focusable; click() requests focus explicitly.
        setFocusable(false);
        mRootView.setFocusable(false);

        // mVoiceCornerHelper is an inherited field, later used by onBind, setIndex and
        // getVoiceCornerHelper.
        mVoiceCornerHelper = new VoiceCornerHelper(this, false);
    }


    @Override
    protected boolean isSingleImmersionItemView(BlockView view) {
        return false;
    }

    @Override
    public boolean isLeftmost() {
        return false;
    }

    @Override
    public boolean isRightmost() {
        return false;
    }

    @Override
    public boolean isUpmost() {
        return false;
    }

    @Override
    public boolean isDownmost() {
        return false;
    }

    @Override
    public void startleftAnimation() {}

    @Override
    public void startrightAnimation() {}

    @Override
    public void startdownAnimation() {}

    @Override
    protected void focusPickColor() {
    }

    @Override
    protected void setDefaultWallPaper() {
    }

    public void onBind(BlockResourceBean resourceBean) {
        // Marks that loaded bitmaps may be shown; while this is false, onLoadingComplete recycles
        // the result instead.
        isLoadBitmap = true;
        this.mBlockResource = resourceBean;
        // Each bind takes the BlockBean the shared helper holds now, so the helper's bean has to
        // be set before binding.
        bean = mImmersionBlockViewHelper.getBlockBean();

        // The voice corner is hidden on each bind before the corners are rebuilt from the new
        // resource.
        mVoiceCornerHelper.setVisible(View.GONE);
        addAllCornerView();
        setCornerText(mBlockResource);
        LoadCornerBackground(mBlockResource, this);

        // A null or empty title clears the text and hides its strip, so no text or strip from an
        // earlier bind is left behind.
        if (!TextUtils.isEmpty(resourceBean.getMainTitle())) {
            mTitle.setText(resourceBean.getMainTitle());
            mTitleBG.setVisibility(View.VISIBLE);
        } else {
            mTitle.setText("");
            mTitleBG.setVisibility(View.GONE);
        }

        NonViewAware rectAware;
        // Loads without a target view through NonViewAware; the returned task is stored by id in
        // the inherited task map.
        rectAware = ImageLoaderUtil.ImageLoaderLoadImage(resourceBean.getUrl(), DisplayViewUtil.getNullDisplayOption(), this);
        mImageLoaderTaskAware.put(rectAware.getId(), rectAware);
    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Drops any bitmap from the previous resource and shows the default poster drawable while
        // loading.
        mIvResourceView.setImageBitmap(null);
        mIvResourceView.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.poster_default));
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        // Results arriving while isLoadBitmap is false are recycled and not shown.
        if (!isLoadBitmap) {
            if (loadedImage != null && !loadedImage.isRecycled()) {
                loadedImage.recycle();
            }
            return;
        }

        // The URL check keeps late results from an earlier bind off the poster. Example: after
        // rebinding from URL A to B, A's bitmap fails the match and goes to
        // updateCornerBackground.
        if (loadedImage != null && !loadedImage.isRecycled()
                && TextUtils.equals(mBlockResource.getUrl(), imageUri)) {
            mIvResourceView.setImageBitmap(loadedImage);
            mIvResourceView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Removes the placeholder set in onLoadingStarted.
            mIvResourceView.setBackground(null);
        } else if (loadedImage != null && !loadedImage.isRecycled()) {
            updateCornerBackground(mBlockResource, imageUri, loadedImage);
        }

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect rect) {
        super.onFocusChanged(gainFocus, direction, rect);
        // The title marquee runs only while focused, and the colour switches between two white
        // resources.
        mTitle.setMarquee(gainFocus);
        if (gainFocus) {
            mTitle.setTextColor(getResources().getColor(R.color.white_e6ffffff));
        } else {
            mTitle.setTextColor(getResources().getColor(R.color.white_99ffffff));
        }
    }

    public RelativeLayout getContentRoot() {
        return mRootView;
    }


    @Override
    public String description() {
        if (mBlockResource == null) {
            return null;
        }
        // The speech title comes first; the main title is used when it is null or empty.
        String title = mBlockResource.getSpeechTitle();
        if (TextUtils.isEmpty(title)) {
            title = mBlockResource.getMainTitle();
        }
        // Double quotes are backslash-escaped; for example, a title Say "Hi" is returned as Say
        // \"Hi\".
        if (!TextUtils.isEmpty(title) && title.contains("\"")) {
            title = title.replace("\"", "\\\"");
        }
        return title;
    }

    @Override
    public String[] multiExplanation() {
        return new String[0];
    }

    @Override
    public boolean valid() {
        return true;
    }

    @Override
    public void click(String keyCode) {
        Log.v(TAG, "click scene:" + keyCode);
        // Requests focus first, then forwards the key code through the helper to the owning
        // ImmersionBlockView.
        requestFocus();
        mImmersionBlockViewHelper.click(keyCode);
    }

    @Override
    public void onClick(View v) {
        // A touch click forwards an empty key code.
        click("");
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public void setIndex(int index) {
        mIndex = index;
        // The voice corner is updated only when its index differs from the new one.
        if (mVoiceCornerHelper != null) {
            if (mVoiceCornerHelper.getIndex() == mIndex) {
                return;
            }
            mVoiceCornerHelper.setIndex(mIndex);
        }
    }

    @Override
    public VoiceCornerHelper getVoiceCornerHelper() {
        return this.mVoiceCornerHelper;
    }

    @Override
    public void clickEntry() {
        // Unlike click(), a voice entry goes straight to the helper without requesting focus.
        mImmersionBlockViewHelper.click("");
    }

    @Override
    public BlockResourceBean getSingleResouce() {
        return mBlockResource;
    }

}

/*
 * Shows a block whose background is either the block's first configured resource (a drawable
 * resource or an image URL) or a VIP background URL taken from member panel updates. onBind
 * registers mPanelListener and requests member info. Each panel callback moves to the UI thread
 * and calls updateVipPanel, which rewrites the first resource's action and title, records the VIP
 * URL in mVIPBgUrl and starts loading it. Image loader callbacks track in-flight URLs in
 * mLoadingBitmapList and swap finished bitmaps into mBackGroundBitMap. Once the VIP image is in
 * place, later completions of the default URL are ignored, and onDraw paints the bitmap, else the
 * drawable, then focus.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.status.statusbar.util.MemberRequestUtil;
import com.ralsadex.cyberui.status.statusbar.util.SubjectMemberAlertUtil;
import com.ralsadex.cyberui.status.statusbar.util.VipPanelRespBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 会员提示Block：根据会员面板数据更新背景图、跳转动作和提示文案
 */
public class SubjectMemberAlertBlockView extends BlockView implements ImageLoadingListener {

    private final String TAG = "cyber.SubjectMemberAlertBlockView";

    public SubjectMemberAlertBlockView(Context context, BlockBean blockBean) {
        super(context);
        setBlockBean(blockBean);
    }

    /**
     * The panel listener is set before member info is requested, and the request passes true,
     * unlike the network-recovery path.
     */
    public void onBind() {
        super.onBind();
        Log.v(TAG,"onBind");

        //answer panels by panelupdate
        SubjectMemberAlertUtil.getIntance().setPanelUpdateListener(mPanelListener);
        //获取会员信息
        SubjectMemberAlertUtil.getIntance().getMemberInfoUserBean(true);
    }

    /**
     * Unregisters the same listener instance that onBind set, so panel updates stop reaching an
     * unbound view.
     */
    public void onUnBind() {
        super.onUnBind();
        MemberRequestUtil.getIntance(getContext().getApplicationContext()).unRegisterPanelUpdateListener(mPanelListener);
    }

    /**
     * Returning false means this block is never treated as a single immersion item.
     */
    @Override
    protected boolean isSingleImmersionItemView(BlockView blockView) {
        return false;
    }

    @Override
    protected void initUi() {
        // When bitmap loading is disabled this returns before super.initUi, so no background or
        // drawable is prepared at all.
        if (!isLoadBitmap) {
            return;
        }
        super.initUi();
        List<BlockResourceBean> resourceBeans = bean.getResourceBean();
        // Only the first resource is used; an empty list leaves the block without a background.
        if (resourceBeans.size() <= 0){
            return;
        }
        BlockResourceBean resourceBean = resourceBeans.get(0);
        if (resourceBean == null)
            return;
        if (!TextUtils.isEmpty(resourceBean.getType()) && "drawableId".endsWith(resourceBean.getType())){
            // Clearing the bitmap makes onDraw fall through to the drawable branch.
            mBackGroundBitMap = null;
            mDefaultNinePosterDrawable = ResourceManager.getInstance().getDrawable(resourceBean.getDrawableResId());
        }else {
            // Dividing by 1.0f and casting back leaves the size unchanged, so a 400x200 child area
            // requests a 400x200 image.
            int widthPic = (int) (getChildWidth() / 1.0f);
            int heightPic = (int) (getChildHeight() / 1.0f);
            ImageSize targetSize = new ImageSize(widthPic, heightPic);
            NonViewAware imageFileAware = ImageLoaderUtil.ImageLoaderLoadImage(resourceBean.getUrl(), targetSize, DisplayViewUtil.getNoMd5NullDisplayOption(), this);
            // The task is kept by id, and this view is the listener, so results arrive in the
            // onLoading callbacks below.
            mImageLoaderTaskAware.put(imageFileAware.getId(), imageFileAware);
        }
    }

    @Override
    public void onNetworkStateChanged(boolean isAvailable) {
        super.onNetworkStateChanged(isAvailable);
        if (isAvailable) {
            // The default image is retried only when nothing is drawn yet, the VIP image has not
            // landed and no VIP URL has been received.
            if (mBackGroundBitMap == null && !isAlertBitMapLoaded && TextUtils.isEmpty(mVIPBgUrl)){
                List<BlockResourceBean> resourceBeanList = bean.getResourceBean();
                String backgroundImageUrl = "";
                if (resourceBeanList != null && resourceBeanList.size() > 0 ) {
                    BlockResourceBean resourceBean = resourceBeanList.get(0);
                    if (resourceBean != null){
                        backgroundImageUrl = resourceBean.getUrl();
                    }
                }
                // Skipping URLs already in mLoadingBitmapList avoids starting a second load of the
                // same image.
                if (!TextUtils.isEmpty(backgroundImageUrl) && !mLoadingBitmapList.contains(backgroundImageUrl)) {
                    int widthPic = (int) (getChildWidth() / 1.0f);
                    int heightPic = (int) (getChildHeight() / 1.0f);
                    ImageSize mImageSize = new ImageSize(widthPic, heightPic);
                    DisplayImageOptions mPosterDisplayImageOptions = DisplayViewUtil.getNoMd5NullDisplayOption();
                    NonViewAware imageFileAware = ImageLoaderUtil.ImageLoaderLoadImage(backgroundImageUrl, mImageSize, mPosterDisplayImageOptions, this);
                    mImageLoaderTaskAware.put(imageFileAware.getId(), imageFileAware);
                }
            }
            // Member info is refetched on every reconnect, whether or not an image retry was
            // started.
            SubjectMemberAlertUtil.getIntance().getMemberInfoUserBean();
        }
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        Rect rect = getChildRect();
        // A recycled bitmap is not drawn and the drawable is used instead; focus is drawn last so
        // it sits over the background.
        if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
            drawBackGroundBitmap(canvas,mBackGroundBitMap,rect);
        }else if (mDefaultNinePosterDrawable != null) {
            mDefaultNinePosterDrawable.setBounds(rect);
            mDefaultNinePosterDrawable.draw(canvas);
        }
        drawfocus(canvas);
    }

    @Override
    public void onMainActivityOnResume(String from) {
        Log.v(TAG,"onMainActivityOnResume");
        super.onMainActivityOnResume(from);
        // Member info is refreshed each time the main activity resumes so the alert can pick up
        // changed membership.
        SubjectMemberAlertUtil.getIntance().getMemberInfoUserBean(true);
    }

    public void destory() {
        super.destory();
        // The bitmap is recycled and the in-flight set emptied so nothing is drawn or retried
        // after destruction.
        if (mBackGroundBitMap != null) {
            mBackGroundBitMap.recycle();
            mBackGroundBitMap = null;
        }
        mLoadingBitmapList.clear();
    }

    /**
     * URLs currently loading: added in onLoadingStarted and removed on cancel, completion or
     * failure.
     */
    private HashSet<String> mLoadingBitmapList = new HashSet<>();


    /**
     * Empty until the first panel update arrives; an empty value is one of the conditions for the
     * network retry.
     */
    private String mVIPBgUrl = "";

    @Override
    public void onLoadingCancelled(String s, View view) {
        mLoadingBitmapList.remove(s);
    }

    /**
     * Becomes true once the VIP bitmap is applied and is never reset here, so from then on
     * default-image completions are dropped.
     */
    private boolean isAlertBitMapLoaded = false;

    @Override
    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
        // Removed first, so the URL counts as no longer in flight whatever the result.
        mLoadingBitmapList.remove(url);
        Log.v(TAG,"onLoadingComplete1 url:"+url+",,"+"isLoadBitmap："+isLoadBitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            // With loading disabled the delivered bitmap is recycled and discarded.
            if (!isLoadBitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return;
            }
            if (!TextUtils.isEmpty(url)) {
                // Matching is case-insensitive; the previous bitmap is recycled before replacement
                // and the drawable cleared so onDraw uses the new bitmap.
                if (url.equalsIgnoreCase(mVIPBgUrl)){
                    isAlertBitMapLoaded = true;
                    if (mBackGroundBitMap != null){
                        if (!mBackGroundBitMap.isRecycled())
                            mBackGroundBitMap.recycle();
                    }
                    mBackGroundBitMap = bitmap;
                    mDefaultNinePosterDrawable = null;
                } else {
                    // This keeps a slow default load from overwriting a VIP background that
                    // finished first.
                    if (isAlertBitMapLoaded){
                        return;
                    }
                    if (bean == null || bean.getResourceBean() == null || bean.getResourceBean().isEmpty()){
                        return;
                    }
                    String url2 = bean.getResourceBean().get(0).getUrl();
                    // Only a URL equal to the first resource's current URL replaces the
                    // background; other URLs still trigger a redraw.
                    if (url.equalsIgnoreCase(url2)){
                        if (mBackGroundBitMap != null){
                            if (!mBackGroundBitMap.isRecycled())
                                mBackGroundBitMap.recycle();
                        }
                        mBackGroundBitMap = bitmap;
                        mDefaultNinePosterDrawable = null;
                    }
                }
                // The redraw is posted through mHandler rather than called directly from the
                // loader callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            }
        }
    }

    @Override
    public void onLoadingFailed(String url, View view, FailReason failReason) {
        // A failure only clears the in-flight mark, which lets a later network-available event
        // retry the default image.
        mLoadingBitmapList.remove(url);
        Log.v(TAG,"onLoadingFailed imageUri:"+url+"arg2:"+failReason.getType()+",,"+failReason.getType().name());
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        // Marks the URL as loading so onNetworkStateChanged does not start it again.
        mLoadingBitmapList.add(s);
        Log.v(TAG,"onLoadingStarted imageUri:"+s);
    }

    private MemberRequestUtil.PanelUpdateListener mPanelListener = new PanelListener();
    /**
     * All three callbacks do the same work: move to the UI thread, apply the panel data and
     * redraw.
     */
    class PanelListener extends MemberRequestUtil.PanelUpdateListener {

        public void norExtension(VipPanelRespBean bean) {
            ThreadUtils.runOnUiThread(() -> {
                updateVipPanel(bean);
                invalidate();
            });
        }

        public void oneExtension(VipPanelRespBean bean) {
            Log.d(TAG,"oneExtension");
            ThreadUtils.runOnUiThread(() -> {
                Log.d(TAG,"will updateVipPanel");
                updateVipPanel(bean);
                invalidate();
            });
        }

        public void threeExtension(VipPanelRespBean bean) {
            Log.d(TAG,"threeExtension");
            ThreadUtils.runOnUiThread(() -> {
                updateVipPanel(bean);
                invalidate();
            });
        }
    }

    private void updateVipPanel(VipPanelRespBean resource) {
        // A null response or a response without data changes nothing.
        if (resource == null)
            return;
        Log.v(TAG,"resource.getData()"+resource.getData());
        if (resource.getData() != null){
            // The update is posted through mHandler before it reads or writes the block's resource
            // data.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BlockActionBean actionbean = resource.getData().getAction_url();
                    if (actionbean != null){
                        Log.v(TAG,"actionbean.toString():"+actionbean.toString());
                        // A missing or empty resource list throws here; catching it still lets the
                        // VIP background load below go ahead.
                        try {
                            BlockResourceBean blockResourceBean = bean.getResourceBean().get(0);
                            blockResourceBean.setActionBean(actionbean);
                            // The alert text becomes the resource title, but only when an action
                            // URL was also supplied.
                            if (resource.getData() != null && resource.getData().getAlert_msg() != null){
                                blockResourceBean.setTitle(Arrays.asList(resource.getData().getAlert_msg()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String geticonurl = resource.getData().getBg();
                    Log.v(TAG,"geticonurl:"+geticonurl);
                    // The URL is stored before loading starts, so onLoadingComplete can recognise
                    // the result as the VIP image.
                    mVIPBgUrl = geticonurl;
                    int widthPic = (int) (getChildWidth() / 1.0f);
                    int heightPic = (int) (getChildHeight() / 1.0f);
                    ImageSize mImageSize = new ImageSize(widthPic, heightPic);
                    Log.v(TAG,"targetSize:"+mImageSize.getHeight()+",,"+mImageSize.getWidth());
                    DisplayImageOptions mPosterDisplayImageOptions = DisplayViewUtil.getNoMd5NullDisplayOption();
                    NonViewAware imageFileAware = ImageLoaderUtil.ImageLoaderLoadImage(geticonurl, mImageSize, mPosterDisplayImageOptions, SubjectMemberAlertBlockView.this);
                    mImageLoaderTaskAware.put(imageFileAware.getId(), imageFileAware);
                }
            });
        }
    }
}

/*
 * Renders a display block for one smart-home device card: a background image from the block's
 * first resource, plus a device panel (nickname, room, device picture, online/offline label) or an
 * "added" panel when no card is known. onBind inflates the layout and registers for device
 * callbacks, and onUnBind undoes the registration. initUi loads the background and looks up the
 * card by block id, and updateHomeDevice then fills the panels. Background loads report back
 * through the ImageLoadingListener methods, which keep a set of in-flight URLs so a network
 * reconnect does not request the same background twice. Card updates are posted to the handler
 * thread before the views are touched.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.JingDong.C_ImageUrl;
import com.ralsadex.cyberui.displayblockview.JingDong.Card;
import com.ralsadex.cyberui.displayblockview.JingDong.DevicesCallback;
import com.ralsadex.cyberui.displayblockview.JingDong.JDResourceManager;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.FontTextView;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.HashSet;
import java.util.List;

/**
 * 京东已添加设备
 */
public class JingDongHomeDeviceBlockView extends BlockView implements ImageLoadingListener, DevicesCallback {
    private static final String TAG = "cyber.JingDongHomeDeviceBlockView";
    /**
     * URLs whose load has started and has not yet completed, failed or been cancelled;
     * onNetworkStateChanged checks this set to skip a reload that is already running.
     */
    private HashSet<String> mLoadingBitmapList = new HashSet<>();
    /**
     * First entry of the block's resource list, captured by initUi and read only there.
     */
    private BlockResourceBean sourcebean;
    private ImageView mHeadImageView = null;
    private FontTextView mNickName = null;
    private FontTextView mStateView = null;
    private FontTextView mLocationName = null;

    /**
     * Two mutually exclusive panels from the inflated layout: updateHomeDevice shows the first
     * when there is no card and the second when there is one.
     */
    private View parantAdded;
    private View parantDevice;

    /**
     * Device card for this block's id, or null while the resource manager has none; it decides
     * which panel is visible and what description returns.
     */
    private Card mCard = null;

    public JingDongHomeDeviceBlockView(Context context, BlockBean bean) {
        super(context);
        setBlockBean(bean);
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView view) {
        return false;
    }

    @Override
    public void onBind() {
        super.onBind();
        Log.v(TAG, "onBind");
        // The views are looked up only here, and updateHomeDevice dereferences them without null
        // checks, so it must not run before onBind.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.jd_home_device_item, null);
        parantAdded = contentView.findViewById(R.id.jd_add_parent);
        parantDevice = contentView.findViewById(R.id.jd_device_parent);
        final int width = getBaseLayoutParams().childWidth();
        final int height = getBaseLayoutParams().childHeight();
        mNickName = (FontTextView) contentView.findViewById(R.id.nickname);
        mNickName.setSingleLine();
        // Caps the nickname at half the child width; for example, a 400 px wide block leaves at
        // most 200 px for the name.
        mNickName.setMaxWidth(width / 2);
        mHeadImageView = (ImageView) contentView.findViewById(R.id.headicon);
        mStateView = (FontTextView) contentView.findViewById(R.id.switchstate);
        mLocationName = (FontTextView) contentView.findViewById(R.id.location_name);

        addView(contentView, new FrameLayout.LayoutParams(width, height));
        // This registration lets onDeviceResourceChanged push card updates, and it is paired with
        // the unregister in onUnBind.
        JDResourceManager.getInstance().registerDevicesCallback(this);
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
        Log.v(TAG, "onUnBind");
        JDResourceManager.getInstance().unregisterDevicesCallback(this);
        if (mHeadImageView != null) {
            // Cancelling the pending display keeps a late device picture from landing in a view
            // that is no longer bound.
            ImageLoaderUtil.cancelDisplayTask(mHeadImageView);
        }

    }

    @Override
    public void destory() {
        super.destory();
        // Recycles the background bitmap this view owns and forgets the in-flight URLs, so nothing
        // still refers to released memory.
        if (mBackGroundBitMap != null) {
            mBackGroundBitMap.recycle();
            mBackGroundBitMap = null;
        }
        mLoadingBitmapList.clear();
    }

    @Override
    public void initUi() {
        // Nothing is loaded while bitmaps are disabled for this block, and the base initUi is
        // skipped as well.
        if (!isLoadBitmap) {
            return;
        }
        super.initUi();
        List<BlockResourceBean> list = bean.getResourceBean();
        // An empty resource list leaves the block without a background and also skips the card
        // lookup below.
        if (list.size() > 0) {
            sourcebean = list.get(0);
        } else {
            return;
        }
        if (sourcebean == null) {
            return;
        }
        // The resource counts as a local drawable when its type is a non-empty suffix of
        // "drawableId", such as "drawableId" itself; otherwise its URL is fetched.
        if (!TextUtils.isEmpty(sourcebean.getType()) && ("drawableId").endsWith(sourcebean.getType())) {
            // Clearing the bitmap makes onDraw fall back to the nine-patch drawable.
            mBackGroundBitMap = null;
            mDefaultNinePosterDrawable = ResourceManager.getInstance().getDrawable(sourcebean.getDrawableResId());
        } else {

            // Decodes at the block's child size, the same area onDraw paints into; dividing by
            // 1.0f leaves each size unchanged.
            ImageSize targetSize = new ImageSize((int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f));
            NonViewAware imageAware = ImageLoaderUtil.ImageLoaderLoadImage(sourcebean.getUrl(),
                    targetSize, DisplayViewUtil.getNullDisplayOption(),
                    this);
            // Stores the non-view target in the base class's task map under its id.
            mImageLoaderTaskAware.put(imageAware.getId(), imageAware);
        }

        // The card lookup runs on every initUi, so a block that is bound again picks up a card
        // that arrived while it was unregistered.
        mCard = JDResourceManager.getInstance().getCard(bean.getId());
        updateHomeDevice();
    }

    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();
        // A change in block data reruns the whole load path, which reloads the background and
        // re-reads the card.
        initUi();
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mNickName != null) {
            if (gainFocus)
            {
                mNickName.setSelected(true);
            }
            else
            {
                mNickName.setSelected(false);
            }

        }
    }

    @Override
    public String description() {
        // Uses the device's card name once a card is known, and the base description otherwise.
        if (mCard != null) {
            return mCard.getCardname();
        }
        return super.description();
    }

    public void onNetworkStateChanged(boolean available)
    {
        super.onNetworkStateChanged(available);
        // On reconnect, a background that never arrived is requested again unless its URL is still
        // in flight.
        if (available) {

            if (mBackGroundBitMap == null) {
                List<BlockResourceBean> list = bean.getResourceBean();
                if (list != null && list.size() > 0) {
                    BlockResourceBean blockResourceBean = list.get(0);
                    if (!mLoadingBitmapList.contains(blockResourceBean.getUrl())) {
                        ImageSize targetSize = new ImageSize((int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f));
                        NonViewAware imageAware = ImageLoaderUtil.ImageLoaderLoadImage(blockResourceBean.getUrl(),
                                targetSize, DisplayViewUtil.getNullDisplayOption(),
                                this);

                        mImageLoaderTaskAware.put(imageAware.getId(), imageAware);
                    }
                }
            }

            // Only a non-null card replaces mCard, so a lookup miss after reconnect keeps the
            // device that is already shown.
            Card device = JDResourceManager.getInstance().getCard(bean.getId());
            if (device != null) {
                mCard = device;
                if (mHandler != null) {
                    // The view update is posted to the handler so it runs on that handler's
                    // thread; nothing is refreshed if no handler exists.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateHomeDevice();
                        }
                    });
                }
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect rect = getChildRect();

        // A recycled bitmap is never drawn, and the nine-patch default is used in its place; focus
        // decoration is drawn last so it sits on top.
        if ((mBackGroundBitMap != null) && ((mBackGroundBitMap.isRecycled() == false))) {
            drawBackGroundBitmap(canvas, mBackGroundBitMap, rect);
        } else if ((mDefaultNinePosterDrawable != null)) {
            mDefaultNinePosterDrawable.setBounds(rect);
            mDefaultNinePosterDrawable.draw(canvas);
        }

        drawfocus(canvas);
    }

    @Override
    public void onVScrollState(int state) {
        super.onVScrollState(state);

        if (state == 0) { // 垂直方向滑动状态结束后
            // When vertical scrolling has stopped and the parent still has a pending layout
            // request, the grandparent is asked to lay out again.
            if (getParent() != null && getParent().getParent() != null && getParent().isLayoutRequested()) {
                getParent().getParent().requestLayout();
            }
        }

    }

    @Override
    public void onLoadingStarted(String url, View view) {
        mLoadingBitmapList.add(url);
    }

    @Override
    public void onLoadingFailed(String url, View view, FailReason failReason) {
        mLoadingBitmapList.remove(url);
        // Failures are forwarded to the BI report API with the URL and the failure reason.
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(url, failReason.toString());
    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
        CommonUtil.showLog(TAG, "onLoadingComplete url =" + url);
        mLoadingBitmapList.remove(url);
        if ((loadedImage == null) || (loadedImage.isRecycled()))
            return;
        // The head icon is displayed by the image loader itself and is not a background.
        if (view != null && view == mHeadImageView)
            return;

        if (isLoadBitmap == false) {// 如果隐藏了，不需要加载图片，需要回收
            if ((loadedImage != null) && (loadedImage.isRecycled() == false)) {
                loadedImage.recycle();
            }
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            // 图片
            if (url.equalsIgnoreCase(bean.getResourceBean().get(0).getUrl())) {
                // Only the first resource's URL, compared case-insensitively, becomes the
                // background, and the previous bitmap is recycled before it is replaced.
                if ((mBackGroundBitMap != null) && (mBackGroundBitMap.isRecycled() == false)) {
                    mBackGroundBitMap.recycle();
                }
                mBackGroundBitMap = loadedImage;
                // Dropping the nine-patch makes onDraw use the new bitmap.
                mDefaultNinePosterDrawable = null;
            }

            // The redraw is posted for any non-empty URL, even one that did not change the
            // background.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }

    @Override
    public void onLoadingCancelled(String url, View view) {
        mLoadingBitmapList.remove(url);
    }

    @Override
    public void onDeviceResourceChanged(Card device) {
        Log.v(TAG, "onHomeDeviceResourceChanged");
        mCard = device;
        post(new Runnable() {
            @Override
            public void run() {
                updateHomeDevice();
            }
        });
    }

    /**
     * Shows and fills the device panel when a card exists, otherwise the "added" panel; it also
     * copies the card's action URL onto the first resource, so the block's action follows the
     * device.
     */
    private void updateHomeDevice() {
        Log.v(TAG, "updateHomeDevice, mDeviceBean == " + ((mCard == null) ? "null" : mCard.getProduct_id()));
        if (mCard != null) {
            parantAdded.setVisibility(View.GONE);
            parantDevice.setVisibility(View.VISIBLE);
            mNickName.setText(mCard.getCardname());
            mLocationName.setText(mCard.getRoomname());
            String url = null;

            if (mCard.getC_image_url() != null) {
                // The loop has no break, so if several entries are named "app_pic_url" the last
                // one wins; with none, url stays null and the display options show the default
                // device picture.
                for (C_ImageUrl tmp : mCard.getC_image_url()) {
                    if ("app_pic_url"
                            .equalsIgnoreCase(tmp.getName())) {
                        url = tmp.getUrl();
                    }
                }
            }

            Log.v(TAG, "url:" + url);
            ImageLoaderUtil.ImageLoaderDisplayImage(url, mHeadImageView, getDeviceDisplayOption(), this);

            String tipString = null;
            NinePatchDrawable toyDrawable = null;

            // 1: online, 0: offline
            if (mCard.getState() == 1) {
                toyDrawable = (NinePatchDrawable)ResourceManager.getInstance().getDrawable(R.drawable.label_connect);
                tipString = Card.TIP_ONLINE;
            } else if (mCard.getState() == 0) {
                toyDrawable = (NinePatchDrawable)ResourceManager.getInstance().getDrawable(R.drawable.label_nor);
                tipString = Card.TIP_OFFLINE;
            }

            // A state other than 1 or 0 leaves both values null, so the label is hidden but still
            // takes its space (INVISIBLE, not GONE).
            if (toyDrawable == null || tipString == null) {
                mStateView.setVisibility(View.INVISIBLE);
            } else {
                mStateView.setVisibility(View.VISIBLE);
                mStateView.setText(tipString);
                mStateView.setBackground(toyDrawable);
            }

          if(bean != null && bean.getResourceBean() !=null &&!bean.getResourceBean().isEmpty()){
              bean.getResourceBean().get(0).setActionBean(mCard.getActionurl());
          }

        } else {
            parantAdded.setVisibility(View.VISIBLE);
            parantDevice.setVisibility(View.GONE);
        }

    }

    /**
     * Built lazily on first use and then reused: pictures are cached on disk only and scaled
     * exactly, and the default device drawable stands in for an empty URL or a failed load.
     */
    private DisplayImageOptions  deviceOptions =  null;
    public DisplayImageOptions getDeviceDisplayOption(){

        if(deviceOptions == null ){
                deviceOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(false)
                        .cacheOnDisc(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .showImageForEmptyUri(ResourceManager.getInstance().getDrawable(R.drawable.jd_device_default))
                        .showImageOnFail(ResourceManager.getInstance().getDrawable(R.drawable.jd_device_default))
                        .bitmapConfig(CommonUtil.getBitmapConfigFromMemory())
                        .build();
        }
        return deviceOptions;
    }

    @Override
    public int getBlockID() {
        // -1 means no block bean is set.
        if(bean != null)
            return bean.getId();
        return -1;
    }
}

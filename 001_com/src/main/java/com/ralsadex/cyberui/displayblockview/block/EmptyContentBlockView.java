/*
 * Shows a placeholder message in a block whose history or favourites tab has no content. onBind
 * lazily builds a centred vertical LinearLayout, attaches it once as the only child, takes the
 * first resource bean and maps its history tab name to a string resource, then builds a
 * FocusView_Text with that message. The view also acts as an image-loading listener: finished
 * bitmaps are kept as background or corner bitmaps, replaced ones are recycled, and destory
 * releases both. onBlockDataChanged clears the message and focus view before initUi, which only
 * proceeds while isLoadBitmap is set.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.view.FocusView_Text;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.List;

public class EmptyContentBlockView extends BlockView implements ImageLoadingListener {

    private static final String TAG = "EmptyContentBlockView";
    private Context mContext = null;
    private String title = null;

    /**
     * Owned by this view: recycled when a new corner bitmap arrives and in destory.
     */
    private Bitmap mCornerBitMap = null;
    private Bitmap mBackGroundBitMap;
    private LinearLayout mContentLayout;
    private  ImageView mRemindImageView;
    private FocusView_Text mFocusView = null;

    /**
     * Keeps its value from an earlier bind when a later bean has an empty resource list.
     */
    private BlockResourceBean sourceBean;

    /**
     * Border, focus, focusability in every mode and clicks are all turned off, so this block never
     * takes focus or input.
     */
    public EmptyContentBlockView(Context context,BlockBean bean) {
        super(context);
        this.mContext = context;
        setNeedBorder(false);
        setNeedFocus(false);
        setBlockBean(bean);
        setFocusable(false);
        setClickable(false);
        setFocusableInTouchMode(false);
    }

    @Override
    public void destory(){
        // Each bitmap is recycled and then nulled, so a second destory call cannot recycle it
        // twice; clearing title makes the next bind work out the message again.
        super.destory();
        if(mBackGroundBitMap != null){
            mBackGroundBitMap.recycle();
            mBackGroundBitMap = null;
        }

        if(mCornerBitMap != null){
            mCornerBitMap.recycle();
            mCornerBitMap = null;
        }
        title = null;
    }

    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();
        title = null;
        // onBind only builds a focus view while mFocusView is null, so the old one is detached and
        // dropped here to let the new data produce a fresh one.
        if(mFocusView != null){
            mFocusView.removeFocusViewFromParent();
            mFocusView = null;
        }
        initUi();
    }

    @Override
    public void onBind() {
        super.onBind();
        if(mContentLayout == null){
            mContentLayout = new LinearLayout(getContext());
            mContentLayout.setOrientation(LinearLayout.VERTICAL);
            mContentLayout.setGravity(Gravity.CENTER);
        }

        // The child check makes repeated onBind calls harmless; views are cleared only on the
        // first attach, before the layout is added.
        if(indexOfChild(mContentLayout) == -1){
            removeAllViews();//第一次进来，且确定mContentLayout不存在于BlockView后，先把均所有的View清空
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mContentLayout,param);
        }

        List<BlockResourceBean> sourceList = bean.getResourceBean();
        if(sourceList.size() > 0){
            sourceBean = sourceList.get(0);
        }

        // With no resource bean ever set, binding stops before any message is chosen.
        if(sourceBean == null){
            return;
        }
        // 根据历史页签名选择空内容提示文字
        String hisTableName = sourceBean.getHisTabName();
        // Names are matched ignoring case, so "TITLE3" gives the app-history message; title2 and
        // title8 share one string, and title4 and title5 share another. An unknown name leaves
        // title unchanged, which is null after onBlockDataChanged or destory.
        if(null != hisTableName && hisTableName.length() >0 ) {
            if("title2".equalsIgnoreCase(hisTableName)){
                title = mContext.getResources().getString(R.string.empty_history_video);
            }else if("title3".equalsIgnoreCase(hisTableName)){
                title = mContext.getResources().getString(R.string.empty_history_app);
            }else if("title4".equalsIgnoreCase(hisTableName)){
                title = mContext.getResources().getString(R.string.empty_favority_video);
            }  else if("title6".equalsIgnoreCase(hisTableName)){
                title = mContext.getResources().getString(R.string.empty_history_buy);
            }  else if("title7".equalsIgnoreCase(hisTableName)){
                title = mContext.getResources().getString(R.string.empty_favority_buy);
            }  else if("title8".equalsIgnoreCase(hisTableName)){
                title = mContext.getResources().getString(R.string.empty_history_video);
            }  else if("title9".equalsIgnoreCase(hisTableName)){
                title = mContext.getResources().getString(R.string.empty_history_music);
            }else if("title5".equalsIgnoreCase(hisTableName)){
                title = mContext.getResources().getString(R.string.empty_favority_video);
            }
        }
        Log.v(TAG,"initUI title:"+ title +",,bean.getDisplayType():"+ this.bean.getDisplayType()+",,,mFocusView:"+mFocusView);
        // No focus view is built while title is empty. The text size is given in raw pixels, so it
        // is not scaled by display density.
        if(mFocusView == null && !TextUtils.isEmpty(title)){
            mFocusView = new FocusView_Text(getContext(),title,this,false,1,false,40);
            mFocusView.setTextColor(getContext().getResources().getColor(R.color.emptycontent));
            mFocusView.setTextSize(TypedValue.COMPLEX_UNIT_PX,40);
            mFocusView.setPadding(10,30,10,60);
            Log.i(TAG,"mFocus view visible:"+(mFocusView.getVisibility() == View.VISIBLE));
        }
    }

    @Override
    public void initUi() {
        // The same isLoadBitmap flag decides in onLoadingComplete whether a bitmap is kept.
        if(!isLoadBitmap){
            return;
        }
        super.initUi();
    }

    /**
     * These fixed answers mark the block as the empty-content kind, with no voice corner and no
     * immersion item, and valid always reports false.
     */
    @Override
    public boolean isEmptyContentBlockView() {
        return true;
    }

    @Override
    public boolean needVoiceCorner() {
        return false;
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView blockView) {
        return false;
    }

    @Override
    public boolean valid() {
        return false;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed load is passed to the BI report API with the image URL and the failure reason
        // as text.
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(imageUri, failReason.toString());
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        CommonUtil.showLog(TAG,"onLoadingComplete url =" +imageUri);
        if(bitmap == null || bitmap.isRecycled()){
            return;
        }

        // While the flag is off, the bitmap is freed at once instead of being held.
        if(!isLoadBitmap){//异步生成的bitmap
            if(!bitmap.isRecycled()){//如果本页面已经不可见，防止新生成的bitmap报错
                bitmap.recycle();
            }
            return;
        }

        if(TextUtils.isEmpty(imageUri)){
            return;
        }

        // Only the first resource is checked. A URL equal to its main URL becomes the background
        // and clears the default nine-patch poster so the loaded image is used. A URL equal to the
        // resolved corner URL becomes the corner bitmap. Any other URL is neither stored nor
        // recycled, but a redraw is still posted.
        BlockResourceBean source = bean.getResourceBean().get(0);
        if(imageUri.equalsIgnoreCase(source.getUrl())){
            if(mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()){
                mBackGroundBitMap.recycle();
            }
            mBackGroundBitMap = bitmap;
            mDefaultNinePosterDrawable = null;
        }else if(imageUri.equalsIgnoreCase(bean.getCornerImageUrlByRef(source.getCornerImageUrl()))){
            if(mCornerBitMap != null){
                mCornerBitMap.recycle();
                mCornerBitMap = null;
            }
            mCornerBitMap = bitmap;
        }

        // The redraw is posted through mHandler instead of being called directly from the loader
        // callback.
        mHandler.post(this::invalidate);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}

/*
 * Shows subject posters in rows. Each row's bean supplies a title, a poster URL and an optional
 * corner badge URL, and both images are loaded asynchronously through Universal Image Loader. The
 * row count is not taken from the list; it is set separately through setCount. Each holder owns
 * one loading listener that serves both images. The listener tells the two apart by comparing the
 * finished URL with the holder's current bean, rounds the poster to the view's size, and reports
 * failed loads to the BI report API.
 */
package com.ralsadex.subject.data.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.cyberui.subject.expose.base.ExposedViewHolder;
import com.ralsadex.subject.R;
import com.ralsadex.subject.data.entity.LabelItemAdapterBean;
import com.ralsadex.uicompat.poster.TCLPoster;

import java.util.List;

public class SubjectRecyclerAdapter extends RecyclerView.Adapter<SubjectRecyclerAdapter.ItemViewHolder> {
    public final String TAG = "SUB.label.adapter";
    private final List<LabelItemAdapterBean> mObjects;
    private int mCount;
    /**
     * Fallback poster size in pixels. It is the decode target for poster loads and the rounding
     * rectangle when the image view has not been laid out yet.
     */
    private static final int WIDTH = 560;
    private static final int HEIGHT = 180;


    public SubjectRecyclerAdapter(Context ctx,List<LabelItemAdapterBean> array) {

        mObjects = array;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.subject_collect_item, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        Log.e(TAG, " position:" + position+ " size:"+mObjects.size());

        // The holder does all image and title work; the adapter only passes it the bean at this
        // position.
        itemViewHolder.SetData(mObjects.get(position));
    }

    @Override
    public int getItemCount() {
        // mCount starts at zero, so no rows appear until setCount is called.
        return mCount;
    }


    public class ItemViewHolder extends ExposedViewHolder<SubjectResourceBean> {

        private final TCLPoster mTclPoster;
        /**
         * These keep the bitmaps currently shown, so the previous one can be recycled when a newer
         * load replaces it.
         */
        private Bitmap mPosterBitmap= null;
        private Bitmap mCornerBitmap= null;
        /**
         * The bean last bound to this holder. The listener checks finished URLs against it, so
         * loads started for an earlier bean are ignored once the holder has been reused.
         */
        private SubjectResourceBean   resourceBean;

        private final ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(imageUri, failReason.toString());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(resourceBean !=null) {

                    // The URL match picks the poster branch and also drops results for a bean this
                    // holder no longer shows. If the poster and corner URLs are equal, both
                    // branches run for the same bitmap.
                    if (loadedImage != null && imageUri.equalsIgnoreCase(resourceBean.getUrl())) {
                        Log.v(TAG, "onLoadingComplete mPosterUrl ==" + imageUri);
                        if (mPosterBitmap!= null && !mPosterBitmap.isRecycled()) {
                            mPosterBitmap.recycle();
                        }
                        Rect outRect = new Rect();
                        outRect.top = 0;
                        outRect.left = 0;
                        int width = mTclPoster.getImageView().getWidth();
                        int height = mTclPoster.getImageView().getHeight();

                        // An unmeasured view reports 0, so the rectangle falls back to the fixed
                        // size. A 0 by 0 view gives a 560 by 180 rect, while a measured 600 by 200
                        // view gives 600 by 200.
                        if (height <= 0){
                            height =  HEIGHT;
                        }

                        if (width <= 0){
                            width =  WIDTH;
                        }
                        outRect.right = width;
                        outRect.bottom = height;
                        // The rounding radius comes from the theme. The result replaces the poster
                        // only when rounding returns a bitmap; otherwise the placeholder stays.
                        mPosterBitmap = BitmapUtil.getRoundedCornerBitmap(loadedImage, outRect, ThemeUtils.getRadius());


                        if (mPosterBitmap != null) {
                            mTclPoster.setImageViewDrawable(  new BitmapDrawable(null, mPosterBitmap) );
                        }
                    }

                    if (loadedImage != null && imageUri.equalsIgnoreCase(resourceBean.getCornerImageUrl())) {
                        Log.v(TAG, "onLoadingComplete mCornerUrl ==" + imageUri);
                        if (mCornerBitmap != null && !mCornerBitmap.isRecycled()) {
                            mCornerBitmap.recycle();
                        }
                        // The corner badge is shown exactly as loaded, with no rounding or
                        // resizing.
                        mCornerBitmap = loadedImage;
                        mTclPoster.setImageViewCornerDrawable(new BitmapDrawable(null, mCornerBitmap));
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };
        public ItemViewHolder(View itemView){
            super(itemView);
            mTclPoster = itemView.findViewById(R.id.poster_normal);
            // Placeholder shown until the first poster load finishes.
            mTclPoster.setImageViewDrawable(ResourceManager.getInstance().getDrawable(R.drawable.default_small_fixed));
        }

        public void focusScale (){

            mTclPoster.setSelected(true);
        }
        public  void normalScale(){
            mTclPoster.setSelected(false);
        }
        public void SetData(LabelItemAdapterBean labelItemAdapterBean){

            if (labelItemAdapterBean != null){

                // onBind receives the resource bean even when it is null. The image and title
                // steps below run only for a non-null bean.
                onBind(labelItemAdapterBean.getSubjectResourceBean());

                resourceBean = labelItemAdapterBean.getSubjectResourceBean();
                if (resourceBean != null){
                    Log.e(TAG, "SetData name:" + resourceBean.getTitle() +" id:"+resourceBean.getId()+ " resId:"+resourceBean.getResId());
                    // The placeholder is reset and the corner cleared before the new loads start.
                    // This stops a reused holder from showing the previous item's images,
                    // including a badge the new item does not have.
                    mTclPoster.setImageViewDrawable(ResourceManager.getInstance().getDrawable(R.drawable.default_small_fixed));

                    ImageSize targetSize = new ImageSize(WIDTH, HEIGHT);
                    // The poster is decoded toward 560 by 180, while the corner load below passes
                    // no target size.
                    ImageLoader.getInstance().loadImage(resourceBean.getUrl(), targetSize,DisplayViewUtil.getNullDisplayOption(),imageLoadingListener);
                    mTclPoster.setImageViewCornerDrawable(null);

                    if(!TextUtils.isEmpty(resourceBean.getCornerImageUrl())){
                        Log.e(TAG, "resourceBean.getCornerImageUrl():" + resourceBean.getCornerImageUrl());
                        ImageLoader.getInstance().loadImage(resourceBean.getCornerImageUrl(), DisplayViewUtil.getNullDisplayOption(),imageLoadingListener);

                    }

                    mTclPoster.setTitleString(resourceBean.getTitle());

                }
            }



        }


    }

    public void setCount(int count){
        // Keep this at or below the list size, because onBindViewHolder calls get on the list for
        // every position below this count.
        mCount = count;
    }
}

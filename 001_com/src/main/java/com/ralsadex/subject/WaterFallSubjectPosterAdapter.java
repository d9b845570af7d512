/*
 * Shows a list of poster cells built from the resource array of a SubjectBean, with every cell
 * sized from the first background entry. setPosterData has to run before any view holder is
 * created, because onCreateViewHolder reads bgBean once to size each new holder. Each holder
 * fetches its poster through the shared ImageLoader, fits the result to its image view (rounded
 * corners or a scaled copy), and shows it. Binding always starts a load. Attaching to the window
 * reloads only when no bitmap is held and no request for that URL is pending. Detaching or
 * recycling frees the bitmap and puts back the default drawable.
 */
package com.ralsadex.subject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectBean;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectBgBean;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.uicompat.poster.TCLPoster;

import java.util.ArrayList;
import java.util.HashSet;

public class WaterFallSubjectPosterAdapter extends RecyclerView.Adapter<WaterFallSubjectPosterAdapter.WaterFallPosterViewHolder> {

    private static final String TAG = "SUB.wf.post.adapter";

    private Context mContext;
    /**
     * Sizing data taken from the first SubjectBg entry; it stays null if none was ever given and
     * keeps its old value when new data has no background.
     */
    private SubjectBgBean  bgBean = null;

    private final ArrayList<SubjectResourceBean> resourceBeanList = new ArrayList<>();
    /**
     * Mirrors resourceBeanList.size(); it changes only when setPosterData gets a non-empty
     * resource array.
     */
    private int itemCount = 0;

    /**
     * Null or empty resource arrays leave the previous list untouched; the method does not notify
     * the adapter, so the caller must do that after changing data.
     */
    public void setPosterData(SubjectBean subjectBean){
        if (subjectBean != null && subjectBean.getResource() != null && subjectBean.getResource().length > 0){
            resourceBeanList.clear();
            itemCount = subjectBean.getResource().length;
            for (int i = 0; i < itemCount; ++i){
                resourceBeanList.add(subjectBean.getResource()[i]);
            }
            if (subjectBean.getSubjectBg() != null && subjectBean.getSubjectBg().length > 0){
                bgBean = subjectBean.getSubjectBg()[0];
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public WaterFallPosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Kept in the outer adapter so that every holder, as an inner class, can load the default
        // drawable from its resources.
        mContext = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.waterfall_subject_item,parent,false);
        WaterFallPosterViewHolder holder = new WaterFallPosterViewHolder(itemView);
        // Layout size is fixed per holder at creation, so a bgBean set later only affects holders
        // created afterwards.
        holder.initLayoutByBean(bgBean);
        return holder;
    }

    @Override
    public void onBindViewHolder(WaterFallPosterViewHolder holder, int position) {
        holder.SetData(resourceBeanList.get(position),position,(position == (itemCount-1))?true:false);
    }

    @Override
    public void onViewRecycled(WaterFallPosterViewHolder holder) {
        super.onViewRecycled(holder);
        Log.i(TAG,"on_______2__________ onViewRecycled: holder index = " + holder.getIndex());
        // Frees the bitmap and forgets pending URLs, so a later bind or attach can request the
        // image again.
        holder.releaseOnRecycled();
    }

    @Override
    public void onViewAttachedToWindow(WaterFallPosterViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Log.i(TAG,"on_______2__________ onViewAttachedToWindow: holder index = " + holder.getIndex());
        // Restores a poster that was freed when the view went off screen.
        holder.loadOnAttached();
    }

    @Override
    public void onViewDetachedFromWindow(WaterFallPosterViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Log.i(TAG,"on_______2__________ onViewDetachedFromWindow: holder index = " + holder.getIndex());
        holder.releaseOnDetached();
    }

    /**
     * Non-static so that it can reach mContext; it owns at most one displayed poster bitmap in
     * mPosterBitmap.
     */
    public class WaterFallPosterViewHolder extends RecyclerView.ViewHolder {

        private final TCLPoster mTclPoster;
        private final FrameLayout poster_root;

        private Bitmap mPosterBitmap = null;
        private SubjectResourceBean resBean = null;
        private int mIndex = 0;
        /**
         * URLs whose load has started and not yet finished, failed or been cancelled;
         * loadOnAttached checks it to avoid a duplicate request.
         */
        private final HashSet<String> mLoadingBitmapList = new HashSet<>();  //当前加载的所有图片
        /**
         * Decides in onLoadingComplete whether a finished bitmap is displayed or recycled at once.
         */
        private boolean isVisibleNow = false;
        private SubjectBgBean mybgBean = null;

        public WaterFallPosterViewHolder(View itemView) {
            super(itemView);
            mTclPoster = itemView.findViewById(R.id.poster_normal);
            mTclPoster.setSelected(false);
            ((AllCellsGlowLayout) mTclPoster).setScaleValue(1.14f);

            poster_root = itemView.findViewById(R.id.root);
        }

        public int getIndex() {
            return mIndex;
        }

        public SubjectResourceBean getResBean() {
            return resBean;
        }

        public void initLayoutByBean(SubjectBgBean bgBean){
            mybgBean = bgBean;

            FrameLayout.LayoutParams tclPosterParams = (FrameLayout.LayoutParams) mTclPoster.getLayoutParams();
            if (mybgBean != null) {
                ViewGroup.LayoutParams imageParams = mTclPoster.getImageView().getLayoutParams();
                tclPosterParams.width = (int)mybgBean.getWidth();
                // The poster frame is 64 px taller than its image, e.g. a bean height of 300 gives
                // an image of 300 and a frame of 364.
                tclPosterParams.height = (int)mybgBean.getHeight()+64;
                imageParams.height = (int)mybgBean.getHeight();

                // Right padding puts the bean's space value between neighbouring cells.
                poster_root.setPadding(0,0,(int)mybgBean.getSpace(),0);

                mTclPoster.getImageView().setLayoutParams(imageParams);
            }
            mTclPoster.setLayoutParams(tclPosterParams);
        }

        public void focusScale(){
            mTclPoster.setSelected(true);
        }

        public void normalScale(){
            mTclPoster.setSelected(false);
        }

        public void loadOnAttached(){
            isVisibleNow = true;
            // Loads only for a bound bean whose bitmap was released and whose URL has no request
            // already pending.
            if (resBean != null && mPosterBitmap == null && !mLoadingBitmapList.contains(resBean.getUrl())) {
                // The target size is the image view's current size, which can still be 0 before
                // the first layout.
                ImageLoader.getInstance().loadImage(resBean.getUrl(), new ImageSize(mTclPoster.getImageView().getWidth(),
                        mTclPoster.getImageView().getHeight()), DisplayViewUtil.getNullDisplayOption(), imageLoadingListener);
            }
        }

        public void releaseOnDetached(){
            isVisibleNow = false;
            //offscreen, release the poster bitmap
            if (mPosterBitmap != null && !mPosterBitmap.isRecycled()){
                // The default drawable is set before recycle() so the view never draws a recycled
                // bitmap.
                mTclPoster.setImageViewDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.subject_defult, null));
                mPosterBitmap.recycle();
                mPosterBitmap = null;
            }
        }

        public void releaseOnRecycled(){
            releaseOnDetached();
            isVisibleNow = false;
            mLoadingBitmapList.clear();
        }

        private final ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mLoadingBitmapList.add(imageUri);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mLoadingBitmapList.remove(imageUri);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mLoadingBitmapList.remove(imageUri);

                // The holder has left the window since the request began, so the result is freed
                // rather than kept.
                if (!isVisibleNow){
                    if(loadedImage != null && !loadedImage.isRecycled()){
                        loadedImage.recycle();
                    }
                    return;
                }
                // The URL comparison drops results from an earlier bind after the holder has been
                // rebound to another bean.
                if (resBean != null && loadedImage != null && imageUri.equalsIgnoreCase(resBean.getUrl())) {
                    // sameAs() keeps the old bitmap from being recycled when it holds the same
                    // pixels as the new one.
                    if (mPosterBitmap != null && !mPosterBitmap.isRecycled() && !mPosterBitmap.sameAs(loadedImage)) {
                        mPosterBitmap.recycle();
                    }

                    Rect rect = new Rect();
                    rect.top = 0;
                    rect.left = 0;
                    // A view without a laid-out size cannot fix the output bitmap's size, so
                    // nothing new is displayed.
                    if (mTclPoster.getImageView().getWidth() > 0 && mTclPoster.getImageView().getHeight() > 0) {
                        rect.right = mTclPoster.getImageView().getWidth();
                        rect.bottom = mTclPoster.getImageView().getHeight();
                        // Asks for a copy with a corner radius of 4 that fits the image view's
                        // bounds.
                        Bitmap roundedCornerBitmap = BitmapUtil.getRoundedCornerBitmap(loadedImage, rect, 4);
                        // no rounded copy was made: scale the loaded image into a new bitmap instead
                        if (roundedCornerBitmap == loadedImage) {
                            Paint paint = new Paint();
                            // RGB_565 uses 2 bytes per pixel, so a 200×300 view costs 120,000
                            // bytes; the draw below stretches the whole source to fill it without
                            // keeping the aspect ratio.
                            roundedCornerBitmap = Bitmap.createBitmap(mTclPoster.getImageView().getWidth(), mTclPoster.getImageView().getHeight(), Bitmap.Config.RGB_565);
                            Canvas canvas = new Canvas(roundedCornerBitmap);
                            canvas.drawBitmap(loadedImage, new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight()), new Rect(0, 0, mTclPoster.getImageView().getWidth(), mTclPoster.getImageView().getHeight()), paint);
                        }
                        mPosterBitmap = roundedCornerBitmap;
                        if (mPosterBitmap != null) {

                            // With null resources, the drawable uses the bitmap's own density
                            // rather than the screen's.
                            mTclPoster.setImageViewDrawable(new BitmapDrawable(null, mPosterBitmap));
                        }
                    } else {
                        Log.i(TAG, "on_______2__________ onLoadingComplete: poster.getWidth() <= 0 || poster.getHeight() <= 0, return;");
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                mLoadingBitmapList.remove(imageUri);
            }
        };

        public void SetData(SubjectResourceBean bean, int index,boolean last) {
            // Marked visible at once so a load that completes before the attach callback is still
            // displayed.
            isVisibleNow = true;
            resBean = bean;
            mIndex = index;

            if (mybgBean != null) {
                poster_root.setPadding(0,0,(int)mybgBean.getSpace(),0);
            }

            if (resBean != null) {
                // The previous poster is swapped out and recycled before the new request, so a
                // recycled cell never shows its former bean's image.
                mTclPoster.setImageViewDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.subject_defult, null));
                if (mPosterBitmap != null && !mPosterBitmap.isRecycled()) {
                    mPosterBitmap.recycle();
                }
                mPosterBitmap = null;
                // Unlike loadOnAttached, this always starts a request, even if the same URL is
                // already pending.
                ImageLoader.getInstance().loadImage(resBean.getUrl(), new ImageSize(mTclPoster.getImageView().getWidth(),
                        mTclPoster.getImageView().getHeight()), DisplayViewUtil.getNullDisplayOption(), imageLoadingListener);
                mTclPoster.setTitleString(bean.getTitle());
                mTclPoster.setScoreText(bean.getScore());
            }
        }
    }
}

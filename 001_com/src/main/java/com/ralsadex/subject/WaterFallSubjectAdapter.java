/*
 * Feeds a RecyclerView whose items are whole subject pages, each made of a background image loaded
 * through Universal Image Loader and a horizontal inner TclRecyclerView of posters driven by
 * WaterFallSubjectPosterAdapter. The adapter passes the RecyclerView lifecycle on to each holder.
 * Binding stores the page and starts the background load. Attaching reloads what detaching freed,
 * and recycling frees everything and unhooks the inner list. A per-holder visibility flag, read by
 * the holder's image listener, makes a bitmap that arrives after detachment be recycled instead of
 * shown. Attach, detach and recycle are also forwarded to the inner poster holders that are laid
 * out as children at that moment.
 */
package com.ralsadex.subject;

import android.content.Context;
import android.content.res.Resources;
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
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemSelectedListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;
import com.ralsadex.cyberui.middleware.util.AnimationUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectBean;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectBgBean;

import java.util.ArrayList;
import java.util.HashSet;

public class WaterFallSubjectAdapter extends RecyclerView.Adapter<WaterFallSubjectAdapter.WaterFallViewHolder> {
    private static final String TAG = "SUB.wf.adapter";
    /**
     * One SubjectBean per page. setSubjectData swaps in the caller's list reference, and it may be
     * null.
     */
    private ArrayList<SubjectBean> mWaterFallPageDataList = new ArrayList<>();
    /**
     * Every loaded background is stretched onto a bitmap of WIDTH_BG x HEIGHT_BG pixels, whatever
     * the source's aspect ratio or the view's size.
     */
    private static final int WIDTH_BG = 1920;
    private static final int HEIGHT_BG = 1080;
    /**
     * Set in onCreateViewHolder before the holder is constructed, because the holder constructor
     * needs it for its LinearLayoutManager and later for resources.
     */
    private Context mContext;
    /**
     * Counts created holders and is only used in the log line.
     */
    private int mCreateCount = 0;

    /**
     * No notify call is made here, so the pages appear only after the caller triggers a refresh of
     * the list.
     */
    public void setSubjectData(ArrayList<SubjectBean> data){
        this.mWaterFallPageDataList = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero pages, so setSubjectData(null) shows an empty list instead of
        // throwing.
        return mWaterFallPageDataList == null ? 0 : mWaterFallPageDataList.size();
    }

    @NonNull
    @Override
    public WaterFallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Refreshed on each creation. The holder constructor on the return line below reads it.
        mContext = parent.getContext();
        mCreateCount++;
        Log.i(TAG, "on_______+++_______ onCreateViewHolder: "+ mCreateCount);
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.waterfall_subject_page, parent, false);
        return new WaterFallViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull WaterFallViewHolder holder, int position) {
        Log.i(TAG, "on_________________ onBindViewHolder:"+position + ", arg0 = "+ holder);
        // The position indexes straight into the current list. SetData tolerates a null bean and
        // then only resets the holder's state.
        holder.SetData(mWaterFallPageDataList.get(position), position);
    }

    @Override
    public void onViewRecycled(@NonNull WaterFallViewHolder holder) {
        super.onViewRecycled(holder);
        Log.i(TAG, "on_________________ onViewRecycled: holder index = "+ holder.getIndex());
        // Recycling runs the full release, which includes the detach cleanup, and then drops the
        // inner adapter and listeners.
        holder.releaseOnRecycled();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull WaterFallViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Log.i(TAG, "on_________________ onViewAttachedToWindow: holder index = "+ holder.getIndex());
        // The holder reloads its background only if detaching freed it and no load for the same
        // URL is still running.
        holder.loadOnAttached();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull WaterFallViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Log.i(TAG, "on_________________ onViewDetachedFromWindow: holder index = "+ holder.getIndex());
        holder.releaseOnDetached();
    }

    public class WaterFallViewHolder extends RecyclerView.ViewHolder {
        private final TclRecyclerView mInnerRecyclerView;
        private final ImageView poster;
        /**
         * The RGB_565 copy made in onLoadingComplete, owned by this holder. It is recycled on
         * detach and before each new bind, and null while there is none.
         */
        private Bitmap mPosterBitmap = null;
        private SubjectBean sBean = null;
        private SubjectBgBean bgBean = null;
        /**
         * The inner poster holder that last received selection. normalScale is called on it when
         * selection moves on.
         */
        private WaterFallSubjectPosterAdapter.WaterFallPosterViewHolder mLastHolder = null;
        /**
         * URLs whose load has started but not finished. They are added on start and removed on
         * failure, completion or cancel, so loadOnAttached can skip a second request.
         */
        private final HashSet<String> mLoadingBitmapList = new HashSet<>();

        public WaterFallViewHolder(@NonNull View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.waterfall_page_poster);
            mInnerRecyclerView = itemView.findViewById(R.id.waterfall_page_recycler_view);
            // The layout may already provide a manager. A horizontal LinearLayoutManager is only
            // added when it does not, and initPosterRecyclerView repeats the same check.
            if (mInnerRecyclerView != null) {
                if (mInnerRecyclerView.getLayoutManager() == null) {
                    LinearLayoutManager llmH = new LinearLayoutManager(mContext);
                    llmH.setOrientation(LinearLayoutManager.HORIZONTAL);
                    mInnerRecyclerView.setLayoutManager(llmH);
                }
            }
        }

        /**
         * The adapter position from the last SetData. It is also used as the inner list's view id.
         */
        private int mIndex = 0;

        public int getIndex(){
            return mIndex;
        }

        public TclRecyclerView getRecyclerView(){
            return mInnerRecyclerView;
        }

        public WaterFallSubjectPosterAdapter.WaterFallPosterViewHolder getFocusedItemHolder(){
            return mLastHolder;
        }

        /**
         * True from bind or attach until detach or recycle. The image listener discards any bitmap
         * that completes while this is false.
         */
        private boolean isVisibleNow = false;
        public void loadOnAttached() {
            isVisibleNow = true;

            if (bgBean != null) {
                if (mPosterBitmap == null) {
                    // A load already running for this URL will deliver to the same listener, so
                    // starting another would only duplicate the work.
                    if (!mLoadingBitmapList.contains(bgBean.getUrl())) {
                        ImageLoader.getInstance().loadImage(bgBean.getUrl(), new ImageSize(poster.getWidth(), poster.getHeight()), DisplayViewUtil.getNullDisplayOption(), imageLoadingListener);
                    }
                }
            }

            // Only the children the inner list has laid out right now are reached. Inner holders
            // that are not currently children are not called.
            if (mInnerRecyclerView != null) {
                int count = mInnerRecyclerView.getChildCount();
                Log.i(TAG, "OnAttached_________________ loadOnAttached: child_ccount = " + count);
                for (int i = 0; i < count; i++) {
                    View child = mInnerRecyclerView.getChildAt(i);
                    if (child != null) {
                        RecyclerView.ViewHolder vh = mInnerRecyclerView.getChildViewHolder(child);
                        if (vh instanceof WaterFallSubjectPosterAdapter.WaterFallPosterViewHolder) {
                            Log.i(TAG, "OnAttached_________________ loadOnAttached: child.vh.index = " + ((WaterFallSubjectPosterAdapter.WaterFallPosterViewHolder) vh).getIndex() + ", do = vh.loadOnAttached();");
                            ((WaterFallSubjectPosterAdapter.WaterFallPosterViewHolder) vh).loadOnAttached();
                        }
                    } else {
                        Log.i(TAG, "OnAttached_________________ loadOnAttached: child = null, index = " + i);
                    }
                }
            }
        }

        public void releaseOnDetached() {
            isVisibleNow = false;

            // The isRecycled check lets this run twice without harm: releaseOnRecycled calls it
            // even when detach has already freed the bitmap.
            if (mPosterBitmap != null && !mPosterBitmap.isRecycled()) {
                // The view is cleared and given the placeholder before the bitmap is recycled, so
                // it never holds a recycled bitmap.
                poster.setImageBitmap(null);
                poster.setBackground(mContext.getResources().getDrawable(R.drawable.waterfall_subject_poster_bg));
                mPosterBitmap.recycle();
                mPosterBitmap = null;
            }

            if (mInnerRecyclerView != null) {
                int count = mInnerRecyclerView.getChildCount();
                Log.i(TAG, "OnDetached_________________ releaseOnDetached: child_ccount = " + count);
                for (int i = 0; i < count; i++) {
                    View child = mInnerRecyclerView.getChildAt(i);
                    if (child != null) {
                        RecyclerView.ViewHolder vh = mInnerRecyclerView.getChildViewHolder(child);
                        if (vh instanceof WaterFallSubjectPosterAdapter.WaterFallPosterViewHolder) {
                            Log.i(TAG, "OnDetached_________________ releaseOnDetached: child.vh.index = " + ((WaterFallSubjectPosterAdapter.WaterFallPosterViewHolder) vh).getIndex() + ", do = vh.releaseOnDetached();");
                            ((WaterFallSubjectPosterAdapter.WaterFallPosterViewHolder) vh).releaseOnDetached();
                        }
                    } else {
                        Log.i(TAG, "OnDetached_________________ releaseOnDetached: child = null, index = " + i);
                    }
                }
            }
        }

        public void releaseOnRecycled() {
            // The detach cleanup runs first, so the background is freed and each inner child gets
            // releaseOnDetached before its releaseOnRecycled below.
            releaseOnDetached();
            isVisibleNow = false;
            // Dropping the in-flight URLs lets the next attach request a load again. A late
            // completion still reaches the listener, but isVisibleNow is false, so its bitmap is
            // recycled.
            mLoadingBitmapList.clear();
            mLastHolder = null;

            if (mInnerRecyclerView != null) {
                int count = mInnerRecyclerView.getChildCount();
                Log.i(TAG, "OnRecycled_________________ releaseOnRecycled: child_ccount = " + count);
                for (int i = 0; i < count; i++) {
                    View child = mInnerRecyclerView.getChildAt(i);
                    if (child != null) {
                        RecyclerView.ViewHolder vh = mInnerRecyclerView.getChildViewHolder(child);
                        if (vh instanceof WaterFallSubjectPosterAdapter.WaterFallPosterViewHolder) {
                            Log.i(TAG, "OnRecycled_________________ releaseOnRecycled: child.vh.index = " + ((WaterFallSubjectPosterAdapter.WaterFallPosterViewHolder) vh).getIndex() + ", do = vh.releaseOnRecycled();");
                            ((WaterFallSubjectPosterAdapter.WaterFallPosterViewHolder) vh).releaseOnRecycled();
                        }
                    } else {
                        Log.i(TAG, "OnRecycled_________________ releaseOnRecycled: child = null, index = " + i);
                    }
                }
                // The inner list is emptied and unhooked. The next SetData with posters builds a
                // fresh adapter and fresh listeners in initPosterRecyclerView.
                mInnerRecyclerView.removeAllViews();
                mInnerRecyclerView.setAdapter(null);
                mInnerRecyclerView.setOnItemClickListener(null);
                mInnerRecyclerView.setOnItemSelectedListener(null);
            }
        }

        /**
         * Only the first entry of getSubjectBg is used. With three backgrounds, element 0 is
         * loaded and the others are ignored. A null or empty array leaves bgBean null, so neither
         * this method nor loadOnAttached loads any image.
         */
        public void SetData(SubjectBean bean, int position){
            isVisibleNow = true;
            sBean = bean;
            mIndex = position;
            // Reset so that a page without a background does not keep the previous page's URL, and
            // with it the previous page's inner-list margins.
            bgBean = null;
            if (bean != null) {
                if (bean.getSubjectBg() != null && bean.getSubjectBg().length > 0) {
                    bgBean = bean.getSubjectBg()[0];
                    if (bgBean != null) {
                        poster.setImageBitmap(null);
                        // The placeholder replaces the old drawable and the old bitmap is recycled
                        // before the load: an image in the memory cache comes back inside loadImage.
                        poster.setBackground(mContext.getResources().getDrawable(R.drawable.waterfall_subject_poster_bg));
                        if (mPosterBitmap != null && !mPosterBitmap.isRecycled()) {
                            mPosterBitmap.recycle();
                        }
                        mPosterBitmap = null;
                        ImageLoader.getInstance().loadImage(bgBean.getUrl(), new ImageSize(poster.getWidth(), poster.getHeight()),
                                DisplayViewUtil.getNullDisplayOption(), imageLoadingListener);
                    }
                }
                // The inner list is set up only when the page has at least one poster resource.
                if (bean.getResource() != null && bean.getResource().length > 0) {
                    Log.i(TAG, "on_________________ SetData: posterCount = "+bean.getResource().length + ", initPosterRecyclerView();;;;;;;;; ");
                    initPosterRecyclerView();
                }
            }
        }

        /**
         * All loads of this holder share this listener. Each callback receives the URI, so a
         * result can be checked against the current bgBean.
         */
        private final ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mLoadingBitmapList.add(imageUri);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                mLoadingBitmapList.remove(imageUri);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                mLoadingBitmapList.remove(imageUri);
                // A load that finishes after detach or recycle is recycled at once and never
                // stored in the holder.
                if(!isVisibleNow){
                    if(loadedImage != null && !loadedImage.isRecycled()){
                        loadedImage.recycle();
                    }
                    return;
                }
                // The bitmap is applied only when the URL matches the current background, compared
                // without case. A result for an earlier page's URL falls through and leaves the
                // holder unchanged.
                if (bgBean != null && loadedImage != null && imageUri.equalsIgnoreCase(bgBean.getUrl())) {
                    // sameAs compares size, config and pixels. The old bitmap is recycled before
                    // replacement unless it is pixel-identical to the new one.
                    if (mPosterBitmap != null && !mPosterBitmap.isRecycled() && !mPosterBitmap.sameAs(loadedImage)) {
                        mPosterBitmap.recycle();
                    }
                    Rect rectSource = new Rect();
                    rectSource.top = rectSource.left = 0;
                    rectSource.right = poster.getWidth();
                    rectSource.bottom = poster.getHeight();

                    // Scale the loaded image onto a full-size RGB_565 background bitmap
                    Paint paint = new Paint();
                    // RGB_565 takes 2 bytes per pixel and has no alpha. 1920 x 1080 x 2 =
                    // 4,147,200 bytes, about 4 MB per page, half of what ARGB_8888 would use.
                    Bitmap bm = Bitmap.createBitmap(WIDTH_BG, HEIGHT_BG, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bm);
                    // The source rect is the whole image and the destination is the whole bitmap.
                    // A 1280x720 image is scaled by 1.5 on both axes, while a 1000x1000 image is
                    // stretched unevenly to 16:9.
                    canvas.drawBitmap(loadedImage, new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight()), new Rect(0, 0, WIDTH_BG, HEIGHT_BG), paint);
                    mPosterBitmap = bm;
                    // The bitmap is set as the background, not the image source. The src stays
                    // null from SetData, so only the background shows.
                    poster.setBackground(new BitmapDrawable(null, mPosterBitmap));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                mLoadingBitmapList.remove(imageUri);
            }

        };

        /**
         * Builds a new poster adapter on every call, places the inner list at the background's x
         * and y, and wires up selection, click and initial focus. If the inner list is missing, it
         * only logs.
         */
        private void initPosterRecyclerView() {
            if (mInnerRecyclerView == null) {
                // Inner list missing: dump the item view hierarchy for diagnosis
                if (itemView instanceof FrameLayout) {
                    FrameLayout fl = (FrameLayout) itemView;
                    Log.i(TAG, "_________________ initPosterRecyclerView: itemView.count = " + fl.getChildCount());
                    for (int i = 0; i < fl.getChildCount(); i++) {
                        try {
                            Log.i(TAG, "_________________ initPosterRecyclerView: childId = " + fl.getChildAt(i).getId());
                            Log.i(TAG, "_________________ initPosterRecyclerView: child = " + fl.getChildAt(i));
                            Log.i(TAG, "_________________ initPosterRecyclerView: childEntryName = " + mContext.getResources().getResourceEntryName(fl.getChildAt(i).getId()));

                            if (fl.getChildAt(i) instanceof FrameLayout) {
                                FrameLayout cf = (FrameLayout) fl.getChildAt(i);
                                Log.i(TAG, "c_________________ initPosterRecyclerView: cf.count = " + cf.getChildCount());
                                for (int j = 0; j < cf.getChildCount(); j++) {
                                    try {
                                        Log.i(TAG, "c_________________ initPosterRecyclerView: cchildId = " + cf.getChildAt(j).getId());
                                        Log.i(TAG, "c_________________ initPosterRecyclerView: cchild = " + cf.getChildAt(j));
                                        Log.i(TAG, "c_________________ initPosterRecyclerView: cchildEntryName = " + mContext.getResources().getResourceEntryName(cf.getChildAt(j).getId()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.i(TAG, "c_________________ initPosterRecyclerView: cchild j = " + j + ", err  = "+ e.toString());
                                    }
                                }
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.w(TAG, "_________________ initPosterRecyclerView: child i = " + i + ", err  = "+ e.toString());
                        }
                    }
                } else {
                    Log.i(TAG, "_________________ initPosterRecyclerView: itemView = "+ String.valueOf(itemView));
                }
                return;
            }

            if (bgBean != null) {
                // The cast requires the inner list's parent to be a FrameLayout. The coordinates
                // are truncated to int, so x = 120.7 gives leftMargin 120.
                FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) mInnerRecyclerView.getLayoutParams();
                llp.leftMargin = (int) bgBean.getX();
                llp.topMargin = (int) bgBean.getY();
                mInnerRecyclerView.setLayoutParams(llp);
            }
            // Each page's inner list gets its page index as view id: page 0 gets id 0, page 3 gets
            // id 3.
            mInnerRecyclerView.setId(mIndex);
            mInnerRecyclerView.setHasFixedSize(true);

            if (mInnerRecyclerView.getLayoutManager() == null) {
                LinearLayoutManager llmH = new LinearLayoutManager(mContext);
                llmH.setOrientation(LinearLayoutManager.HORIZONTAL);
                mInnerRecyclerView.setLayoutManager(llmH);
            }
            WaterFallSubjectPosterAdapter adapter = new WaterFallSubjectPosterAdapter();

            mInnerRecyclerView.setAdapter(adapter);
            // Up to five off-screen poster views are kept bound, so scrolling back a short way
            // needs no rebind.
            mInnerRecyclerView.setItemViewCacheSize(5);
            mInnerRecyclerView.setIsRollWithElastic(false);
            // Moving selection scales the previous poster back to normal and scales the new one
            // up. The cast requires every holder in this list to be a WaterFallPosterViewHolder.
            mInnerRecyclerView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(TclRecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int index, long id, Rect rectView) {
                    Log.i(TAG, "-----22 onItemSelected ------------ position = " + index + ", isFocused = " + mInnerRecyclerView.isFocused());

                    if (viewHolder != null) {
                        if(mLastHolder != null){
                            mLastHolder.normalScale();
                        }
                        // Remembered for the next selection change and returned by
                        // getFocusedItemHolder.
                        mLastHolder = (WaterFallSubjectPosterAdapter.WaterFallPosterViewHolder) viewHolder;
                        mLastHolder.focusScale();
                    }
                }

                @Override
                public void onNothingSelected(TclRecyclerView recyclerView) {
                }
            });
            // A click plays the shrink animation between the selection frame and the clicked view,
            // then moves selection to the clicked position if it differs.
            mInnerRecyclerView.setOnItemClickListener((recyclerView, viewHolder, position, id) -> {
                if (viewHolder != null) {
                    AnimationUtil.startShrinkAnim(mInnerRecyclerView.getSelectedRectView(), viewHolder.itemView);
                }

                if (position != mInnerRecyclerView.getSelectedAdapterPosition()) {
                    mInnerRecyclerView.setSelectedAdapterPosition(position);
                }
            });
            // Selection starts at the first poster each time the inner list is rebuilt.
            mInnerRecyclerView.setSelectedAdapterPosition(0);
            mInnerRecyclerView.setFocusable(true);

            // The page's data is handed to the adapter only after the listeners are set, followed
            // by a full refresh.
            adapter.setPosterData(sBean);
            adapter.notifyDataSetChanged();
        }
    }
}

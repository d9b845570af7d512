/*
 * Binds poster rows for a RecyclerView from a list of HPItemAdapterBean: each holder shows a
 * poster loaded through Universal Image Loader, a title, a formatted play count, a truncated score
 * and a TOP heading that is visible only on the first item of its category. onCreateViewHolder
 * inflates the row and stores the parent's Context, which SetData later needs to read the count
 * suffix strings, so binding relies on a holder having been created first. SetData shows a loading
 * drawable and starts the load. The holder's listener then scales the finished image into a new
 * RGB_565 bitmap and sets it as the poster's background, but only if the URL still matches the
 * holder's current resource.
 */
package com.ralsadex.subject.adapter;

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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.subject.R;
import com.ralsadex.subject.entity.HPItemAdapterBean;
import com.ralsadex.uicompat.TCLTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HPItemAdapter extends RecyclerView.Adapter<HPItemAdapter.HPItemViewHolder>{

    private static final String TAG = "SUB.hp.itemAdapter";
    private ArrayList<HPItemAdapterBean> mHpDataList;
    /**
     * Counts created holders and is used only in the log message; post-increment makes the first
     * holder log 0.
     */
    private int mCreateCount;
    /**
     * Shared by all holders and overwritten on each holder creation; it stays null until the first
     * onCreateViewHolder call.
     */
    private Context mContext = null;

    /**
     * Returns the same list the adapter reads, so changes made through it show up on the next
     * bind.
     */
    public ArrayList<HPItemAdapterBean> getSubjectData() {
        return mHpDataList;
    }

    /**
     * Stores the reference only and makes no notify call, so the caller must refresh the
     * RecyclerView.
     */
    public void setSubjectData(ArrayList<HPItemAdapterBean> mList) {
        mHpDataList = mList;
    }

    @Override
    public int getItemCount() {
        return mHpDataList == null ? 0 : mHpDataList.size();
    }

    @NonNull
    @Override
    public HPItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Log.v(TAG, "onCreateViewHolder:" + mCreateCount++);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hpnew_item, null);

        mContext = parent.getContext();
        HPItemViewHolder berthTicketViewHolder = new HPItemViewHolder(view);


        return berthTicketViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull HPItemViewHolder holder, int position) {
        Log.v(TAG, "onBindViewHolder:" + position);
        // A null list entry is passed through; SetData returns early on it and leaves the row's
        // views as they were.
        holder.SetData(mHpDataList.get(position));
    }

    @Override
    public void onViewRecycled(@NonNull HPItemViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull HPItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull HPItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public class HPItemViewHolder extends RecyclerView.ViewHolder {

        private HPItemAdapterBean adapterBean;
        private ImageView poster;
        public TCLTextView name;

        private LinearLayout topName;
        private TCLTextView topNamePart1;
        private TCLTextView topNamePart2;
        private TCLTextView topNamePart3;

        private TCLTextView times;
        private TCLTextView score;
        /**
         * The resource currently bound to this holder; the load listener compares each finished
         * URL against it to drop results for an earlier binding.
         */
        private SubjectResourceBean resourceBean;
        /**
         * The bitmap this holder created and set as the poster background; it is recycled before
         * being replaced.
         */
        private Bitmap mPosterBitmap = null;

        public HPItemViewHolder(@NonNull View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.item_poster);
            name = itemView.findViewById(R.id.item_name);
            times = itemView.findViewById(R.id.item_times);
            score = itemView.findViewById(R.id.item_score);

            topName = itemView.findViewById(R.id.item_topname);

            topNamePart1 = itemView.findViewById(R.id.item_topname_part1);
            topNamePart2 = itemView.findViewById(R.id.item_topname_part2);
            topNamePart3 = itemView.findViewById(R.id.item_topname_part3);

        }

        /**
         * One listener per holder, so completed loads act on this holder's own poster and state.
         */
        private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Failed loads are reported to the BI report API with the URI and the fail
                // reason's text.
                CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(imageUri, failReason.toString());

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (resourceBean == null || bitmap == null){
                    return;
                }
                // A holder rebound to another item while its old load was running gets the old URL
                // here; the case-insensitive compare skips it, so the poster doesn't show the
                // wrong image.
                if (imageUri.equalsIgnoreCase(resourceBean.getUrl())) {
                    // The isRecycled check avoids recycling a bitmap that SetData already
                    // recycled.
                    if (mPosterBitmap != null && !mPosterBitmap.isRecycled()){
                        mPosterBitmap.recycle();
                    }
                    Rect rect = new Rect();
                    rect.top = 0;
                    rect.left = 0;
                    rect.right = poster.getWidth();
                    rect.bottom = poster.getHeight();

                    // Redraw the loaded image into an RGB_565 bitmap sized to the poster
                    Bitmap newPoster = bitmap;
                    if (newPoster == bitmap){
                        Paint paint = new Paint();
                        // Scales the loaded image to the poster's current size. RGB_565 drops
                        // alpha and uses 2 bytes per pixel. Both sizes must be above zero, or
                        // createBitmap throws.
                        // Before the poster is laid out, the loaded image's own size is used.
                        int w = poster.getWidth() > 0 ? poster.getWidth() : bitmap.getWidth();
                        int h = poster.getHeight() > 0 ? poster.getHeight() : bitmap.getHeight();
                        Bitmap newbm = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(newbm);
                        // The source rect covers the whole loaded image and the destination covers
                        // the whole new bitmap, so the image is stretched to fit without keeping
                        // its aspect ratio, e.g. 400x600 drawn into 200x200.
                        canvas.drawBitmap(bitmap,new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()),new Rect(0,0,w,h),paint);
                        newPoster = newbm;
                    }
                    mPosterBitmap = newPoster;
                    if (mPosterBitmap != null) {
                        // Set as the background rather than the image; SetData cleared the image
                        // bitmap, so only this background shows.
                        poster.setBackground(new BitmapDrawable(mPosterBitmap));
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };

        public void SetData(HPItemAdapterBean bean){
            adapterBean = bean;
            if (adapterBean == null){
                return;
            }
            SubjectResourceBean mpPlayletBean = adapterBean.getSubjectResourceBean();
            resourceBean = mpPlayletBean;

            if (mpPlayletBean == null) {
                return;
            }

            // Clears any image and puts the loading drawable back as the background, so the
            // previous item's poster is not seen while the new one loads.
            poster.setImageBitmap(null);
            poster.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.loading_h));

            // Requested at the poster's current size; the result arrives through
            // imageLoadingListener.
            ImageLoader.getInstance().loadImage(mpPlayletBean.getUrl(),new ImageSize(poster.getWidth(),poster.getHeight()),
                    DisplayViewUtil.getNullDisplayOption(), imageLoadingListener);
            // The older poster bitmap is recycled only after the background was swapped to the
            // loading drawable, so the view no longer draws it.
            if (mPosterBitmap != null && !mPosterBitmap.isRecycled()){
                mPosterBitmap.recycle();
            }
            name.setText(mpPlayletBean.getTitle());

            //显示播放次数
            int count = mpPlayletBean.getPlayTimes();
            // A count of zero or less clears the text.
            if (count > 0){
                // The pattern always prints one digit after the point, and the values formatted
                // here are at least 1.0.
                DecimalFormat df = new DecimalFormat("#.0");
                // For example, 250000000 gives 2.5 followed by the times_yiwan string, and 123456
                // gives 12.3456, printed as 12.3 followed by the times_wan string.
                if (count >= 100000000){
                    float temp = (float)count / 100000000;
                    String strTemp = df.format(temp) + mContext.getResources().getString(R.string.times_yiwan);
                    times.setText(strTemp);
                }else if(count >= 10000 ){
                    float temp = (float)count / 10000;
                    String strTemp = df.format(temp) + mContext.getResources().getString(R.string.times_wan);
                    times.setText(strTemp);
                }else{
                    // Below 10000 the plain number is shown, e.g. 9999.
                    times.setText(count + "");
                }
            }else{
                times.setText("");
            }
            String rateString = mpPlayletBean.getScore();
            String realRateString = "0.0";
            int idx;
            // Keeps the text up to one digit after the first point, truncating rather than
            // rounding, so "8.56" gives "8.5"; a null score or one without a point shows "0.0".
            if (rateString != null && (idx=rateString.indexOf("."))!=-1){
                realRateString = rateString.substring(0,idx+2);
            }
            score.setText(realRateString);

            //显示topname
            SetTopName(adapterBean.getCategoryName(),adapterBean.getCategorySize());
            // INVISIBLE rather than GONE keeps the space the heading takes in the layout, so the
            // row layout does not shift between items.
            if (adapterBean.getIndexInCategory() == 0){
                topName.setVisibility(View.VISIBLE);
            }else{
                topName.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Splits the heading over three views: size 10 and name Drama give "TOP", " 10 " and
         * "Drama", and the spaces around the size set it apart from its neighbours.
         */
        public void SetTopName(String CategoryName,int size){
            String strCount = " " + size + " ";
            topNamePart1.setText("TOP");
            topNamePart2.setText(strCount);
            topNamePart3.setText(CategoryName);
        }

    }
}

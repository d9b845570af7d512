/*
 * Binds a list of GuessItemAdapterBean entries to grid cells that each show a poster and a title.
 * The list is stored by reference, and its size is the item count. Each bind puts a placeholder on
 * the poster and starts an asynchronous image load. When the load completes, the holder's listener
 * scales the image to the poster's size into a bitmap owned by the holder and sets it as the
 * background. If a load fails, it is reported with its URI and reason.
 */
package com.ralsadex.subject.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.FontTextView;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.subject.R;
import com.ralsadex.subject.entity.GuessItemAdapterBean;

import java.util.ArrayList;

public class GuessItemAdapter extends RecyclerView.Adapter<GuessItemAdapter.GuessItemViewHolder> {

    private static final String TAG = "SUB.guess.adapter";
    /**
     * The same list object the caller passes in; it is null until setSubjectData, which gives zero
     * items.
     */
    private ArrayList<GuessItemAdapterBean> mGuessDataList;

    /**
     * Counts created holders and is used only for logging.
     */
    private int mCreateCount;

    public GuessItemAdapter() {
    }

    /**
     * Stores the reference without copying or notifying; the caller must call
     * notifyDataSetChanged, as the activity does.
     */
    public void setSubjectData(ArrayList<GuessItemAdapterBean> data) {
        mGuessDataList = data;
    }

    public int getItemCount() {
        return mGuessDataList == null ? 0 : mGuessDataList.size();
    }

    public GuessItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.v(TAG, "onCreateViewHolder:" + (mCreateCount++));

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guess_item, null);
        return new GuessItemViewHolder(view);
    }


    public void onBindViewHolder(final GuessItemViewHolder holder, int position) {
        Log.v(TAG, "onBindViewHolder:" + position);
        // Binding is left entirely to the holder; position must be below getItemCount.
        holder.SetData(mGuessDataList.get(position));
    }

    public static class GuessItemViewHolder extends RecyclerView.ViewHolder {
        public FontTextView name;
        /**
         * The resource this holder shows right now; the listener compares it with each result to
         * drop late ones.
         */
        private SubjectResourceBean resourceBean;
        private final ImageView poster;
        /**
         * Scaled copy of the poster image owned by this holder; it is recycled when replaced or
         * when the holder is bound again.
         */
        private Bitmap mPosterBitmap = null;

        /**
         * One listener per holder, reused for every load that holder starts.
         */
        private final ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
            public void onLoadingStarted(String imageUri, View view) {
            }

            // The placeholder background stays in place; only the report is sent.
            public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                IReportApi reportApi = CA.of(IReportApi.class);
                reportApi.getBIReportApi().reportImageLoadedError(imageUri, reason.toString());
            }

            public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
                // Drops stale results: if the holder was rebound from A to B while A was loading,
                // A's URI no longer matches B's URL and nothing changes. The comparison ignores
                // case.
                if (resourceBean != null && loadedImage != null && imageUri.equalsIgnoreCase(resourceBean.getUrl())) {
                    if (null != mPosterBitmap && !mPosterBitmap.isRecycled()) {
                        mPosterBitmap.recycle();
                    }
                    Rect dst = new Rect();
                    dst.top = 0;
                    dst.left = 0;
                    dst.right = poster.getWidth();
                    dst.bottom = poster.getHeight();
                    Paint paint = new Paint();
                    // The image is stretched onto a new RGB_565 bitmap the size of the poster,
                    // ignoring aspect ratio. For example, a 400x600 source drawn into a 200x200
                    // poster is squeezed vertically. Before layout the poster has size 0, which
                    // createBitmap rejects, so the image's own size is used then.
                    int width = poster.getWidth() > 0 ? poster.getWidth() : loadedImage.getWidth();
                    int height = poster.getHeight() > 0 ? poster.getHeight() : loadedImage.getHeight();
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    Rect src = new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                    dst = new Rect(0, 0, width, height);
                    canvas.drawBitmap(loadedImage, src, dst, paint);
                    mPosterBitmap = bitmap;
                    poster.setBackground(new BitmapDrawable(null, mPosterBitmap));
                }

            }

            public void onLoadingCancelled(String imageUri, View view) {
            }
        };

        public GuessItemViewHolder(View mItemView) {
            super(mItemView);
            poster = (ImageView) mItemView.findViewById(R.id.item_poster);
            name = (FontTextView) mItemView.findViewById(R.id.item_name);
        }

        /**
         * Resets the cell to the placeholder and starts the load; the poster shows up later
         * through the listener.
         */
        public void SetData(GuessItemAdapterBean data) {
            if (null != data) {
                resourceBean = data.getSubjectResourceBean();
                if (null != resourceBean) {
                    poster.setImageBitmap(null);
                    Drawable drawable = ResourceManager.getInstance().getDrawable(2131232062);
                    poster.setBackground(drawable);
                    // The target size is the poster's current size, which is 0x0 before the first
                    // layout.
                    ImageSize targetSize = new ImageSize(poster.getWidth(), poster.getHeight());
                    DisplayImageOptions options = DisplayViewUtil.getNullDisplayOption();
                    ImageLoader.getInstance().loadImage(resourceBean.getUrl(), targetSize, options, imageLoadingListener);
                    // Any scaled bitmap from an earlier bind is recycled here, after the
                    // placeholder background has replaced it.
                    if (null != mPosterBitmap && !mPosterBitmap.isRecycled()) {
                        mPosterBitmap.recycle();
                    }
                    name.setText(resourceBean.getTitle());
                }
            }
            // This runs even for null data, and it resets any marquee the activity's selection
            // listener set on this title when the holder is reused.
            name.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}

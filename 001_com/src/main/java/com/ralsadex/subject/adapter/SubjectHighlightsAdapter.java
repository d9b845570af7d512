/*
 * Binds a list of highlight beans to poster cards, each with a poster, a name, a date and a focus
 * frame. Each holder starts an asynchronous ImageLoader request in SetData. Its listener turns the
 * loaded image into a rounded-corner or rescaled bitmap that becomes the poster's background, and
 * it drops results whose URL no longer matches the bound bean. One shimmer layer is created with
 * the first holder and moved into whichever holder calls focusScale. setSubjectData keeps the list
 * by reference, so the caller must call notifyDataSetChanged after filling or changing it.
 */
package com.ralsadex.subject.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.FontTextView;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.shimmer.FocusShimmerLayer;
import com.ralsadex.subject.R;
import com.ralsadex.subject.entity.SubjectHighlightsAdapterBean;

import java.util.ArrayList;

public class SubjectHighlightsAdapter extends RecyclerView.Adapter<SubjectHighlightsAdapter.SubjectHighlightsViewHolder> {

    private static final String TAG = "SUB.hl.adapter";
    /**
     * Held by reference and never copied; it is null until setSubjectData is called.
     */
    private ArrayList<SubjectHighlightsAdapterBean> mSubjectHighlightsDataList;
    /**
     * Counts created holders, for the log line only.
     */
    private int mCreateCount;
    /**
     * Taken from the parent on each onCreateViewHolder and read by the holders' load listener to
     * look up fallback poster dimensions.
     */
    private Context mContext;

    /**
     * One shimmer layer shared by all holders and created with the first holder; focusScale moves
     * it between cards.
     */
    private FocusShimmerLayer view_FocusShimmer = null;
    /**
     * Created together with the shimmer layer and reused each time the layer is added to a card.
     */
    private LayoutParams params_shimmer = null;

    public void setSubjectData(ArrayList<SubjectHighlightsAdapterBean> subjectHighlightsDataList) {
        mSubjectHighlightsDataList = subjectHighlightsDataList;
    }


    @Override
    public int getItemCount() {

        // Reports zero items until a list has been set.
        return mSubjectHighlightsDataList == null ? 0 : mSubjectHighlightsDataList.size();
    }

    @Override
    public SubjectHighlightsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.v(TAG, "onCreateViewHolder:" + mCreateCount++);
        // Inflating with no parent means the root's layout attributes from the XML are not applied
        // to the inflated view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_highlights_item, null);
        mContext = parent.getContext();
        if (view_FocusShimmer == null) {
            view_FocusShimmer = new FocusShimmerLayer(mContext);
            params_shimmer = new LayoutParams(null);
        }

        return new SubjectHighlightsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubjectHighlightsViewHolder holder, int position) {
        Log.v(TAG, "onBindViewHolder:" + position);
        // Each bind restarts the poster load for the bean at this position.
        holder.SetData(mSubjectHighlightsDataList.get(position));
    }

    @Override
    public void onViewRecycled(SubjectHighlightsViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(SubjectHighlightsViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(SubjectHighlightsViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


    public class SubjectHighlightsViewHolder extends RecyclerView.ViewHolder {

        private final ImageView poster;
        private final ImageView focus;
        public FontTextView name;
        public FontTextView date;
        private final FrameLayout poster_parent;

        /**
         * The bean bound by the last SetData; every load result is checked against its URL.
         */
        private SubjectResourceBean resourceBean;
        /**
         * The poster bitmap this holder made and owns. The previous one is recycled when a
         * matching new poster arrives.
         */
        private Bitmap mPosterBitmap = null;
        private final ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                CA.of(IReportApi.class)
                        .getBIReportApi()
                        .reportImageLoadedError(imageUri, failReason.toString());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.v(TAG, "onLoadingComplete url:" + imageUri + " isRecycled:" + (loadedImage == null ? "false" : loadedImage.isRecycled()));
                // Results that arrive before any bean is bound are dropped.
                if (resourceBean == null) return;
                // A URL that no longer matches the bound bean belongs to an earlier binding of
                // this reused holder and is ignored. The comparison ignores case.
                if (loadedImage != null && imageUri.equalsIgnoreCase(resourceBean.getUrl())) {
                    if (mPosterBitmap != null && !mPosterBitmap.isRecycled()) {
                        Log.v(TAG, "recycle last mPosterBitmap");
                        mPosterBitmap.recycle();
                    }

                    // Before layout the poster reports 0 by 0, so the dimension resources are used
                    // instead.
                    int width = poster.getWidth();
                    int height = poster.getHeight();

                    if (width <= 0) {
                        width = mContext.getResources().getDimensionPixelOffset(R.dimen.subject_highlights_poster_width);
                    }
                    if (height <= 0) {
                        height = mContext.getResources().getDimensionPixelOffset(R.dimen.subject_highlights_poster_height);
                    }
                    Rect rect = new Rect();
                    rect.top = 0;
                    rect.left = 0;
                    rect.right = width;
                    rect.bottom = height;
                    // Rounds the corners with radius 8 into a bitmap of the poster's size.
                    Bitmap com_bitmap = BitmapUtil.getRoundedCornerBitmap(loadedImage, rect, 8);
                    // If the helper returns the input itself, the image is instead drawn scaled
                    // into a new RGB_565 bitmap of the poster's size. For example, a 400 by 600
                    // source drawn into a 200 by 300 poster is halved in each direction.
                    if (com_bitmap == loadedImage) {
                        Paint paint = new Paint();
                        com_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(com_bitmap);
                        canvas.drawBitmap(loadedImage,
                                new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight()),
                                new Rect(0, 0, width, height),
                                paint);
                    }
                    mPosterBitmap = com_bitmap;
                    Log.v(TAG, "onLoadingComplete url:" + imageUri + " poster isRecycled:" + (mPosterBitmap == null ? "false" : loadedImage.isRecycled()));

                    // If no usable bitmap came out, the same URL is requested again with this same
                    // listener.
                    if (mPosterBitmap != null && !mPosterBitmap.isRecycled()) {
                        poster.setBackground(new BitmapDrawable(mPosterBitmap));
                    } else {
                        Log.v(TAG, "retry to loadImage");
                        ImageLoader.getInstance().loadImage(resourceBean.getUrl(),
                                new ImageSize(poster.getWidth(), poster.getHeight()),
                                DisplayViewUtil.getNullDisplayOption(), imageLoadingListener);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };

        public SubjectHighlightsViewHolder(View itemView) {
            super(itemView);
            poster_parent = itemView.findViewById(R.id.poster_parent);
            poster = itemView.findViewById(R.id.item_poster);
            // A placeholder background shows until the poster loads.
            poster.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.bg_subject_poster));
            focus = itemView.findViewById(R.id.item_poster_focus);
            focus.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.bg_subject_card_focus));
            name = itemView.findViewById(R.id.poster_name_text);
            date = itemView.findViewById(R.id.poster_date_text);

            // Every card starts with a 28 px grey name and date, the same style the activity
            // restores when a card loses selection.
            Typeface tf = Typeface.create("NotoSansCJKsc-Light", Typeface.NORMAL);
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
            name.setTextColor(Color.parseColor("#A1A1AD"));
            name.setTypeface(tf);

            date.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
            date.setTextColor(Color.parseColor("#A1A1AD"));
            date.setTypeface(tf);
            // The focus drawable must be a nine-patch; its padding sets how far the frame reaches
            // beyond the poster.
            NinePatchDrawable drawable = (NinePatchDrawable) ResourceManager.getInstance().getDrawable(R.drawable.bg_subject_card_focus);
            Rect rect = new Rect();
            drawable.getPadding(rect);
            {
                // The name's left margin grows by the frame's left padding and the date's right
                // margin by its right padding. Each holder runs this once, on freshly inflated
                // views, so the margins do not build up.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) name.getLayoutParams();
                layoutParams.leftMargin += rect.left;
                name.setLayoutParams(layoutParams);
            }
            {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) date.getLayoutParams();
                layoutParams.rightMargin += rect.right;
                date.setLayoutParams(layoutParams);
            }

            {
                // The poster container is shifted by the frame's left and top padding.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) poster_parent.getLayoutParams();
                layoutParams.leftMargin += rect.left;
                layoutParams.topMargin += rect.top;
                poster_parent.setLayoutParams(layoutParams);
            }

            {
                // The focus view grows by the padding on each side. With padding 20 left, 20
                // right, 24 top and 24 bottom, a 300 by 200 view becomes 340 by 248.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) focus.getLayoutParams();
                layoutParams.width += rect.left + rect.right;
                layoutParams.height += rect.bottom + rect.top;
                focus.setLayoutParams(layoutParams);
            }
            // The frame stays hidden until focusScale shows it.
            focus.setVisibility(View.INVISIBLE);
        }

        public void focusScale() {
            // If the shared shimmer sits in another card, its animation is stopped and it is
            // removed from there first, because a view can have only one parent.
            if (view_FocusShimmer != null && view_FocusShimmer.getParent() != null && view_FocusShimmer.getParent() != poster_parent) {
                view_FocusShimmer.stopShimmeranim();
                ((ViewGroup) view_FocusShimmer.getParent()).removeView(view_FocusShimmer);
            }

            // The layer is added and started only when it has no parent, so focusing the same card
            // again keeps the running animation.
            if (view_FocusShimmer != null && view_FocusShimmer.getParent() == null) {
                poster_parent.addView(view_FocusShimmer, params_shimmer);
                view_FocusShimmer.startShimmerAnimIgnoreLayoutChanges();
            }

            focus.setVisibility(View.VISIBLE);
            // Draws the frame above the poster container.
            focus.bringToFront();
            // Cancelling first lets a new scale start from wherever an unfinished one stopped. The
            // card then grows to 1.14 times its size in 50 ms.
            itemView.animate().cancel();
            itemView.animate().scaleX(1.14f).scaleY(1.14f).setInterpolator(new DecelerateInterpolator()).setDuration(50L).start();
        }

        public void normalScale() {
            // Hides the frame and scales the card back to normal size; the shimmer layer stays
            // here until focusScale moves it.
            focus.setVisibility(View.INVISIBLE);
            itemView.animate().cancel();
            itemView.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new DecelerateInterpolator()).setDuration(50L).start();
        }

        public void SetData(SubjectHighlightsAdapterBean bean) {
            if (bean != null) {
                resourceBean = bean.getSubjectResourceBean();
                if (resourceBean != null) {
                    // Clearing the image and restoring the placeholder keeps a reused holder from
                    // showing the previous poster while the new one loads.
                    poster.setImageBitmap(null);
                    poster.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.bg_subject_poster));
                    // The requested size is the poster's current size, which is 0 by 0 before
                    // layout.
                    ImageLoader.getInstance().loadImage(resourceBean.getUrl(),
                            new ImageSize(poster.getWidth(),
                                    poster.getHeight()),
                            DisplayViewUtil.getNullDisplayOption(), imageLoadingListener);

                    name.setText(resourceBean.getTitle());
                    date.setText(resourceBean.getDate());
                }
            }
            // Runs even for a null bean, which undoes a marquee left on this reused view by an
            // earlier selection.
            name.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Layout params carrying an offset rectangle, whose edges and size the accessors return.
     */
    public static class LayoutParams extends BaseBlockView.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }

        /**
         * Width and height are the differences between the offset's edges; an offset of left 10,
         * top 0, right 110 and bottom 50 gives 100 by 50.
         */
        public int width() {
            return offset.right - offset.left;
        }

        public int height() {
            return offset.bottom - offset.top;
        }

        public int right() {
            return offset.right;
        }

        public int top() {
            return offset.top;
        }

        public int left() {
            return offset.left;
        }

        public int bottom() {
            return offset.bottom;
        }

        /**
         * Starts empty, so every accessor returns 0 until the offset is changed.
         */
        public Rect offset = new Rect(0, 0, 0, 0);
    }

}

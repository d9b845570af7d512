/*
 * Feeds a list of PanelBlockBean tiles to a RecyclerView, inflating each tile from
 * controlpanel_item, sizing it from dimension resources and filling it in SetData with a title and
 * two images loaded asynchronously. The adapter creates one FocusShimmerLayer and one set of
 * layout params on the first onCreateViewHolder and hands those same objects to every holder it
 * makes. A static supportPro value, read once from resources, picks between two looks. At 0 the
 * icon gets a top margin and a nine-patch focus frame surrounds the poster; at 1 the poster
 * background is cleared, the icon is centred on an oval and the focus frame is gone. Loaded images
 * are turned into copies that the holder owns and recycles when the next image of the same kind
 * arrives, and failed loads are reported through the report API.
 */
package com.ralsadex.cyberui.status.controlpanel.data.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.FontTextView;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.controlpanel.data.entity.PanelBlockBean;
import com.ralsadex.shimmer.FocusShimmerLayer;

import java.util.ArrayList;

public class PanelAdapter extends RecyclerView.Adapter<PanelAdapter.PanelBlockViewHolder> {

    private static final String TAG = "PanelAdapter";

    /**
     * Application context from the most recent onCreateViewHolder; it stays null until the first
     * holder is created.
     */
    private Context mContext;
    /**
     * Read once, when the class is first loaded, and shared by every adapter and holder. Any value
     * other than 0 or 1 takes the centred-icon branch and leaves both the poster background and
     * the focus frame as inflated.
     */
    static int supportPro = com.ralsadex.cyberui.middleware.util.ResourceManager.getInstance().getInt(R.integer.pro_support);
    private ArrayList<PanelBlockBean> mPanelBlockDataList;
    /**
     * Built lazily and then reused, so all holders of this adapter share one shimmer layer and one
     * params object.
     */
    private FocusShimmerLayer view_FocusShimmer = null;
    private FrameLayout.LayoutParams params_shimmer = null;

    public ArrayList<PanelBlockBean> getPanelData(){
        return mPanelBlockDataList;
    }
    public void setPanelData(final ArrayList<PanelBlockBean> mPanelBlockDataList){
        // Stores the caller's list reference as given, without copying it or notifying the
        // RecyclerView.
        this.mPanelBlockDataList = mPanelBlockDataList;
    }


    public PanelAdapter(){
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder is not reached before setPanelData
        // supplies data.
        return mPanelBlockDataList == null ? 0 : mPanelBlockDataList.size();
    }
    /**
     * Static, so the count logged below runs across all adapter instances and is used only in that
     * log line.
     */
    private static int mCreateCount = 0;
    @Override
    public PanelBlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.v(TAG,"onCreateViewHolder:"+(mCreateCount++));
        // With a null root, the layout_ attributes on the inflated root are not turned into layout
        // params; the RecyclerView supplies its own params when it adds the view.
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.controlpanel_item, null);
        // The application context, not the parent's own context, is what holders use for resources
        // and what the shimmer layer is built with.
        mContext = parent.getContext().getApplicationContext();
        if(view_FocusShimmer == null){
            view_FocusShimmer = new FocusShimmerLayer(mContext);
            params_shimmer = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        return new PanelBlockViewHolder(mContext,contentView,view_FocusShimmer,params_shimmer);
    }

    @Override
    public void onBindViewHolder(PanelBlockViewHolder holder, int position) {
        Log.v(TAG,"onBindViewHolder:"+position);
        // Assumes the list still has at least getItemCount() entries; a list shrunk in place
        // without a notify would throw here.
        holder.SetData(mPanelBlockDataList.get(position));
    }

    /**
     * These three overrides only call super, so recycled or detached holders keep their current
     * bitmaps until the next bind replaces them.
     */
    @Override
    public void onViewRecycled(PanelBlockViewHolder holder) {
        super.onViewRecycled(holder);
    }
    @Override
    public void onViewAttachedToWindow(PanelBlockViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }
    @Override
    public void onViewDetachedFromWindow(PanelBlockViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public static class PanelBlockViewHolder extends RecyclerView.ViewHolder{

        /**
         * The bean last passed to SetData; the load listener matches finished URIs against it, so
         * a late image for an earlier bean is dropped.
         */
        private PanelBlockBean adapterBean;
        /**
         * Bitmaps owned by this holder, never the loader's own bitmap, so recycling them on
         * replacement does not touch the loader's copies.
         */
        private Bitmap mBgBitmap = null;
        private Bitmap mIconBitmap = null;
        private Context mContext = null;
        private FrameLayout poster_parent;
        private FocusShimmerLayer shimmerlayer = null;
        private FrameLayout.LayoutParams shimmer_params = null;

        public FontTextView name;
        private ImageView item_bg;
        private ImageView item_icon;
        FrameLayout poster_icon = null;
        private ImageView focus;

        public PanelBlockViewHolder(Context context,View itemView,FocusShimmerLayer shimmer,FrameLayout.LayoutParams param){
            super(itemView);
            mContext = context;
            shimmerlayer = shimmer;
            shimmer_params = param;


            LinearLayout controlpanel_item = (LinearLayout)itemView.findViewById(R.id.controlpanel_item);

            poster_parent = (FrameLayout)itemView.findViewById(R.id.poster_parent);
            controlpanel_item.setPadding(0,(int)ResourceManager.getInstance().getDimen(R.dimen.panel_control_item_top_margin), 0,
                    (int)ResourceManager.getInstance().getDimen(R.dimen.panel_control_item_bottom_margin));
            if(supportPro == 1){
                poster_parent.setBackground(null);
            }
            // The XML params object is changed in place; the new size takes effect at the view's
            // next layout pass.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)poster_parent.getLayoutParams();
            layoutParams.width = (int)ResourceManager.getInstance().getDimen(
                    R.dimen.panel_control_item_width);
            layoutParams.height = (int)ResourceManager.getInstance().getDimen(
                    R.dimen.panel_control_item_height);

            item_bg = (ImageView)itemView.findViewById(R.id.item_bg);
            item_bg.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.poster_default));
            item_bg.setVisibility(View.INVISIBLE);

            poster_icon = (FrameLayout)itemView.findViewById(R.id.poster_icon);
            if(supportPro == 1){
                poster_icon.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.panel_icon_oval_normal));
            }

            item_icon = (ImageView)itemView.findViewById(R.id.item_icon);
            FrameLayout.LayoutParams icon_layoutParams = (FrameLayout.LayoutParams)item_icon.getLayoutParams();
            icon_layoutParams.width = (int)ResourceManager.getInstance().getDimen(
                    R.dimen.panel_control_item_icon_width);
            icon_layoutParams.height = (int)ResourceManager.getInstance().getDimen(
                    R.dimen.panel_control_item_icon_height);

            // At 0 the icon keeps its default gravity and is pushed down by a margin; otherwise it
            // is centred inside its frame.
            if(supportPro == 0){
                icon_layoutParams.topMargin = (int)ResourceManager.getInstance().getDimen(R.dimen.panel_control_item_icon_top_margin);

            }else{
                icon_layoutParams.gravity = Gravity.CENTER;
            }

            item_icon.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.default_apps));


            focus = (ImageView)itemView.findViewById(R.id.item_poster_focus);
            FrameLayout.LayoutParams focus_layoutParams = (FrameLayout.LayoutParams)focus.getLayoutParams();
            focus_layoutParams.width = (int)ResourceManager.getInstance().getDimen(
                    R.dimen.panel_control_item_width);
            focus_layoutParams.height = (int)ResourceManager.getInstance().getDimen(
                    R.dimen.panel_control_item_height);
            focus.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.homeblock_bg_focus));

            name = (FontTextView)itemView.findViewById(R.id.item_name);
            LinearLayout.LayoutParams layoutParams_name = (LinearLayout.LayoutParams)name.getLayoutParams();
            layoutParams_name.topMargin = (int)ResourceManager.getInstance().getDimen(R.dimen.panel_control_item_name_top_margin);

            name.setMaxWidth((int)ResourceManager
                    .getInstance().getDimen(R.dimen.panel_control_item_width));
            // Size is in raw pixels, so it does not follow the user's font scale.
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)30f);
            name.setTextColor(Color.parseColor("#EFF2F7"));
            Typeface t = Typeface.create("NotoSansCJKsc-Light", Typeface.NORMAL);
            name.setTypeface(t);

            // The drawable must be a NinePatchDrawable or the cast throws. Example: padding left
            // 10, top 8, right 10, bottom 12 and a 200 x 120 item move the poster 10 right and 8
            // down and make the focus frame 220 x 140.
            if(supportPro == 0){
                // Shift the poster by the focus frame's padding and grow the focus frame to surround it
                NinePatchDrawable bg = (NinePatchDrawable)ResourceManager.getInstance().getDrawable(R.drawable.homeblock_bg_focus);
                Rect rect = new Rect();
                bg.getPadding(rect);
                FrameLayout.LayoutParams layout_poster_parent
                        = (FrameLayout.LayoutParams)poster_parent.getLayoutParams();

                // Added to whatever margins the XML already set, rather than replacing them.
                layout_poster_parent.leftMargin += rect.left;
                layout_poster_parent.topMargin += rect.top;
                poster_parent.setLayoutParams(layout_poster_parent);

                FrameLayout.LayoutParams focus_params
                        = (FrameLayout.LayoutParams)focus.getLayoutParams();
                focus_params.width += rect.left + rect.right;
                focus_params.height += rect.bottom + rect.top;
                focus.setLayoutParams(focus_params);
                // The focus frame starts hidden at its enlarged size.
                focus.setVisibility(View.INVISIBLE);
            }else if(supportPro == 1){
                focus.setVisibility(View.GONE);
            }

        }



        /**
         * Shows the tile's name, and loads its picture and icon through imageLoadingListener.
         */
        public void SetData(final PanelBlockBean poster){
            // Set before the loads start so the listener can match either URI against this bean.
            adapterBean = poster;
            name.setText(poster.getTitle());
            // A reused holder shows the defaults, not the last tile's images, until this tile's come.
            item_bg.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.poster_default));
            item_icon.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.default_apps));
            // Both loads share one listener and pass no target view; onLoadingComplete tells
            // poster from icon only by comparing URIs.
            ImageLoaderUtil.ImageLoaderLoadImage(poster.getPicUrl(), null, imageLoadingListener);
            ImageLoaderUtil.ImageLoaderLoadImage(poster.getIconUrl(), null, imageLoadingListener);
        }

        private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
            // Nothing is done here, so the default drawables set in SetData stay visible until
            // completion.
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The failing URI and the reason's text are sent as an image-load error report;
                // the default drawable stays in place.
                CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(imageUri, failReason.toString());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Loads can finish only after SetData has run, but this guards against a holder
                // that was never bound.
                if (null == adapterBean) {
                    return;
                }
                // The comparison ignores case. If the picture and icon URLs are equal, this branch
                // always wins and the icon keeps its default.
                if (null != loadedImage && imageUri.equalsIgnoreCase(adapterBean.getPicUrl())) {

                    // The previous poster bitmap belongs to this holder, so it is released before
                    // a new one takes its place.
                    if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
                        mBgBitmap.recycle();
                    }
                    Rect mRoundRect = new Rect();
                    mRoundRect.top =0;
                    mRoundRect.left =0;
                    // The target size is the poster's size as the holder set it, so a load that
                    // completes before the view is laid out gets it too.
                    mRoundRect.right =poster_parent.getLayoutParams().width;
                    mRoundRect.bottom =poster_parent.getLayoutParams().height;

                    // Target is the poster frame's size, with an 8 px corner radius; the helper
                    // may hand back the loaded bitmap itself instead of a new one.
                    Bitmap roundBmp = BitmapUtil.getRoundedCornerBitmap(loadedImage, mRoundRect, 8.0f);
                    // Not rounded: draw a scaled copy so the loader's bitmap is never kept or recycled here
                    if (roundBmp == loadedImage){
                        Paint paint = new Paint();
                        // RGB_565 has no alpha channel, so transparent areas of the source come
                        // out opaque.
                        Bitmap output = Bitmap.createBitmap(item_bg.getWidth(), item_bg.getHeight(), Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(output);
                        Rect rectOne = new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                        Rect rectTwo = new Rect(0, 0,item_bg.getWidth(), item_bg.getHeight());
                        // The whole source is stretched to the whole view with no aspect-ratio
                        // handling. For example, 400 x 300 drawn into 200 x 100 scales x by 0.5
                        // and y by 1/3.
                        canvas.drawBitmap(loadedImage, rectOne, rectTwo, paint);
                        roundBmp = output;
                    }

                    mBgBitmap = roundBmp;
                    // Guards against a null result from the rounding helper, in which case the
                    // current background stays.
                    if (mBgBitmap != null){
                        item_bg.setBackground(new BitmapDrawable(mContext.getResources(),mBgBitmap));
                    }
                }else if(null != loadedImage && imageUri.equalsIgnoreCase(adapterBean.getIconUrl())){
                    if (mIconBitmap != null && !mIconBitmap.isRecycled()) {
                        mIconBitmap.recycle();
                    }
                    Rect mRoundRect = new Rect();
                    mRoundRect.top =0;
                    mRoundRect.left =0;
                    // The icon is rounded to its resource-set size, which is the same in both
                    // supportPro looks.
                    mRoundRect.right =item_icon.getLayoutParams().width;
                    mRoundRect.bottom =item_icon.getLayoutParams().height;

                    Bitmap roundBmp = BitmapUtil.getRoundedCornerBitmap(loadedImage, mRoundRect, 8.0f);
                    // Same fallback as the poster: a scaled RGB_565 copy stands in, so the
                    // loader's bitmap is never stored in mIconBitmap.
                    if (roundBmp == loadedImage){
                        Paint paint = new Paint();
                        Bitmap output = Bitmap.createBitmap(item_icon.getWidth(), item_icon.getHeight(), Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(output);
                        Rect rectOne = new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                        Rect rectTwo = new Rect(0, 0,item_icon.getWidth(), item_icon.getHeight());
                        canvas.drawBitmap(loadedImage, rectOne, rectTwo, paint);
                        roundBmp = output;
                    }
                    mIconBitmap = roundBmp;
                    if(mIconBitmap != null){
                        item_icon.setBackground(new BitmapDrawable(mContext.getResources(),mIconBitmap));
                    }
                }
            }

            // A cancelled load is ignored and the default drawable stays.
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };


        /**
         * Has an empty body, so calling it or normalScale changes nothing on screen.
         */
        public void focusScale() {
        }

        public void normalScale() {
        }

    }
}

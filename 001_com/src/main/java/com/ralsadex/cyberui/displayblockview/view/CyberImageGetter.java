/*
 * An Html.ImageGetter that returns an empty placeholder drawable at once and fills it later
 * through Universal Image Loader. When the bitmap arrives, the listener stores it in the
 * placeholder, sets the bounds to the bitmap's size and sets the view's text again. The text then
 * lays out and draws with the image. Images are cached on disk only.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.uicompat.TCLTextView;

public class CyberImageGetter implements Html.ImageGetter{
    private String TAG = "CyberImageGetter";
    private TCLTextView mtextView;
    private Context mContext;
    private Drawable mDrawable = null;
    /**
     * Memory caching is off and disk caching is on. The bitmap config comes from CommonUtil.
     */
    private DisplayImageOptions mNullDisplayOption = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisc(true)
            .bitmapConfig(CommonUtil.getBitmapConfigFromMemory())
            .build();

    public CyberImageGetter(TCLTextView textview, Context context) {
        this.mtextView = textview;
        this.mContext = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        final NetBitMapDrawable urlDrawable = new NetBitMapDrawable();
        // Zero bounds mean the image takes no space in the text until its bitmap loads.
        urlDrawable.setBounds(0,0,0,0);
        ImageLoader.getInstance().loadImage(source, mNullDisplayOption, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);

                urlDrawable.bitmap = loadedImage;
                // Bounds are in the bitmap's own pixels, with no scaling for screen density.
                urlDrawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                // re-set the text so the layout picks up the new drawable bounds
                mtextView.setText(mtextView.getText());
                Log.i("NetBitmapdrawable","onLoadingComplete");
            }
        });
        return urlDrawable;
    }

    /**
     * A placeholder that draws only its own bitmap field. It draws nothing until the load
     * completes and sets that field.
     */
    class NetBitMapDrawable extends BitmapDrawable {
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {

            Log.i("NetBitmapdrawable","draw");
            if (bitmap != null) {
                // The bitmap is drawn at the canvas origin at full size. The text layout
                // translates the canvas to the image's position before calling draw.
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, getPaint());
            }
        }
    }
}

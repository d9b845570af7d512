package com.ralsadex.adsdk.click.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The picture that a clicked ad opens, shown at the given size over the screen; BACK closes it.
 */
public class AdPictureDialog extends Dialog {

    public AdPictureDialog(Context context, int width, int height, Bitmap bitmap) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        picture.setImageBitmap(bitmap);
        setContentView(picture, new ViewGroup.LayoutParams(width, height));
        setCancelable(true);
    }
}

/*
 * Shows the given drawable as the background of a full-window image dialog; any key press
 * dismisses it and also frees the image's bitmap.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralsadex.cyberui.status.R;

public class IntroductionDialog extends Dialog {
	
	public static final int STATUSBAR_RECOGNISE = 1;
	public ImageView mImageView;
	private Drawable tip = null;
	
	public IntroductionDialog(Context context, Drawable tip) {
		super(context, R.style.MyDialog);
		this.tip = tip;
		// The window type is set in the constructor so that it applies before the dialog is shown;
		// a system alert window can appear over other applications.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        init();
    }
	
   @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	   	// Any key closes a showing dialog and is consumed. The bitmap is recycled afterwards, so
	   	// the same drawable must not be drawn again. A drawable that is not a BitmapDrawable fails
	   	// the cast, and the exception is caught.
	   	if (this.isShowing()) {
			Log.i("IntroductionDialog", "dissmiss");
			this.dismiss();

			try {
				if (tip != null) {
					Bitmap bitamp = ((BitmapDrawable) tip).getBitmap();

					if (bitamp != null && !bitamp.isRecycled()) {
						Log.d("IntroductionDialog", "...isRecycled..." + bitamp.isRecycled());
						bitamp.recycle();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
    }
	
	public void init() {
		setContentView(R.layout.introductory);
		WindowManager.LayoutParams mWmLayoutParams = getWindow().getAttributes();
		// The window is sized to a fixed 1920 by 1080 pixels, whatever the screen size.
		mWmLayoutParams.width = 1920;
		mWmLayoutParams.height = 1080;
		getWindow().setAttributes(mWmLayoutParams);
		mImageView = (ImageView)findViewById(R.id.introductory);
		mImageView.setBackground(tip);
	}
}

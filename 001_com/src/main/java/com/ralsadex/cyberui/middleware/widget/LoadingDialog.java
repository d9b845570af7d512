/*
 * Shows a modal loading dialog with a message and a frame animation, and closes it again. show
 * builds the dialog only when none exists, so the message stays fixed until dismiss clears the
 * dialog, and dismiss stops the animation before closing. Both methods catch and print any
 * exception instead of throwing it.
 */
package com.ralsadex.cyberui.middleware.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.ralsadex.cyberui.middleware.R;
import com.ralsadex.uicompat.TCLTextView;

public class LoadingDialog {
    private String TAG = "LoadingDialog";
    /**
     * Created lazily by show and set back to null by dismiss; non-null means a dialog is currently
     * built.
     */
    private Dialog loadDialog = null;
    private LoadAnimatorContainer mLoadAnimation = null;

    /**
     * show
     */
    public void show(Context context, String message) {
        try {
            Log.v("SubjectActivity", "show dialog");
            // Later calls reuse the built dialog as it is, so a new message passed here does not
            // appear until dismiss has run.
            if (loadDialog == null) {
            	loadDialog = new Dialog(context, R.style.dialog);
                loadDialog.setContentView(R.layout.dialog_loading);
                if(loadDialog.findViewById(R.id.loadtext) != null) {
                	TCLTextView textView =  (TCLTextView)loadDialog.findViewById(R.id.loadtext);
                	textView.setText(message);
                }
                
                if(loadDialog.findViewById(R.id.loadingview) != null) {
                	playLoadingAnimator((ImageView)loadDialog.findViewById(R.id.loadingview));
                }
            }          
            loadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void playLoadingAnimator(ImageView imageView) {
    	mLoadAnimation = new LoadAnimatorContainer(imageView);
    	mLoadAnimation.init(imageView);
    	mLoadAnimation.addAllFrames(83);
		mLoadAnimation.start();
		// When the container reports that it stopped, it is stopped again, its frames are removed
		// and the field is cleared, so stopLoadingAnimaotr sees null afterwards.
		mLoadAnimation.setOnAnimationStoppedListener(new LoadAnimatorContainer.OnAnimationStoppedListener() {
		@Override
			public void onAnimationStopped() {
				if (mLoadAnimation != null) {
					mLoadAnimation.stop();
					mLoadAnimation.removeAllFrames();
					mLoadAnimation = null;
				}
			}
		});
    }

    private void stopLoadingAnimaotr() {
        if (mLoadAnimation != null) {
            mLoadAnimation.stop();
        }
    }

    /**
     * dismiss dialog
     */
    public void dismiss() {
        try {
            if (loadDialog != null) {
            	stopLoadingAnimaotr();
            	loadDialog.dismiss();
            	loadDialog = null;
                Log.v(TAG, "dismiss dialog: ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

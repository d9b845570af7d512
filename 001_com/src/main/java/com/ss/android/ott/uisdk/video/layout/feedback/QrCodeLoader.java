/*
 * Encodes a string into a QR bitmap on a background thread from ThreadPlus, then posts the result
 * to the main handler, which sets it on the given ImageView.
 */
package com.ss.android.ott.uisdk.video.layout.feedback;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.ixigua.ott.qrcode.QrCodeEncoder;
import com.ixigua.utility.GlobalHandler;

import java.lang.ref.WeakReference;

public class QrCodeLoader {

    public static void loadQrCode(ImageView imageView, String url, final int width, final int height) {
        // A null view or an empty URL returns at once and leaves the view's current image
        // unchanged.
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }

        // The view is held weakly so a pending encode does not keep it alive; if it has been
        // collected by the time the bitmap is ready, the result is dropped.
        final WeakReference<ImageView> viewRef = new WeakReference<>(imageView);
        final String content = url;

        ThreadPlus.submitRunnable(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = QrCodeEncoder.createQrBitmap(content, width, height);
                // A failed encode (null bitmap) leaves the view unchanged and posts nothing.
                if (bitmap == null) {
                    return;
                }
                // The ImageView is updated only on the main thread.
                GlobalHandler.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ImageView imageView = viewRef.get();
                        if (imageView == null) {
                            return;
                        }
                        imageView.setImageBitmap(bitmap);
                    }
                });

            }
        });
    }
}

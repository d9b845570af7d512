/*
 * Full-screen dialog that shows the feedback URL as a QR code over a translucent black backdrop,
 * with a looping animation on a cover view. The constructor inflates the layout and configures the
 * window once. Each show() rebuilds the URL, starts encoding the QR bitmap off the main thread,
 * starts the animation and logs a show event. dismiss() cancels the animation before the dialog
 * goes away.
 */
package com.ss.android.ott.uisdk.video.layout.feedback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ss.android.ott.ottplayersdk.AppLogCompat;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdkadapter.R;

public class PopQRCodeDialog extends ImmersiveDialog {
    /**
     * The QR bitmap is encoded at this size; width and height come from the same scaled value, so
     * the code is square.
     */
    private final int qrWidthPx = ScreenUtils.scaleByTwo(277.0f);
    private final int qrHeightPx = ScreenUtils.scaleByTwo(277.0f);

    private ImageView qrImageView;
    private QrCodeAnimator qrAnimator;

    public PopQRCodeDialog(Activity activity) {
        super(activity);
        // init view
        final View contentView = LayoutInflater.from(this.activity).inflate(R.layout.popup_qrcode_feedback, null);
        final View coverView = contentView.findViewById(R.id.cover_popup_qrcode);
        qrImageView = (ImageView) contentView.findViewById(R.id.qrcode_feedback_image);
        setContentView(contentView);

        // config dialog
        final Window window = getWindow();
        if (window != null) {
            if (window.getDecorView() != null) {
                window.getDecorView().setBackground(null);
            }
            // The decor background is cleared and the color is set on the window instead, with
            // dimming off and the layout set to match the parent on both axes, so the translucent
            // color fills the whole window.
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cc000000")));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setWindowAnimations(0); // close dialog animation
        }

        // init cover animator
        qrAnimator = new QrCodeAnimator(coverView);
    }

    @Override
    public void show() {
        // The URL is rebuilt on every show, so it carries the current parameters. The bitmap
        // arrives asynchronously and can appear after the dialog is already visible.
        QrCodeLoader.loadQrCode(qrImageView, FeedbackUrlBuilder.buildFeedbackUrl(), qrWidthPx, qrHeightPx);
        qrAnimator.startAnimation();
        super.show();
        AppLogCompat.onEventV3("show_feedback_qrcode");
    }

    @Override
    public void dismiss() {
        // The animation is cancelled first so its end listener cannot restart it after the dialog
        // is gone.
        qrAnimator.cancelAnimation();
        super.dismiss();
    }

}

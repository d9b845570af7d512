/*
 * Opens a FeedHost on a channel id that the feed cannot serve, so the error screen shows. It
 * clicks through Feedback and one problem entry, then waits for the thank-you text. After a back
 * key it opens the QR entry. Finally it checks that the newest dialog is a showing PopQRCodeDialog
 * whose image gets a drawable.
 */
package com.ss.android.ott.uisdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.ImageView;

import com.ss.android.ott.uisdk.video.layout.feedback.PopQRCodeDialog;
import com.ss.android.ott.uisdkadapter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * When the channel can't load, the error screen's Feedback button opens the feedback panel; a
 * picked problem is posted to the feedback server, and its last entry shows the feedback QR code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackTest {

    @Test
    public void feedbackIsSentAndTheQrCodeShows() {
        FeedHost host = new FeedHost("no_such_channel");
        // The clicks go to each label's parent, because the label TextView is found by its text
        // but the click is performed on the view that holds it.
        FeedHost.waitFor(() -> FeedHost.withText(host.view, "Feedback") != null);
        ((android.view.View) FeedHost.withText(host.view, "Feedback").getParent()).performClick();
        ((android.view.View) FeedHost.withText(host.view, "The picture is blurred").getParent()).performClick();
        FeedHost.waitFor(() -> FeedHost.texts(host.view).contains("Thank you for your feedback"));
        assertTrue(FeedHost.texts(host.view).toString(), FeedHost.texts(host.view).contains("Thank you for your feedback"));

        // The back press is dispatched between the thank-you screen and the QR entry. The lookup
        // that follows expects "Scan to tell us more" to be in the host view after it.
        host.view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        ((android.view.View) FeedHost.withText(host.view, "Scan to tell us more").getParent()).performClick();
        // ShadowDialog.getLatestDialog returns the most recently created dialog. The check
        // therefore holds only if the QR click made a PopQRCodeDialog and showed it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PopQRCodeDialog && dialog.isShowing());
        ImageView code = dialog.findViewById(R.id.qrcode_feedback_image);
        // The image may get its drawable after the dialog shows, so the test polls before
        // asserting.
        FeedHost.waitFor(() -> code.getDrawable() != null);
        assertNotNull(code.getDrawable());
    }
}

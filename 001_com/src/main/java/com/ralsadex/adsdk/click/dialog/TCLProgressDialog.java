package com.ralsadex.adsdk.click.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The wait shown while a clicked ad's picture loads; BACK closes it, and the picture is then not
 * shown.
 */
public class TCLProgressDialog extends Dialog {

    public TCLProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(true);
    }
}

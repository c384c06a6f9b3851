/*
 * Builds and shows a title-less dialog whose only content is an indeterminate ProgressBar; show
 * returns it so the caller can dismiss it later.
 */
package com.tallavan.pehnavashop.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/** A plain spinner dialog that the user cannot cancel, shown while a request runs. */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context) {
        ProgressHUD dialog = new ProgressHUD(context);
        // The window feature must be requested before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // With cancelling turned off, back presses and outside touches leave it open, so only the
        // caller's dismiss closes it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}

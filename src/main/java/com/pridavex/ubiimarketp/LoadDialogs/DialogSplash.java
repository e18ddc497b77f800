package com.pridavex.ubiimarketp.LoadDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Builds the loading dialog: a spinner on a transparent window. Callers show, dismiss and set its
 * cancel flags themselves.
 */
public class DialogSplash {

    /**
     * Returns the dialog without showing it.
     */
    public Dialog dialogLoad(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}

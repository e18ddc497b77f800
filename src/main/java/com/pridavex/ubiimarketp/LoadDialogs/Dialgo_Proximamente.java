/*
 * Fills the shared dialog_aviso layout with a fixed message and hides the cancel button, so only
 * the accept button remains.
 */
package com.pridavex.ubiimarketp.LoadDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pridavex.ubiimarketp.R;

/**
 * "Coming soon" notice for a category that is not available yet. Its button closes it.
 */
public class Dialgo_Proximamente extends Dialog implements View.OnClickListener {

    public Activity c;

    public Dialgo_Proximamente(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_aviso);
        ((TextView) findViewById(R.id.texto)).setText("¡Próximamente! Esta categoría aún no está disponible.");
        findViewById(R.id.aceptar).setOnClickListener(this);
        // GONE also frees the button's space in the layout.
        findViewById(R.id.cancelar).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Registered only on aceptar, so every click closes the dialog.
        dismiss();
    }
}

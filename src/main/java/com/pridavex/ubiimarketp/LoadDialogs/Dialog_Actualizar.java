/*
 * Fills the shared notice layout with the server's message and relabels its accept button. The
 * button opens the store page for this package without dismissing the dialog, so the notice is
 * still there when the user comes back.
 */
package com.pridavex.ubiimarketp.LoadDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pridavex.ubiimarketp.R;

/**
 * Update-required notice: shows the server's message, and its button opens the app's store page.
 * It can't be dismissed, because this version is no longer served.
 */
public class Dialog_Actualizar extends Dialog implements View.OnClickListener {

    public Activity c;
    /**
     * Shown as the body text.
     */
    public String mensaje;

    public Dialog_Actualizar(Activity a, String mensaje) {
        super(a);
        this.c = a;
        this.mensaje = mensaje;
        // Back presses and touches outside the window won't close it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_aviso);
        ((TextView) findViewById(R.id.texto)).setText(mensaje);
        Button aceptar = (Button) findViewById(R.id.aceptar);
        aceptar.setText("Actualizar");
        aceptar.setOnClickListener(this);
        // No cancel button, so updating is the only choice offered.
        findViewById(R.id.cancelar).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The store page is built from this app's package name at run time.
        c.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + c.getPackageName())));
    }
}

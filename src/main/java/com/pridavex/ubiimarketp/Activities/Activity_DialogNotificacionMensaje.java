/*
 * Shows a title and a message taken from the launching intent and closes itself when the close
 * button is tapped. Both texts come from a bundle stored under the "DATA" extra, read with the
 * keys "TITULO" and "MENSAJE".
 */
package com.pridavex.ubiimarketp.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridavex.ubiimarketp.R;

public class Activity_DialogNotificacionMensaje extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog_notificacion_mensaje);
        // If the launching intent carries no "DATA" bundle, getBundleExtra returns null and the
        // next line throws, so every caller must supply it.
        Bundle bundle = getIntent().getBundleExtra("DATA");
        String mensaje = bundle.getString("MENSAJE");
        String titulo = bundle.getString("TITULO");

        ((TextView)findViewById(R.id.mensaje)).setText(mensaje);
        ((TextView)findViewById(R.id.titulo)).setText(titulo);

        ((Button)findViewById(R.id.cerrar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this activity ends; no result is sent back to the caller.
                finish();
            }
        });
    }
}

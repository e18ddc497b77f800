package com.pridavex.ubiimarketp.LoadDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pridavex.ubiimarketp.R;

/**
 * Asks before leaving a store with items in the cart. Leaving empties the cart (the "comida"
 * preferences) and closes the store's screen, as leaving with an empty cart does.
 */
public class Dialog_SalirRestaurante extends Dialog implements View.OnClickListener {

    public Activity c;

    public Dialog_SalirRestaurante(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_aviso);
        ((TextView) findViewById(R.id.texto)).setText("Si sales del comercio se vaciará tu carrito. ¿Deseas salir?");
        Button aceptar = (Button) findViewById(R.id.aceptar);
        aceptar.setText("Salir");
        aceptar.setOnClickListener(this);
        findViewById(R.id.cancelar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.aceptar) {
            c.getSharedPreferences("comida", Context.MODE_PRIVATE).edit().clear().commit();
            c.finish();
        }
    }
}

/*
 * A small dialog with no title that reuses the combo-completion layout, hides its image and sets a
 * fixed message telling the user to choose the required options; every click routed to it closes
 * it.
 */
package com.pridavex.ubiimarketp.LoadDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavex.ubiimarketp.R;

public class Dialog_ComboSolo extends Dialog implements View.OnClickListener {

    public Activity c;
    public Button aceptar;

    public Dialog_ComboSolo(Activity a) {
        super(a);
        this.c = a;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_completar_combos);
        aceptar = (Button) findViewById(R.id.aceptar);
        aceptar.setOnClickListener(this);

        ImageView imageGift = (ImageView) findViewById(R.id.image);
        imageGift.setVisibility(View.GONE);

        TextView texto = (TextView)findViewById(R.id.texto);
        texto.setText("Debes seleccionar las opciones necesarias");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.aceptar:
                dismiss();
                break;
        }
        // This runs for every click handled here, so the dialog closes whichever view was clicked;
        // after aceptar the second dismiss has no further effect.
        dismiss();
    }
}

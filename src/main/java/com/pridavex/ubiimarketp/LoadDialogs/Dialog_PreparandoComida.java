/*
 * A dialog with no title shown while an order is prepared. Its Aceptar button closes it and opens
 * Activity_NuevoEscritorio with the extra whereIgo set to "1". setTextoDisappear hides the payment
 * note and setTextoSeguro replaces the main text. Both read views assigned in onCreate, so they
 * only work once the dialog has been created.
 */
package com.pridavex.ubiimarketp.LoadDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pridavex.ubiimarketp.Activities.Activity_NuevoEscritorio;
import com.pridavex.ubiimarketp.R;

public class Dialog_PreparandoComida extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Button aceptar;
    public TextView texto;
    public TextView textoGrande;


    public Dialog_PreparandoComida(Activity a) {
        super(a);
        this.c = a;

    }

    public void setTextoDisappear(){
        texto.setVisibility(View.GONE);
    }

    public void setTextoSeguro(){

        // This overwrites whatever text the layout gave the tipo view.
        textoGrande.setText("Muy pronto nuestro Ubiitero llegará a tu ubicación, para que puedas efectuar el pago");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_preparando_comida);
        aceptar = (Button) findViewById(R.id.aceptar);
        aceptar.setOnClickListener(this);
        texto = (TextView) findViewById(R.id.textoPago);
        textoGrande = (TextView) findViewById(R.id.tipo);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.aceptar:

                dismiss();
                // The clicked button's context starts the next screen; the dialog is already
                // dismissed by then.
                Intent myIntent = new Intent(v.getContext(), Activity_NuevoEscritorio.class);
                myIntent.putExtra("whereIgo", "1");

                v.getContext().startActivity(myIntent);
                break;
        }
        // This runs after every handled click, so the dialog closes whichever view was clicked.
        dismiss();
    }
}

package com.pridavex.ubiimarketp.LoadDialogs;

import android.app.Activity;
import android.os.Bundle;

/**
 * Dialog_PreparandoComida with the "payment received" text, for a payment the store still has to
 * check; its button also goes to Activity_NuevoEscritorio.
 */
public class Dialog_recibidoZelle extends Dialog_PreparandoComida {

    public Dialog_recibidoZelle(Activity a) {
        super(a);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textoGrande.setText("¡Hemos recibido tu pago!");
        texto.setText("Lo verificaremos y pronto comenzaremos a preparar tu pedido.");
    }
}

package com.pridavex.ubiimarketp.LoadDialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridavex.ubiimarketp.R;

/**
 * Dialog_ComboSolo's notice for a dish with several combo pages: the gift image shows and the text
 * asks to complete every combo.
 */
public class Dialog_Combo extends Dialog_ComboSolo {

    public Dialog_Combo(Activity a) {
        super(a);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.image).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.texto)).setText("Debes completar las opciones necesarias de cada combo");
    }
}

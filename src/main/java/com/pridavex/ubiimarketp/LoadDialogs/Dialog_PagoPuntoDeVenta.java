/*
 * Uses the shared notice layout with both buttons, and both go to the same onClick. The click
 * always dismisses the dialog. Only "Continuar" starts Activity_Pago with the pago string and
 * finishes the calling Activity.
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

import com.pridavex.ubiimarketp.Activities.Activity_Pago;
import com.pridavex.ubiimarketp.R;

/**
 * Pay at delivery with the rider's card terminal. Continuing hands the payment-type JSON to
 * Activity_Pago under "PAGO" in the "DATA" bundle, as the other methods do; going back stays on
 * the summary.
 */
public class Dialog_PagoPuntoDeVenta extends Dialog implements View.OnClickListener {

    public Activity c;
    /**
     * Passed to Activity_Pago unchanged.
     */
    public String pago;

    public Dialog_PagoPuntoDeVenta(Activity a, String pago) {
        super(a);
        this.c = a;
        this.pago = pago;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_aviso);
        ((TextView) findViewById(R.id.texto)).setText("Pagarás con tu tarjeta en el punto de venta que lleva nuestro Ubiitero al entregar tu pedido.");
        Button aceptar = (Button) findViewById(R.id.aceptar);
        aceptar.setText("Continuar");
        aceptar.setOnClickListener(this);
        ((Button) findViewById(R.id.cancelar)).setText("Regresar");
        // Shares onClick with aceptar; onClick tells them apart by view id.
        findViewById(R.id.cancelar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs for both buttons, so "Regresar" only closes the dialog.
        dismiss();
        if (v.getId() == R.id.aceptar) {
            Intent intent = new Intent(c, Activity_Pago.class);
            Bundle bundle = new Bundle();
            bundle.putString("PAGO", pago);
            // Nested Bundle, so Activity_Pago reads "PAGO" from the "DATA" extra.
            intent.putExtra("DATA", bundle);
            c.startActivity(intent);
            // Removes the summary screen, so Back from Activity_Pago doesn't come back to it.
            c.finish();
        }
    }
}

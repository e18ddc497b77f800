package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pridavex.ubiimarketp.Compra;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.Model.TiposDePago;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Sesion;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CarritoTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void host() {
        Sesion.dispositivo();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @Test
    public void comprarConDeliveryADireccionGuardada() {
        Activity_Carrito carrito = Compra.carrito(1, "Pizza Pepperoni");
        Compra.elegir(carrito.findViewById(R.id.direcciones), 0);
        TextView tiempo = carrito.findViewById(R.id.tiempo);
        assertTrue(Espera.hasta(() -> tiempo.getText().length() > 0, 20000));
        Compra.metodo(carrito, 12);
        ((EditText) carrito.findViewById(R.id.propina)).setText("150");
        ((EditText) carrito.findViewById(R.id.cupon)).setText("DESC10");
        carrito.findViewById(R.id.walletSaldo).performClick();
        carrito.findViewById(R.id.ubiiteroB).performClick();
        Dialog ubiitero = ShadowDialog.getLatestDialog();
        ((EditText) ubiitero.findViewById(R.id.mensajeUbiitero)).setText("Tocar el timbre");
        ubiitero.findViewById(R.id.guardarUbiitero).performClick();

        carrito.findViewById(R.id.comprar).performClick();
        Intent resumen = Compra.siguiente(carrito, Activity_Carrito_Compras.class);
        SharedPreferences comida = carrito.getSharedPreferences("comida", Context.MODE_PRIVATE);
        System.out.println("PREFS " + comida.getAll());
    }
}

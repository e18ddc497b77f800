/*
 * Robolectric test of the dish detail flow in the menu of store 1. Tapping the picture of "Pizza
 * Pepperoni" starts Activity_DetalleComida, which shows the dish's name. Adding it with one plus
 * tap puts quantity 2 in the cart and closes the detail screen. The cart, read back as
 * MenuRestaurantExtras JSON, then holds one entry with detail id 1102. After a pause and resume,
 * the menu shows a count of 2 and "$20.00".
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.TiendaCliente;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;
import com.pridavex.ubiimarketp.Sesion;

@RunWith(RobolectricTestRunner.class)
public class Activity_DetalleComidaTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void host() {
        Sesion.dispositivo();
    }

    @Test
    public void detalleDeUnPlatoYAgregarloAlCarrito() {
        TiendaCliente.sesion();
        ActivityController<Activity_Restaurant_Menu> menu = TiendaCliente.menu(1);
        // The row is found by the dish's name, and the click goes to its picture view, which is
        // what opens the detail.
        TiendaCliente.fila(menu.get().findViewById(R.id.lv1), "Pizza Pepperoni").findViewById(R.id.fotoView).performClick();
        Intent aDetalle = shadowOf(menu.get()).getNextStartedActivity();
        assertEquals(Activity_DetalleComida.class.getName(), aDetalle.getComponent().getClassName());

        Activity_DetalleComida detalle = TiendaCliente.abrir(Activity_DetalleComida.class, aDetalle);
        assertEquals("Pizza Pepperoni", ((TextView) detalle.findViewById(R.id.nombre)).getText().toString());
        detalle.findViewById(R.id.agregar).performClick();
        Dialog cantidad = ShadowDialog.getLatestDialog();
        // One plus tap is expected to raise the quantity to 2, as asserted on the cart below.
        cantidad.findViewById(R.id.plusBtn).performClick();
        cantidad.findViewById(R.id.aceptar).performClick();
        assertTrue(detalle.isFinishing());

        MenuRestaurantExtras[] carrito = new Gson().fromJson(TiendaCliente.carrito(), MenuRestaurantExtras[].class);
        assertEquals(1, carrito.length);
        assertEquals(1102, carrito[0].getIdDetalle());
        assertEquals(2, carrito[0].getQuantity());
        // The menu's totals are checked only after a pause and resume cycle, when the test expects
        // them refreshed from the cart.
        menu.pause().resume();
        assertEquals("2", ((TextView) menu.get().findViewById(R.id.cantidadComprada)).getText().toString());
        // Two units give $20.00, so each pizza costs $10.00.
        assertEquals("$20.00", ((TextView) menu.get().findViewById(R.id.montoComprado)).getText().toString());
    }
}

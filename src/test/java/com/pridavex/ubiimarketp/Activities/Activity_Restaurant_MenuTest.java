/*
 * Checks a store's menu screen, opened by Inicio.menu from the store's name. It covers how
 * sections and dishes are listed and how the delivery/pickup switch writes metodoDelivery to the
 * "info" preferences. It also checks that a closed store ignores taps, that a mail-only store
 * hides the switch, and that leaving with items in the cart asks first and then empties it.
 * Backend starts once for the class. preferencia returns "" when the key is absent.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.Inicio;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.TiendaCliente;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_SalirRestaurante;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.backend.Backend;

/** A store's menu (Activity_Restaurant_Menu, /Productos), opened from its tile on the home. */
@RunWith(RobolectricTestRunner.class)
public class Activity_Restaurant_MenuTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    private static String preferencia(Context c, String clave) {
        return c.getSharedPreferences("info", Context.MODE_PRIVATE).getString(clave, "");
    }

    @Test
    public void menuPorSeccionesConDeliveryOPickup() {
        Activity_Restaurant_Menu menu = Inicio.menu("Pizzería Napoli").get();

        assertEquals("Pizzería Napoli", ((TextView) menu.findViewById(R.id.restaurante)).getText().toString());
        View cabecera = menu.findViewById(R.id.appBarLayout);
        // The header's background turns into a bitmap once the store image has loaded; up to 20 s
        // are allowed.
        assertTrue(Espera.hasta(() -> cabecera.getBackground() instanceof BitmapDrawable, 20000));
        Inicio.filas(menu.findViewById(R.id.lv1));
        List<String> platos = Inicio.textos(menu.findViewById(R.id.lv1));
        // lv1 mixes section titles with their dishes in order, so a section title follows the last
        // dish of the section before it; lv2 lists only the section titles.
        assertTrue(platos.toString(), platos.containsAll(Arrays.asList("Pizzas", "Pizza Margarita", "Pizza Pepperoni",
                "Bebidas", "Refresco")));
        assertTrue(platos.indexOf("Bebidas") > platos.indexOf("Pizza Pepperoni"));
        assertEquals(Arrays.asList("Pizzas", "Bebidas"), Inicio.textos(menu.findViewById(R.id.lv2)));

        assertEquals(View.VISIBLE, menu.findViewById(R.id.switchMetodo).getVisibility());
        ViewGroup metodo = menu.findViewById(R.id.segmentedButtonGroup);
        // The second segment stores "1" and shows the pickup toast; the first segment then stores
        // "2".
        metodo.getChildAt(1).performClick();
        assertEquals("1", preferencia(menu, "metodoDelivery"));
        assertEquals("Su método de compra es por pickup", ShadowToast.getTextOfLatestToast());
        metodo.getChildAt(0).performClick();
        assertEquals("2", preferencia(menu, "metodoDelivery"));
    }

    @Test
    public void comercioCerradoNoDejaAgregar() {
        Activity_Restaurant_Menu menu = Inicio.menu("Mercado La Esquina").get();
        View fila = Inicio.fila(menu.findViewById(R.id.lv1), "Harina de maíz 1 kg");

        // performClick returns false when no click listener is set, so for a closed store neither
        // the add button nor the photo reacts, and no screen is started.
        assertFalse(fila.findViewById(R.id.agregar).performClick());
        assertFalse(fila.findViewById(R.id.fotoView).performClick());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void soloCorreoOcultaDeliveryYPickup() {
        Activity_Restaurant_Menu menu = Inicio.menu("Regalos al Correo").get();

        assertEquals(View.GONE, menu.findViewById(R.id.switchMetodo).getVisibility());
        // With only mail delivery the switch is gone and the method is fixed at "3".
        assertEquals("3", preferencia(menu, "metodoDelivery"));
    }

    @Test
    public void salirConProductosPreguntaYVaciaElCarrito() {
        ActivityController<Activity_Restaurant_Menu> control = Inicio.menu("Pizzería Napoli");
        Activity_Restaurant_Menu menu = control.get();
        // Tapping the dish photo opens the detail screen, whose add button and confirmation put
        // the dish in the cart.
        Inicio.fila(menu.findViewById(R.id.lv1), "Pizza Pepperoni").findViewById(R.id.fotoView).performClick();
        Activity_DetalleComida detalle = TiendaCliente.abrir(Activity_DetalleComida.class,
                shadowOf(menu).getNextStartedActivity());
        detalle.findViewById(R.id.agregar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptar).performClick();
        // Pausing and resuming the menu, as returning from the detail screen does, comes before
        // the back button is tried.
        control.pause().resume();

        menu.findViewById(R.id.backBtn).performClick();
        Dialog salir = ShadowDialog.getLatestDialog();
        // With items in the cart, back shows the leave dialog instead of finishing; only its
        // accept button finishes the menu and clears the cart to "".
        assertTrue(salir instanceof Dialog_SalirRestaurante);
        assertFalse(menu.isFinishing());
        salir.findViewById(R.id.aceptar).performClick();
        assertTrue(menu.isFinishing());
        assertEquals("", TiendaCliente.carrito());
    }
}

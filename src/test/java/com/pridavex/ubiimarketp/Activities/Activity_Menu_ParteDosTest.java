/*
 * Tests the combo choice screen, Activity_Menu_ParteDos, reached from "agregar" on Burger
 * Central's combo. abrirCombo signs in, opens menu 2, checks the started intent and builds the
 * screen from it. Both tests then pick options on page 0 with TiendaCliente.elegir and press
 * carrito. A complete combo ends up as one cart line with its options, while an incomplete one
 * only raises a dialog and leaves the cart empty.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Adapters.Pager;
import com.pridavex.ubiimarketp.Inicio;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_Combo;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_ComboSolo;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Sesion;
import com.pridavex.ubiimarketp.TiendaCliente;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Activity_Menu_ParteDosTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void host() {
        Sesion.dispositivo();
    }

    /** Menu of Burger Central, "agregar" on its combo: the screen for its choices. */
    static Activity_Menu_ParteDos abrirCombo() {
        TiendaCliente.sesion();
        Activity_Restaurant_Menu menu = TiendaCliente.menu(2).get();
        TiendaCliente.fila(menu.findViewById(R.id.lv1), "Combo Burger").findViewById(R.id.agregar).performClick();
        Intent aCombo = shadowOf(menu).getNextStartedActivity();
        // The helper fails early if agregar on this row starts anything other than the combo
        // screen.
        assertEquals(Activity_Menu_ParteDos.class.getName(), aCombo.getComponent().getClassName());
        return TiendaCliente.abrir(Activity_Menu_ParteDos.class, aCombo);
    }

    @Test
    public void comboConSusOpcionesAlCarrito() {
        Activity_Menu_ParteDos combo = abrirCombo();
        assertTrue(FacebookSdk.isInitialized());
        // Joins every text of the first pager page: at least one option shows a "+ $0,50"
        // surcharge, and no text shows 0,00.
        String precios = Inicio.textos(((Pager) ((ViewPager) combo.findViewById(R.id.viewpager2)).getAdapter())
                .getView(0)).toString();
        assertTrue(precios, precios.contains("+ $0,50") && !precios.contains("0,00"));
        // Choosing and re-choosing options on the same page must settle on the two IDs checked
        // below.
        TiendaCliente.elegir(combo, 0, "Aros de cebolla");
        TiendaCliente.elegir(combo, 0, "Papas fritas");
        TiendaCliente.elegir(combo, 0, "Aros de cebolla");
        TiendaCliente.elegir(combo, 0, "Papas fritas");
        TiendaCliente.elegir(combo, 0, "Jugo natural");
        combo.findViewById(R.id.carrito).performClick();

        MenuRestaurantExtras[] carrito = new Gson().fromJson(TiendaCliente.carrito(), MenuRestaurantExtras[].class);
        assertEquals(1, carrito.length);
        assertEquals(1202, carrito[0].getIdDetalle());
        // The IDs go into a TreeSet, so the check does not depend on their stored order or on
        // repeats.
        java.util.Set<Integer> opciones = new java.util.TreeSet<>();
        for (MenuRestaurantExtras o : carrito[0].getChildrenObligatorios()) {
            opciones.add(o.getIdDetalle());
        }
        assertEquals("[1601, 1604]", opciones.toString());
        // This saved subtotal uses a dot as the decimal mark, unlike the comma in the on-screen
        // prices.
        assertEquals("$8.50", combo.getSharedPreferences("comida", Context.MODE_PRIVATE)
                .getString("subtotalDolarSinIVA", ""));
        Intent vuelta = shadowOf(combo).getNextStartedActivity();
        assertEquals(Activity_Restaurant_Menu.class.getName(), vuelta.getComponent().getClassName());
        // The return to the menu must carry FLAG_ACTIVITY_CLEAR_TOP, which is checked by masking
        // the flags.
        assertTrue((vuelta.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void comboIncompletoPideCompletarlo() {
        Activity_Menu_ParteDos combo = abrirCombo();
        TiendaCliente.elegir(combo, 0, "Papas fritas");
        combo.findViewById(R.id.carrito).performClick();
        // Choosing only the fries brings up Dialog_ComboSolo.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog_ComboSolo);

        // After plusBtn in pickerMain and a drink choice, Dialog_Combo is shown instead; carrito()
        // stays the empty string, so nothing was saved either time.
        combo.findViewById(R.id.pickerMain).findViewById(R.id.plusBtn).performClick();
        TiendaCliente.elegir(combo, 0, "Refresco");
        combo.findViewById(R.id.carrito).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog_Combo);
        assertEquals("", TiendaCliente.carrito());
    }
}

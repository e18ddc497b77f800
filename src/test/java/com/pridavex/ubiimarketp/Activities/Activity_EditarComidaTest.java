/*
 * Drives a signed-in customer through Burger Central's menu in Robolectric. A plain hamburger and
 * a combo go into the cart, the combo is edited from its cart row, and the hamburger is then
 * removed. Backend is started once for the class, and Sesion.dispositivo runs before each test.
 * The TiendaCliente helpers open each started activity in turn, and the cart is read back from
 * TiendaCliente.carrito() as a JSON array of MenuRestaurantExtras. The edit is saved once with the
 * backend stopped, to get the connection alert, and again after it is restarted.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Sesion;
import com.pridavex.ubiimarketp.TiendaCliente;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;
import java.util.TreeSet;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Activity_EditarComidaTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void host() {
        Sesion.dispositivo();
    }

    /** Taps the cart row of that dish; returns its dialog (dialog_carrito_extras). */
    private static Dialog detalles(Activity_Carrito carrito, String plato) {
        // RecyclerView only creates child rows once it is measured and laid out, so the list is
        // forced to 480 by 2000 pixels before its children are scanned; rows that would fall past
        // that height may not exist as children.
        RecyclerView filas = carrito.findViewById(R.id.rvPedidos);
        filas.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        filas.layout(0, 0, 480, 2000);
        for (int i = 0; i < filas.getChildCount(); i++) {
            // The match is on the exact producto text; the first matching row's main view is
            // clicked, and the dialog that click opened is returned.
            if (plato.equals(((TextView) filas.getChildAt(i).findViewById(R.id.producto)).getText().toString())) {
                filas.getChildAt(i).findViewById(R.id.main).performClick();
                return ShadowDialog.getLatestDialog();
            }
        }
        // No laid-out row carried that text, so the test fails and names the dish.
        throw new AssertionError("no row " + plato);
    }

    private static String subtotal(Activity_Carrito carrito) {
        return ((TextView) carrito.findViewById(R.id.subtotal)).getText().toString();
    }

    @Test
    public void cambiarLasOpcionesDeUnPlatoYQuitarOtro() {
        TiendaCliente.sesion();
        ActivityController<Activity_Restaurant_Menu> control = TiendaCliente.menu(2);
        Activity_Restaurant_Menu menu = control.get();
        TiendaCliente.fila(menu.findViewById(R.id.lv1), "Hamburguesa clásica").findViewById(R.id.fotoView).performClick();
        TiendaCliente.abrir(Activity_DetalleComida.class, TiendaCliente.iniciada(Activity_DetalleComida.class))
                .findViewById(R.id.agregar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptar).performClick();
        // Pausing and resuming the menu runs its resume path again before the next tap on it, here
        // and again after the combo is added.
        control.pause().resume();
        TiendaCliente.fila(menu.findViewById(R.id.lv1), "Combo Burger").findViewById(R.id.agregar).performClick();
        Activity_Menu_ParteDos combo = TiendaCliente.abrir(Activity_Menu_ParteDos.class,
                TiendaCliente.iniciada(Activity_Menu_ParteDos.class));
        TiendaCliente.elegir(combo, 0, "Papas fritas");
        TiendaCliente.elegir(combo, 0, "Refresco");
        combo.findViewById(R.id.carrito).performClick();
        control.pause().resume();
        menu.findViewById(R.id.action_button).performClick();
        Activity_Carrito carrito = TiendaCliente.abrir(Activity_Carrito.class, TiendaCliente.iniciada(Activity_Carrito.class));
        // If the subtotal is the sum of its lines, the later asserts of $14,00 and $9,00 put the
        // hamburger line at $5,00, so the combo goes from $7,50 here to $9,00 after the edit.
        assertEquals("$12,50", subtotal(carrito));

        detalles(carrito, "Combo Burger").findViewById(R.id.editar).performClick();
        Activity_EditarComida editar = TiendaCliente.abrir(Activity_EditarComida.class,
                TiendaCliente.iniciada(Activity_EditarComida.class));
        ViewPager paginas = editar.findViewById(R.id.viewpager2);
        assertTrue(Espera.hasta(() -> paginas.getAdapter().getCount() > 0, 20000));
        TiendaCliente.elegir(editar, 0, "Aros de cebolla");
        TiendaCliente.elegir(editar, 0, "Jugo natural");
        // With the backend stopped, the first save must fail with the connection alert; the
        // restart and second click then show that the same edit screen can still save.
        Backend.stop();
        editar.findViewById(R.id.carrito).performClick();
        assertTrue(Espera.hasta(() -> Sesion.alerta().startsWith("Hubo error al conectarse"), 20000));
        Backend.start();
        editar.findViewById(R.id.carrito).performClick();
        // The return intent is taken right after the save, so Activity_Carrito can be rebuilt from
        // it once the cart JSON has been checked.
        Intent vuelta = TiendaCliente.iniciada(Activity_Carrito.class);

        // The edit must replace the combo line rather than add one: the cart still has two lines,
        // and the second carries the new options.
        MenuRestaurantExtras[] lineas = new Gson().fromJson(TiendaCliente.carrito(), MenuRestaurantExtras[].class);
        assertEquals(2, lineas.length);
        // A TreeSet sorts and drops repeats, so the string check ignores the order in which the
        // options were stored.
        Set<Integer> opciones = new TreeSet<>();
        for (MenuRestaurantExtras o : lineas[1].getChildrenObligatorios()) {
            opciones.add(o.getIdDetalle());
        }
        assertEquals("[1602, 1604]", opciones.toString());
        Activity_Carrito otra = TiendaCliente.abrir(Activity_Carrito.class, vuelta);
        assertEquals("$14,00", subtotal(otra));

        detalles(otra, "Hamburguesa clásica").findViewById(R.id.eliminar).performClick();
        // Deleting also needs the confirm button of a second dialog; afterwards one line is left,
        // and the subtotal falls to the combo's $9,00.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(1, new Gson().fromJson(TiendaCliente.carrito(), MenuRestaurantExtras[].class).length);
        assertEquals("$9,00", subtotal(otra));
    }
}

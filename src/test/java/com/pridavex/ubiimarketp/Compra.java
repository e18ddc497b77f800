package com.pridavex.ubiimarketp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pridavex.ubiimarketp.Activities.Activity_Carrito;
import com.pridavex.ubiimarketp.Activities.Activity_Carrito_Compras;
import com.pridavex.ubiimarketp.Activities.Activity_DetalleComida;
import com.pridavex.ubiimarketp.Activities.Activity_NuevoEscritorio;
import com.pridavex.ubiimarketp.Activities.Activity_Pago;
import com.pridavex.ubiimarketp.Activities.Activity_Restaurant_Menu;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_PagoPuntoDeVenta;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_PreparandoComida;
import com.pridavex.ubiimarketp.Model.TiposDePago;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Checkout's way in and on: maria logged in, a dish in the cart, the cart, the summary, the payment screen. */
public final class Compra {

    private Compra() {
    }

    /** Starts the app (city), logs in, opens the home, the store's menu as its tile does, adds the dish from its detail, taps the cart. */
    public static Activity_Carrito carrito(int comercio, String plato) {
        SesionCliente.abrirApp();
        Robolectric.buildActivity(Activity_NuevoEscritorio.class, Sesion.entrar()).setup();
        ActivityController<Activity_Restaurant_Menu> control = TiendaCliente.menu(comercio);
        Activity_Restaurant_Menu menu = control.get();
        TiendaCliente.fila(menu.findViewById(R.id.lv1), plato).findViewById(R.id.fotoView).performClick();
        Activity_DetalleComida detalle = TiendaCliente.abrir(Activity_DetalleComida.class,
                shadowOf(menu).getNextStartedActivity());
        detalle.findViewById(R.id.agregar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptar).performClick();
        control.pause().resume();
        menu.findViewById(R.id.action_button).performClick();
        Activity_Carrito carrito = Robolectric.buildActivity(Activity_Carrito.class,
                siguiente(menu, Activity_Carrito.class)).setup().get();
        assertTrue(Espera.hasta(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000));
        return carrito;
    }

    /** The dish from Pizzería Napoli to maria's saved address, paid by tipoPago, with the coupon; "comprar". */
    public static Activity_Carrito_Compras resumen(String plato, int tipoPago, String cupon) {
        Activity_Carrito carrito = carrito(1, plato);
        Inicio.elegir(carrito.findViewById(R.id.direcciones), 0);
        metodo(carrito, tipoPago);
        ((EditText) carrito.findViewById(R.id.cupon)).setText(cupon);
        carrito.findViewById(R.id.comprar).performClick();
        return Robolectric.buildActivity(Activity_Carrito_Compras.class,
                siguiente(carrito, Activity_Carrito_Compras.class)).setup().get();
    }

    /** The summary's "confirmar" (cash: "Pagar" on its warning; pay at delivery: "Continuar"); the payment screen. */
    public static Activity_Pago pago(int tipoPago, String cupon) {
        Activity_Carrito_Compras resumen = resumen("Pizza Pepperoni", tipoPago, cupon);
        resumen.findViewById(R.id.confirmar).performClick();
        if (tipoPago == 12 || tipoPago == 16) {
            assertEquals(tipoPago == 16, ShadowDialog.getLatestDialog() instanceof Dialog_PagoPuntoDeVenta);
            ShadowDialog.getLatestDialog().findViewById(tipoPago == 12 ? R.id.confirm_button : R.id.aceptar).performClick();
        }
        return Robolectric.buildActivity(Activity_Pago.class, siguiente(resumen, Activity_Pago.class)).setup().get();
    }

    /** The confirmed order: the preparing (or payment received) dialog, its button to the home, the cart emptied. */
    public static Dialog_PreparandoComida confirmado(Activity pago) {
        assertTrue(Espera.hasta(() -> ShadowDialog.getLatestDialog() instanceof Dialog_PreparandoComida
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
        Dialog_PreparandoComida aviso = (Dialog_PreparandoComida) ShadowDialog.getLatestDialog();
        aviso.findViewById(R.id.aceptar).performClick();
        Robolectric.buildActivity(Activity_NuevoEscritorio.class, siguiente(pago, Activity_NuevoEscritorio.class)).setup();
        assertEquals("", pago.getSharedPreferences("comida", 0).getString("comida", ""));
        return aviso;
    }

    /** The title of the alert the screen shows. */
    public static String alerta() {
        Espera.hasta(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.title_text) != null, 20000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString();
    }

    /** Waits for the screen to start the given one; returns its Intent. */
    public static Intent siguiente(Activity desde, Class<? extends Activity> clase) {
        Intent[] i = new Intent[1];
        assertTrue("to " + clase.getSimpleName(), Espera.hasta(() -> (i[0] = shadowOf(desde).getNextStartedActivity()) != null, 20000));
        assertEquals(clase.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    /** Picks the checkout's payment method of the given tipoPago in spinnerMetodo. */
    public static void metodo(Activity_Carrito carrito, int tipoPago) {
        AutoCompleteTextView spinner = carrito.findViewById(R.id.spinnerMetodo);
        ListAdapter a = spinner.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (((TiposDePago) a.getItem(i)).getId() == tipoPago) {
                Inicio.elegir(spinner, i);
                return;
            }
        }
        throw new AssertionError("no tipoPago " + tipoPago);
    }
}

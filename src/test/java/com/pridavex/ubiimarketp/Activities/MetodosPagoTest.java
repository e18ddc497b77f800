/*
 * Robolectric tests for saved payment methods. tipo goes from the home screen's profile page to
 * the list of payment types and opens the dashboard of the type with a given shown name. The tests
 * then add, edit and delete methods through sheet dialogs and read each outcome from the alert
 * text that Compra.alerta returns. The Backend starts once per class and the device session is set
 * before each test. Each step builds the next activity from the intent the previous one started,
 * via Compra.siguiente. A saved card is also checked in Activity_Pago's card selector.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.pridavex.ubiimarketp.Adapters.PageAdapterTabs;
import com.pridavex.ubiimarketp.Compra;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.Inicio;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Sesion;
import com.pridavex.ubiimarketp.SesionCliente;
import com.pridavex.ubiimarketp.TiendaCliente;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MetodosPagoTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void host() {
        Sesion.dispositivo();
    }

    /** Home → Profile → "Métodos de pago" → the type of the given name (a row of rvDolares or rvBolivares). */
    private static Activity_MetodosPagos_dashboard tipo(String nombre) {
        SesionCliente.abrirApp();
        // Home is built from the intent of Sesion.entrar, so it starts logged in.
        Activity_NuevoEscritorio home = Robolectric.buildActivity(Activity_NuevoEscritorio.class, Sesion.entrar()).setup().get();
        ViewPager vp = home.findViewById(R.id.viewpager);
        vp.setCurrentItem(3);
        // Page 3 is the profile page; its row at index 2 is tapped and must start
        // Activity_MetodosPago.
        Inicio.tocar(Inicio.filas(((PageAdapterTabs) vp.getAdapter()).getView(3).findViewById(R.id.menu_recyler)).get(2));
        Activity_MetodosPago tipos = Robolectric.buildActivity(Activity_MetodosPago.class,
                Compra.siguiente(home, Activity_MetodosPago.class)).setup().get();
        RecyclerView bs = tipos.findViewById(R.id.rvBolivares);
        // The wait only covers rvBolivares getting an adapter; rvDolares is read as it stands
        // afterwards.
        assertTrue(Espera.hasta(() -> bs.getAdapter() != null, 20000));
        // Dollar types are searched before bolívar ones, and the first row whose name matches
        // exactly is opened.
        for (int id : new int[]{R.id.rvDolares, R.id.rvBolivares}) {
            for (View fila : Inicio.filas(tipos.findViewById(id))) {
                if (nombre.equals(((TextView) fila.findViewById(R.id.name)).getText().toString())) {
                    Inicio.tocar(fila);
                    Activity_MetodosPagos_dashboard d = Robolectric.buildActivity(Activity_MetodosPagos_dashboard.class,
                            Compra.siguiente(tipos, Activity_MetodosPagos_dashboard.class)).setup().get();
                    // The dashboard is returned only after its loading view is GONE, so callers
                    // can read sinMetodos and rvMetodos.
                    assertTrue(Espera.hasta(() -> d.findViewById(R.id.loadingView).getVisibility() == View.GONE, 20000));
                    return d;
                }
            }
        }
        throw new AssertionError("no type " + nombre);
    }

    private static void escribir(Dialog d, int id, String texto) {
        // The id may name a TextInputLayout, whose inner EditText gets the text, or a plain
        // EditText; any other view type throws ClassCastException.
        View v = d.findViewById(id);
        (v instanceof TextInputLayout ? ((TextInputLayout) v).getEditText() : (EditText) v).setText(texto);
    }

    /** The add/edit sheet of a card: number, expiry, CVV; "aceptar". */
    private static void tarjeta(Dialog hoja, String numero, String cvv) {
        escribir(hoja, R.id.TDCdato, numero);
        // The expiry is picked by position in the two pickers (7 for the month, 13 for the year),
        // not typed.
        Inicio.elegir(hoja.findViewById(R.id.mesTDC), 7);
        Inicio.elegir(hoja.findViewById(R.id.anoTDC), 13);
        escribir(hoja, R.id.cvvTDC, cvv);
        escribir(hoja, R.id.ciTDC, "12345678");
        hoja.findViewById(R.id.aceptar).performClick();
    }

    @Test
    public void agregarEditarYEliminarUnaTarjetaDeCredito() {
        Activity_MetodosPagos_dashboard d = tipo("Tarjeta de crédito");
        RecyclerView lista = d.findViewById(R.id.rvMetodos);
        // When the empty-state view is visible, the count is taken as 0 without touching the
        // adapter. The add button also differs: agregarSinMetodos in the empty state, agregarB
        // otherwise.
        int antes = d.findViewById(R.id.sinMetodos).getVisibility() == View.VISIBLE ? 0 : lista.getAdapter().getItemCount();
        d.findViewById(antes == 0 ? R.id.agregarSinMetodos : R.id.agregarB).performClick();
        tarjeta(ShadowDialog.getLatestDialog(), "4111111111111111", "123");
        assertEquals("Método de pago agregado", Compra.alerta());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The new card must add exactly one row, found by its masked number ending in the last
        // four digits, 1111.
        assertEquals(antes + 1, lista.getAdapter().getItemCount());
        TiendaCliente.fila(lista, "**** **** **** 1111").findViewById(R.id.check).performClick();

        d.findViewById(R.id.editarB).performClick();
        Dialog hoja = ShadowDialog.getLatestDialog();
        // Only the CVV is rewritten in the sheet that editarB opens before it is accepted.
        escribir(hoja, R.id.cvvTDC, "456");
        hoja.findViewById(R.id.aceptar).performClick();
        assertEquals("Método de pago actualizado", Compra.alerta());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        d.findViewById(R.id.eliminarB).performClick();
        // Deleting asks for confirmation through "aceptar", and the count must return to its value
        // before the add.
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptar).performClick();
        assertEquals("Método de pago eliminado", Compra.alerta());
        assertEquals(antes, lista.getAdapter().getItemCount());
    }

    @Test
    public void cuentaP2CConTelefonoCortoYLuegoAgregada() {
        Activity_MetodosPagos_dashboard d = tipo("Pago móvil");
        d.findViewById(R.id.agregarSinMetodos).performClick();
        Dialog hoja = ShadowDialog.getLatestDialog();
        Inicio.elegir(hoja.findViewById(R.id.banco), 0);
        escribir(hoja, R.id.ci, "12345678");
        // A seven-digit phone, 0414123, must be rejected; the same sheet is then reused with the
        // eleven-digit 04141234567, which is accepted.
        escribir(hoja, R.id.telefono, "0414123");
        hoja.findViewById(R.id.aceptar).performClick();
        assertEquals("Ingresa un teléfono válido", Compra.alerta());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        escribir(hoja, R.id.telefono, "04141234567");
        hoja.findViewById(R.id.aceptar).performClick();
        assertEquals("Método de pago agregado", Compra.alerta());
    }

    @Test
    public void tarjetaGuardadaSeOfreceEnElPago() {
        Activity_MetodosPagos_dashboard d = tipo("Tarjeta de crédito");
        // This test goes straight to agregarSinMetodos, so it relies on the dashboard showing its
        // empty state.
        d.findViewById(R.id.agregarSinMetodos).performClick();
        tarjeta(ShadowDialog.getLatestDialog(), "5555555555554444", "123");
        // The alert text is not checked here.
        Compra.alerta();
        // Option 3 is the same one PagoTest's credit-card tests use.
        Activity_Pago pago = Compra.pago(3, "");
        android.widget.AutoCompleteTextView selectCard = pago.findViewById(R.id.selectCard);
        // The wait's result is not asserted; if it times out, the count checks below fail.
        Espera.hasta(() -> selectCard.getAdapter() != null && selectCard.getAdapter().getCount() > 0, 20000);
        android.widget.ListAdapter tarjetas = selectCard.getAdapter();
        // Exactly one card is offered, shown masked with the last four digits 4444.
        assertEquals(1, tarjetas.getCount());
        assertEquals("**** **** **** 4444", tarjetas.getItem(0).toString());
    }
}

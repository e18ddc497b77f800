/*
 * Drives the checkout screen that Compra.carrito opens for a store id with one product. It covers
 * delivery, pickup and mail orders, adding an address, and purchases that are refused. A purchase
 * that passes is checked on the screen Compra.siguiente returns and in the values Activity_Carrito
 * leaves in the "comida" preferences. Backend starts once per class and Sesion.dispositivo runs
 * before each test, so tests share server state such as the user's saved addresses.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.material.textfield.TextInputLayout;
import com.pridavex.ubiimarketp.Compra;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.Inicio;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Sesion;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
    }

    /**
     * The "comida" preferences, where checkout writes the order's figures and notes.
     */
    private static SharedPreferences comida(Context c) {
        return c.getSharedPreferences("comida", Context.MODE_PRIVATE);
    }

    @Test
    public void comprarConDeliveryADireccionGuardada() {
        Activity_Carrito carrito = Compra.carrito(1, "Pizza Pepperoni");
        // Picks the first saved address, then waits for the delivery time to load.
        Inicio.elegir(carrito.findViewById(R.id.direcciones), 0);
        TextView tiempo = carrito.findViewById(R.id.tiempo);
        assertTrue(Espera.hasta(() -> tiempo.getText().length() > 0, 20000));
        assertEquals("25 min", tiempo.getText().toString());
        // Compra.metodo picks payment method 12, which later shows up as "id":12 in the stored
        // pagoModel.
        Compra.metodo(carrito, 12);
        ((EditText) carrito.findViewById(R.id.propina)).setText("150");
        ((EditText) carrito.findViewById(R.id.cupon)).setText("DESC10");
        // Applies the wallet balance, which is later stored as $5,00.
        carrito.findViewById(R.id.walletSaldo).performClick();
        // Opens the note dialog for the courier; the saved text is stored as
        // pedidoInstruccionUbiitero.
        carrito.findViewById(R.id.ubiiteroB).performClick();
        Dialog ubiitero = ShadowDialog.getLatestDialog();
        ((EditText) ubiitero.findViewById(R.id.mensajeUbiitero)).setText("Tocar el timbre");
        ubiitero.findViewById(R.id.guardarUbiitero).performClick();

        // Buying starts Activity_Carrito_Compras, whose DATA bundle carries the chosen address
        // text.
        carrito.findViewById(R.id.comprar).performClick();
        Intent resumen = Compra.siguiente(carrito, Activity_Carrito_Compras.class);
        assertTrue(resumen.getBundleExtra("DATA").getString("DIRECCION").contains("Altamira"));
        SharedPreferences comida = comida(carrito);
        // The tip typed as 150 is stored as 1,50. The coupon DESC10 becomes "10% de descuento",
        // and 10% off $10,00 of products gives the $9,00 subtotal.
        assertEquals("1,50", comida.getString("propina", ""));
        assertEquals("10% de descuento", comida.getString("cuponNombre", ""));
        assertEquals("$5,00", comida.getString("balanceSaldoDolarWallet", ""));
        assertEquals("$9,89", comida.getString("totalDolar", ""));
        assertEquals("$10,00", comida.getString("costoProductosDolar", ""));
        assertEquals("$9,00", comida.getString("subtotalDolarCupon", ""));
        assertEquals("Tocar el timbre", comida.getString("pedidoInstruccionUbiitero", ""));
        assertTrue(comida.getString("pagoModel", "").contains("\"id\":12"));
    }

    @Test
    public void retirarEnUnLocal() {
        Activity_Carrito carrito = Compra.carrito(1, "Pizza Pepperoni");
        ((ViewGroup) carrito.findViewById(R.id.segmentedButtonGroup)).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, carrito.findViewById(R.id.direccionesFranquicias).getVisibility());
        // Choosing the second branch shows its address; the order later stores id "2" as
        // direccionId, with a shipping cost of zero.
        Inicio.elegir(carrito.findViewById(R.id.direccionesFranquiciasS), 1);
        assertTrue(((TextView) carrito.findViewById(R.id.directionFranquiciaTextView)).getText().toString().contains("Centro Plaza"));
        // Payment method 3 is accepted for pickup, unlike method 12 in the last test.
        Compra.metodo(carrito, 3);
        carrito.findViewById(R.id.comprar).performClick();
        Intent resumen = Compra.siguiente(carrito, Activity_Carrito_Compras.class);
        assertTrue(resumen.getBundleExtra("DATA").getString("DIRECCION").contains("Centro Plaza"));
        assertEquals("2", comida(carrito).getString("direccionId", ""));
        assertEquals("Bs. 0,00", comida(carrito).getString("pedidoEnvio", ""));
    }

    @Test
    public void entregaPorCorreoElectronico() {
        // Store 4 sells by e-mail: it shows an e-mail field prefilled with the user's address.
        Activity_Carrito carrito = Compra.carrito(4, "Tarjeta de regalo $10");
        TextInputLayout correo = carrito.findViewById(R.id.correo);
        assertEquals(View.VISIBLE, carrito.findViewById(R.id.correoLinear).getVisibility());
        assertEquals("maria@correo.example", correo.getEditText().getText().toString());
        // The edit button is pressed before another address is typed in.
        carrito.findViewById(R.id.editarCorreo).performClick();
        correo.getEditText().setText("amigo@correo.example");
        Compra.metodo(carrito, 7);
        // The store's note dialog saves its text as pedidoInstruccion, separate from the courier
        // note.
        carrito.findViewById(R.id.restauranteB).performClick();
        Dialog tienda = ShadowDialog.getLatestDialog();
        ((EditText) tienda.findViewById(R.id.mensajeRestaurante)).setText("Feliz cumpleaños");
        tienda.findViewById(R.id.guardarRestaurante).performClick();
        carrito.findViewById(R.id.comprar).performClick();
        Compra.siguiente(carrito, Activity_Carrito_Compras.class);
        // Mail orders are stored with method "3", as on the menu screen.
        assertEquals("3", carrito.getSharedPreferences("info", Context.MODE_PRIVATE).getString("metodoDelivery", ""));
        assertEquals("Feliz cumpleaños", comida(carrito).getString("pedidoInstruccion", ""));
    }

    @Test
    public void agregarDireccionDesdeElBuscadorDeLugares() throws Exception {
        Activity_Carrito carrito = Compra.carrito(1, "Pizza Pepperoni");
        // Edit opens the address chooser, and its "otra" option shows the place search box.
        carrito.findViewById(R.id.editar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.otra).performClick();
        assertEquals(View.VISIBLE, carrito.findViewById(R.id.autocomplete).getVisibility());
        // The Places search answers from the platform Geocoder, which has no data on this host:
        // the place comes back to the app's listener as the SDK hands it.
        Object buscador = carrito.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        // The private listener field holds the callback the app registered, so calling
        // onPlaceSelected on it acts like a picked search result.
        java.lang.reflect.Field f = buscador.getClass().getDeclaredField("listener");
        f.setAccessible(true);
        ((PlaceSelectionListener) f.get(buscador)).onPlaceSelected(new Place("p1", "Chacao", new LatLng(10.4961, -66.8491)));
        // A picked place opens a map dialog, and accepting the map opens the address form.
        Dialog mapa = ShadowDialog.getLatestDialog();
        assertTrue(mapa.findViewById(R.id.map_view) != null);
        mapa.findViewById(R.id.aceptar).performClick();
        Dialog forma = ShadowDialog.getLatestDialog();
        ((EditText) forma.findViewById(R.id.casa)).setText("Torre B");
        EditText urbanizacion = forma.findViewById(R.id.urbanizacionT);
        TextInputLayout urban = forma.findViewById(R.id.urban);
        // Typing and then clearing the neighbourhood raises its error, so validation runs on each
        // change and not only on submit.
        urbanizacion.setText("Chacao");
        urbanizacion.setText("");
        assertEquals("Ingresa una urbanización válida.", urban.getError().toString());
        // A submit with no alias is refused with an error on the alias field.
        forma.findViewById(R.id.submitBtn).performClick();
        assertEquals("Ingrese alias válido.", ((TextInputLayout) forma.findViewById(R.id.aliasDireccion)).getError().toString());
        ((EditText) forma.findViewById(R.id.alias)).setText("Oficina");
        ((EditText) forma.findViewById(R.id.avenida)).setText("Av. Francisco de Miranda");
        ((EditText) forma.findViewById(R.id.referencia)).setText("Frente al parque");
        // Typing a valid neighbourhood again removes its error.
        urbanizacion.setText("Chacao");
        assertFalse(urban.isErrorEnabled());
        // With the server down the save fails: the loading dialog closes and a connection toast is
        // shown.
        Backend.stop();
        forma.findViewById(R.id.submitBtn).performClick();
        Dialog cargando = ShadowDialog.getLatestDialog();
        assertTrue(Espera.hasta(() -> !cargando.isShowing(), 20000));
        assertEquals("Hubo error al conectarse con el servidor. Intente nuevamente", ShadowToast.getTextOfLatestToast());
        // With the server back, the map is accepted again and the same form is submitted. The new
        // address is then shown by its alias, and the stored user has 2 addresses.
        Backend.start();
        mapa.findViewById(R.id.aceptar).performClick();
        forma.findViewById(R.id.submitBtn).performClick();
        TextView direcciones = carrito.findViewById(R.id.direcciones);
        assertTrue(Espera.hasta(() -> direcciones.getText().toString().equals("Oficina"), 20000));
        UserModel user = new com.google.gson.Gson().fromJson(carrito.getSharedPreferences("info", Context.MODE_PRIVATE)
                .getString("user", ""), UserModel.class);
        assertEquals(2, user.getDirectionList().size());
    }

    @Test
    public void ubicacionActualConLaUbicacionDelTelefonoApagada() {
        Activity_Carrito carrito = Compra.carrito(1, "Pizza Pepperoni");
        LocationManager lm = (LocationManager) carrito.getSystemService(Context.LOCATION_SERVICE);
        // Both location providers are off.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        carrito.findViewById(R.id.editar).performClick();
        // "Current location" in the address dialog then closes the dialog and asks, by toast, for
        // GPS to be turned on.
        ShadowDialog.getLatestDialog().findViewById(R.id.actual).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Verifica que tengas el GPS encendido e intenta nuevamente.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sinMetodoDePagoOConEfectivoEnPickupNoSeEnviaNada() {
        Activity_Carrito carrito = Compra.carrito(1, "Pizza Pepperoni");
        // The order id is saved before any attempt, to show that the refused purchases leave it
        // unchanged.
        String pedido = comida(carrito).getString("pedidoIdUSD", "");
        Inicio.elegir(carrito.findViewById(R.id.direcciones), 0);
        // Without a payment method, buying shows "Datos incorrectos". Dismissing that alert lets
        // the next attempt show its own.
        carrito.findViewById(R.id.comprar).performClick();
        assertEquals("Datos incorrectos", Compra.alerta());
        ShadowDialog.getLatestDialog().dismiss();
        ((ViewGroup) carrito.findViewById(R.id.segmentedButtonGroup)).getChildAt(1).performClick();
        // Method 12, accepted for delivery in the first test, is refused for pickup.
        Compra.metodo(carrito, 12);
        carrito.findViewById(R.id.comprar).performClick();
        assertEquals("Este método de pago no esta permitido para pickup", Compra.alerta());
        // Neither attempt starts a screen, changes the order id or stores a payment model.
        assertEquals(null, shadowOf(carrito).getNextStartedActivity());
        assertEquals(pedido, comida(carrito).getString("pedidoIdUSD", ""));
        assertEquals("", comida(carrito).getString("pagoModel", ""));
    }
}

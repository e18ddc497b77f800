/*
 * Robolectric tests for checkout. Compra.resumen reaches the order summary, and Compra.pago(n,
 * coupon) opens Activity_Pago on payment option n with an optional coupon. Each test fills the
 * fields of that option and then expects either a confirmation through Compra.confirmado or an
 * alert text from Compra.alerta. Tests expecting success switch on the bank approval of the
 * Backend, and banco() switches it off after every test so the next test doesn't inherit it.
 * Camera permission is granted before each test for the bill-photo and card-scanner flows.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.pridavex.ubiimarketp.Compra;
import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.Inicio;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_recibidoZelle;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Sesion;

import cards.pay.paycardsrecognizer.sdk.Card;
import cards.pay.paycardsrecognizer.sdk.ScanCardActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PagoTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void host() {
        Sesion.dispositivo();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void banco() {
        Backend.bancoAprueba(false);
    }

    /**
     * The id may name a TextInputLayout, whose inner EditText gets the text, or a plain EditText;
     * any other view type throws ClassCastException.
     */
    private static void escribir(Activity a, int id, String texto) {
        View v = a.findViewById(id);
        (v instanceof TextInputLayout ? ((TextInputLayout) v).getEditText() : (EditText) v).setText(texto);
    }

    @Test
    public void resumenMuestraLosTotalesDelServidorYConfirmaAlPago() {
        // Three "Refresco" with the coupon DESC10.
        Activity_Carrito_Compras resumen = Compra.resumen("Refresco", 3, "DESC10");
        assertEquals("Bs. 50,00", ((TextView) resumen.findViewById(R.id.subtotal)).getText().toString());
        assertEquals("DESC10 - 10% de descuento", ((TextView) resumen.findViewById(R.id.cupon)).getText().toString());
        // the rows as shown (after the coupon, IVA, service, delivery) add up to the total
        int[] filas = {R.id.subtotalFinal, R.id.iva, R.id.servicios, R.id.delivery, R.id.total};
        // The shown amounts add up: 44,80 + 7,20 + 2,40 + 100,00 = 154,40.
        String[] montos = {"Bs. 44,80", "Bs. 7,20", "Bs. 2,40", "Bs. 100,00", "Bs. 154,40"};
        for (int i = 0; i < filas.length; i++)
            assertEquals(montos[i], ((TextView) resumen.findViewById(filas[i])).getText().toString());
        resumen.findViewById(R.id.confirmar).performClick();
        // Confirming must start Activity_Pago, which siguiente is given as the expected next
        // screen.
        Compra.siguiente(resumen, Activity_Pago.class);
    }

    @Test
    public void efectivoConFotoDeLosBilletes() {
        Activity_Pago pago = Compra.pago(12, "");
        pago.findViewById(R.id.fotoBillete).performClick();
        // The camera request must be ACTION_IMAGE_CAPTURE; it is answered with an 8x8 bitmap under
        // "data", the extra where that action returns its thumbnail.
        Intent camara = shadowOf(pago).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        shadowOf(pago).receiveResult(camara, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        escribir(pago, R.id.montoEfectivo, "2000");
        pago.findViewById(R.id.aceptarEfectivo).performClick();
        Compra.confirmado(pago);
    }

    @Test
    public void pagoAlRecibirConPuntoDeVenta() {
        // Option 16 needs no input before confirmation.
        Compra.confirmado(Compra.pago(16, ""));
    }

    @Test
    public void tarjetaDeCreditoRechazadaPorElBanco() {
        Activity_Pago pago = Compra.pago(3, "");
        tarjetaDeCredito(pago, "123");
        // Bank approval is off here, so the card must be rejected with an alert that starts with
        // this text.
        assertTrue(Compra.alerta().startsWith("El banco no aprobó el pago"));
    }

    @Test
    public void tarjetaDeCreditoAprobada() {
        Backend.bancoAprueba(true);
        Activity_Pago pago = Compra.pago(3, "");
        tarjetaDeCredito(pago, "123");
        Compra.confirmado(pago);
    }

    @Test
    public void tarjetaDeCreditoConCvvCorto() {
        Activity_Pago pago = Compra.pago(3, "");
        tarjetaDeCredito(pago, "12");
        // A two-digit CVV is rejected with an alert of its own, not the bank's rejection.
        assertEquals("CVV inválido", Compra.alerta());
    }

    private static void tarjetaDeCredito(Activity_Pago pago, String cvv) {
        escribir(pago, R.id.TDCdato, "4111111111111111");
        // The expiry is picked by position (11 for the month, 12 for the year).
        Inicio.elegir(pago.findViewById(R.id.mesTDC), 11);
        Inicio.elegir(pago.findViewById(R.id.anoTDC), 12);
        escribir(pago, R.id.cvvTDC, cvv);
        pago.findViewById(R.id.confirmarMercantilTDC).performClick();
    }

    @Test
    public void escanearTarjetaLlenaLosCampos() {
        Activity_Pago pago = Compra.pago(3, "");
        pago.findViewById(R.id.scan).performClick();
        // The scanner must be launched for a result, and is answered with a Card whose expiry is
        // "08/29".
        Intent scanner = shadowOf(pago).getNextStartedActivityForResult().intent;
        assertEquals(ScanCardActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(pago).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("RESULT_PAYCARDS_CARD",
                new Card("4111111111111111", "MARIA PEREZ", "08/29")));
        // Dashes are removed before comparing, since the field may show the number grouped; the
        // expiry must appear as month "08" and the four-digit year "2029".
        assertEquals("4111111111111111", ((TextView) pago.findViewById(R.id.TDCdato)).getText().toString().replace("-", ""));
        assertEquals("08", ((TextView) pago.findViewById(R.id.mesTDC)).getText().toString());
        assertEquals("2029", ((TextView) pago.findViewById(R.id.anoTDC)).getText().toString());
    }

    @Test
    public void pagoMovilP2C() throws Exception {
        Backend.bancoAprueba(true);
        Activity_Pago pago = Compra.pago(1, "");
        // Option 1 first shows a dialog that must be accepted before the form can be filled.
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptar).performClick();
        Inicio.elegir(pago.findViewById(R.id.banco), "Banco del Tesoro");
        escribir(pago, R.id.referencia, "123456");
        pago.findViewById(R.id.confirmarP2C).performClick();
        Compra.confirmado(pago);
        String enviado = "";
        // The last message logged under "MABRACA JSON" that contains codBanco is taken as the
        // request; if none exists, the empty string fails to parse as JSON.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MABRACA JSON")) if (l.msg.contains("codBanco")) enviado = l.msg;
        // codBanco is sent encrypted, so it is decrypted with Encrypt_Fields before being compared
        // to the code expected for "Banco del Tesoro".
        assertEquals("0163", Encrypt_Fields.desencrypt_field(new JSONObject(enviado).getString("codBanco")));
    }

    @Test
    public void zelleConPagoRecibido() {
        Backend.bancoAprueba(true);
        Activity_Pago pago = Compra.pago(7, "");
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptar).performClick();
        escribir(pago, R.id.emailZelle, "maria@correo.example");
        escribir(pago, R.id.referenciaZelle, "ZL12345");
        pago.findViewById(R.id.confirmarZelle).performClick();
        // Zelle's confirmation must be a Dialog_recibidoZelle.
        assertTrue(Compra.confirmado(pago) instanceof Dialog_recibidoZelle);
    }

    @Test
    public void venmo() {
        Backend.bancoAprueba(true);
        Activity_Pago pago = Compra.pago(9, "");
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptar).performClick();
        escribir(pago, R.id.usuarioVenmo, "@maria");
        escribir(pago, R.id.referenciaVenmo, "VN1234");
        pago.findViewById(R.id.confirmarVenmo).performClick();
        Compra.confirmado(pago);
    }

    @Test
    public void ubiiApp() {
        Backend.bancoAprueba(true);
        Activity_Pago pago = Compra.pago(10, "");
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptar).performClick();
        escribir(pago, R.id.ciUbiiApp, "12345678");
        pago.findViewById(R.id.confirmarUbiiApp).performClick();
        Compra.confirmado(pago);
    }

    @Test
    public void pedidoGratisConCupon() {
        // With the coupon "GRATIS", option 3 must confirm without any card data.
        Compra.confirmado(Compra.pago(3, "GRATIS"));
    }

    @Test
    public void tarjetaDeDebitoConClaveTelefonica() {
        Backend.bancoAprueba(true);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fijo = new Location(LocationManager.GPS_PROVIDER);
        fijo.setLatitude(10.498);
        fijo.setLongitude(-66.851);
        // A GPS fix is set before Compra.pago, so a location is available when Activity_Pago
        // starts.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fijo);
        Activity_Pago pago = Compra.pago(2, "");
        Dialog mercantil = ShadowDialog.getLatestDialog();
        ((TextInputLayout) mercantil.findViewById(R.id.tarjeta)).getEditText().setText("501878123456789011");
        mercantil.findViewById(R.id.confirmarMercantil).performClick();
        assertTrue(Espera.hasta(() -> pago.findViewById(R.id.tddMercantil).getVisibility() == View.VISIBLE, 20000));
        Inicio.elegir(pago.findViewById(R.id.mes), 7);
        Inicio.elegir(pago.findViewById(R.id.ano), 13);
        Inicio.elegir(pago.findViewById(R.id.cuenta), 0);
        escribir(pago, R.id.cvv, "321");
        escribir(pago, R.id.clave, "1234");
        // confirmarMercantil is clicked a second time, now on the activity, to pay with the month,
        // year, account, CVV and phone key.
        pago.findViewById(R.id.confirmarMercantil).performClick();
        Compra.confirmado(pago);
    }

    @Test
    public void tarjetaInternacionalValidadaConElCargoDelBanco() {
        Backend.bancoAprueba(true);
        Activity_Pago pago = Compra.pago(8, "");
        escribir(pago, R.id.clienteTDCI, "Maria Perez");
        escribir(pago, R.id.TDCdatoTDCI, "4111111111111111");
        Inicio.elegir(pago.findViewById(R.id.mesTDCI), 7);
        Inicio.elegir(pago.findViewById(R.id.anoTDCI), 13);
        escribir(pago, R.id.cvvTDCI, "321");
        Inicio.elegir(pago.findViewById(R.id.paisTDCI), 1);
        escribir(pago, R.id.estadoTDCI, "Florida");
        escribir(pago, R.id.ciudadTDCI, "Miami");
        escribir(pago, R.id.avenidaTDCI, "1 Ocean Dr");
        escribir(pago, R.id.zipcodeTDCI, "33139");
        // The bank's small validation charge reaches the card holder's statement (the stand-in's console).
        ByteArrayOutputStream extracto = new ByteArrayOutputStream();
        PrintStream consola = System.out;
        System.setOut(new PrintStream(extracto, true));
        try {
            pago.findViewById(R.id.confirmarTDCI).performClick();
            assertTrue(Espera.hasta(() -> extracto.toString().contains("[bank] validation charge"), 20000));
        } finally {
            System.setOut(consola);
        }
        // The groups take the integer and decimal parts of the charge, which are joined for the
        // amount dialog: "$1,23" becomes "123".
        Matcher cargo = Pattern.compile("validation charge .*: \\$(\\d+),(\\d+)").matcher(extracto.toString());
        assertTrue(cargo.find());
        // The amount dialog is awaited separately, since it opens after the charge is printed.
        assertTrue(Espera.hasta(() -> ShadowDialog.getLatestDialog().findViewById(R.id.monto) != null, 20000));
        Dialog monto = ShadowDialog.getLatestDialog();
        ((EditText) monto.findViewById(R.id.monto)).setText(cargo.group(1) + cargo.group(2));
        monto.findViewById(R.id.aceptar).performClick();
        Compra.confirmado(pago);
    }
}

/*
 * Drives the registration screen end to end against the local Backend. One test registers, logs in
 * and reads the saved profile back. The others open the form from the login screen to check the
 * map address search, the current-location button with location turned off, and password
 * confirmation. Backend starts once for the class, and Sesion.dispositivo runs before every test.
 * Helpers open screens by clicking through, so each activity gets the intent its caller really
 * builds.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Sesion;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Activity_RegisterTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void dispositivo() {
        Sesion.dispositivo();
    }

    /**
     * Number of suggestions the drop-down with this id offers, read from its adapter's count, so a
     * list that never loaded gives 0.
     */
    private static int opciones(Activity_Register r, int id) {
        return ((AutoCompleteTextView) r.findViewById(id)).getAdapter().getCount();
    }

    @Test
    public void registrarse() throws Exception {
        // MD5 of "clave265" is 005b6a61...: login sends both leading zeros of the 32-digit hash
        Activity_Register r = Sesion.registrar("ana gomez", "clave265", "ana@correo.example");
        assertEquals(3, opciones(r, R.id.estado));
        assertEquals(4, opciones(r, R.id.urbanizacion));
        assertEquals("Caracas", ((AutoCompleteTextView) r.findViewById(R.id.ciudad)).getText().toString());
        assertEquals("Chacao", ((AutoCompleteTextView) r.findViewById(R.id.municipio)).getText().toString());
        assertEquals("Av. Francisco de Miranda",
                ((TextInputLayout) r.findViewById(R.id.calle)).getEditText().getText().toString());
        // Sesion.alerta reads an alert as title, " / ", text, so this waits up to 20 s for the
        // success title; the message argument shows whichever alert appeared if the wait times
        // out.
        assertTrue(Sesion.alerta(), Espera.hasta(() -> Sesion.alerta().startsWith("Registro / Registro exitoso"), 20000));
        // Confirming the success alert sends the user to the login screen, which is caught as the
        // activity's next started intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Intent login = shadowOf(r).getNextStartedActivity();
        assertEquals(Activity_Login.class.getName(), login.getComponent().getClassName());

        // Logs in through that intent; the stored user is JSON under "user" in the "info"
        // preferences, which Gson turns back into a UserModel here.
        Sesion.entrar(login, "ana gomez", "clave265");
        UserModel u = new Gson().fromJson(RuntimeEnvironment.getApplication()
                .getSharedPreferences("info", Context.MODE_PRIVATE).getString("user", ""), UserModel.class);
        // The saved profile carries the backend's data rather than the typed login: the accented,
        // capitalised name, the ID, the birthday, an image path built from the user's id, and the
        // first saved address.
        assertEquals("Ana Gómez", u.getName());
        assertEquals("V-20123456", u.getCi());
        assertEquals("14/03/1995", u.getBirthday());
        assertTrue(u.getImage(), u.getImage().contains("/img/perfil-" + u.getId()));
        assertEquals("Chacao", u.getDirectionList().get(0).getMunicipio());
    }

    /**
     * Opens login, taps its register button and builds the register activity from the intent that
     * tap started.
     */
    private static Activity_Register abrir() {
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        login.findViewById(R.id.registrar).performClick();
        return Robolectric.buildActivity(Activity_Register.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** The device's geocoder: the same answers for every Geocoder (Robolectric keeps them per instance). */
    @Implements(Geocoder.class)
    public static class GeocoderDelDispositivo {
        /**
         * Static, so every Geocoder instance the activity creates returns the same list; a test
         * must assign it before it triggers a lookup.
         */
        static List<Address> direcciones = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitud, double longitud, int maximo) {
            return direcciones;
        }

        @Implementation
        protected void getFromLocationName(String nombre, int maximo, Geocoder.GeocodeListener oyente) {
            oyente.onGeocode(direcciones);
        }
    }

    @Test
    @Config(shadows = GeocoderDelDispositivo.class)
    public void otraDireccionEnElMapa() {
        Activity_Register r = abrir();
        // The form must be on screen before its buttons are used; the wait allows up to 20 s.
        assertTrue(Espera.hasta(() -> r.findViewById(R.id.layout).isShown(), 20000));
        Address a = new Address(new Locale("es", "VE"));
        a.setCountryCode("VE");
        a.setAddressLine(0, "Av. Bolívar Norte, Valencia");
        a.setAdminArea("Carabobo");
        a.setSubAdminArea("Naguanagua");
        a.setLocality("Valencia");
        a.setLatitude(10.189);
        a.setLongitude(-68.004);
        // A single address in Carabobo. Its admin area and sub-admin area are what the accepted
        // map point must copy into the state and municipality fields.
        GeocoderDelDispositivo.direcciones = Collections.singletonList(a);
        r.findViewById(R.id.direccionOtra).performClick();
        EditText busqueda = r.findViewById(R.id.places_autocomplete_search_input);
        busqueda.setText("Av. Bolívar Norte");
        // Submitting through the keyboard's search action runs the place search, which reaches the
        // shadow above and leads to a map dialog.
        busqueda.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Espera.hasta(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.map_view) != null, 10000));
        Dialog mapa = ShadowDialog.getLatestDialog();
        // Accepting closes the map, fills state and municipality from the address, and makes the
        // inline map on the form visible.
        mapa.findViewById(R.id.aceptar).performClick();
        assertFalse(mapa.isShowing());
        assertEquals("Carabobo", ((AutoCompleteTextView) r.findViewById(R.id.estado)).getText().toString());
        assertEquals("Naguanagua", ((AutoCompleteTextView) r.findViewById(R.id.municipio)).getText().toString());
        assertEquals(View.VISIBLE, r.findViewById(R.id.mapa).getVisibility());
    }

    @Test
    public void ubicacionActualConLaUbicacionDelTelefonoApagada() {
        Activity_Register r = abrir();
        assertTrue(Espera.hasta(() -> r.findViewById(R.id.layout).isShown(), 20000));
        LocationManager lm = (LocationManager) r.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off so the screen has no source for a position.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Button actual = r.findViewById(R.id.direccionActual);
        actual.performClick();
        // With no provider, the tap leaves the button enabled and keeps its original label, so no
        // location request was started.
        assertTrue(actual.isEnabled());
        assertEquals("Utilizar ubicación actual", actual.getText().toString());
    }

    @Test
    public void confirmacionDistintaNoEnvia() {
        Activity_Register r = abrir();
        Sesion.escribir(r, R.id.password, "clave456");
        Sesion.escribir(r, R.id.passwordConfirm, "clave465");
        // The mismatch error appears while typing, before any submit.
        assertEquals("La confirmación no coincide con su contraseña",
                ((TextInputLayout) r.findViewById(R.id.passwordConfirm)).getError().toString());
        r.findViewById(R.id.submit).performClick();
        // The submit is refused with an alert whose text part is empty, and the registration
        // dialog held by Activity_Register is not shown.
        assertEquals("Debes completar todos los campos / ", Sesion.alerta());
        assertFalse(Activity_Register.getDialog().isShowing());
    }
}

package com.pridavex.ubiimarketp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.pridavex.ubiimarketp.Activities.Activity_Login;
import com.pridavex.ubiimarketp.Activities.Activity_Register;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import standin.host.Anfitrion;

/**
 * Logging in through the app's own Activity_Login against the stand-in backend: the catalogue's user
 * (USUARIO/CLAVE) or one registered through the app's /Registry.
 */
public final class Sesion {

    public static final String USUARIO = "maria";
    public static final String CLAVE = "clave123";

    private Sesion() {
    }

    /** What a device has before the app runs: providers started, permissions given, a device id (null under Robolectric). */
    public static void dispositivo() {
        Anfitrion.arrancar();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Opens Activity_Login with the calling screen's Intent (null: as opened alone), types and taps "Iniciar sesión". */
    public static Activity_Login escribir(Intent aLogin, String usuario, String clave) {
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class, aLogin).setup().get();
        ((EditText) login.findViewById(R.id.inputusuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.inputcontrasena)).setText(clave);
        login.findViewById(R.id.btnIniciarS).performClick();
        return login;
    }

    /** Logs in and waits until the login screen goes on (starts a screen or finishes); returns what it started, or null. */
    public static Intent entrar(Intent aLogin, String usuario, String clave) {
        Activity_Login login = escribir(aLogin, usuario, clave);
        assertTrue("login of " + usuario, Espera.hasta(() -> login.isFinishing()
                || shadowOf(login).peekNextStartedActivity() != null, 20000));
        return shadowOf(login).getNextStartedActivity();
    }

    /** The catalogue's user, logged in from Login opened alone; returns the Intent to Activity_NuevoEscritorio. */
    public static Intent entrar() {
        return entrar(null, USUARIO, CLAVE);
    }

    /** The next screen the activity started of that class (skipping others, e.g. permission requests). */
    public static Intent siguiente(Activity a, Class<?> clase) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(clase.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + clase.getSimpleName());
    }

    /** The text of the alert (SweetAlertDialog) shown last: title, then content. */
    public static String alerta() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView titulo = d == null ? null : d.findViewById(R.id.title_text);
        TextView texto = d == null ? null : d.findViewById(R.id.content_text);
        return titulo == null ? "" : titulo.getText() + " / " + (texto == null ? "" : texto.getText());
    }

    /** Types into the EditText of a TextInputLayout (or an EditText) found by id. */
    public static void escribir(Activity a, int id, String texto) {
        View v = a.findViewById(id);
        (v instanceof TextInputLayout ? ((TextInputLayout) v).getEditText() : (EditText) v).setText(texto);
    }

    /** Where the device is: the platform's location (GPS provider) and what the screen's Geocoder says of it. */
    public static void ubicacion(Geocoder g, double lat, double lng, String estado, String municipio, String ciudad,
            String calle) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        Address a = new Address(Locale.getDefault());
        a.setAdminArea(estado);
        a.setSubAdminArea(municipio);
        a.setLocality(ciudad);
        a.setThoroughfare(calle);
        a.setLatitude(lat);
        a.setLongitude(lng);
        shadowOf(g).setFromLocation(Collections.singletonList(a));
    }

    /** Taps the view that opens Photo's picker, picks foto() in the cropper stand-in and hands its result back. */
    public static void elegirFoto(Activity a, View toque) throws IOException {
        toque.performClick();
        Intent recortar = siguiente(a, CropImageActivity.class);
        Activity recorte = Robolectric.buildActivity(CropImageActivity.class, recortar).setup().get();
        shadowOf(recorte).receiveResult(shadowOf(recorte).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(foto()));
        shadowOf(a).receiveResult(recortar, shadowOf(recorte).getResultCode(), shadowOf(recorte).getResultIntent());
    }

    /** A photo as the system picker hands it: an image file's Uri. */
    private static Uri foto() throws IOException {
        File f = File.createTempFile("foto", ".png");
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Picks a date in the DatePickerDialog shown last and taps its OK. */
    public static void fecha(int anio, int mes, int dia) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(anio, mes, dia);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a user through Login's "Registrarse" and Activity_Register's form (photo, date, current location in
     * Chacao); returns the Register screen after its tap on "Registrarse" (the reply comes as an alert).
     */
    public static Activity_Register registrar(String usuario, String clave, String correo) throws Exception {
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        login.findViewById(R.id.registrar).performClick();
        Activity_Register r = Robolectric.buildActivity(Activity_Register.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertTrue(Espera.hasta(() -> r.findViewById(R.id.layout).isShown(), 20000));
        ImageView imagen = r.findViewById(R.id.img_profile);
        elegirFoto(r, imagen);
        assertTrue(Espera.hasta(() -> imagen.getDrawable() != null, 10000));
        escribir(r, R.id.username, usuario);
        escribir(r, R.id.password, clave);
        escribir(r, R.id.passwordConfirm, clave);
        escribir(r, R.id.name, "Ana");
        escribir(r, R.id.lastname, "Gómez");
        escribir(r, R.id.ci, "20123456");
        escribir(r, R.id.email, correo);
        escribir(r, R.id.phone, "04141234567");
        ((TextInputLayout) r.findViewById(R.id.fecha)).getEditText().performClick();
        fecha(1995, 2, 14);
        Field g = Activity_Register.class.getDeclaredField("geocoder");
        g.setAccessible(true);
        ubicacion((Geocoder) g.get(r), 10.4961, -66.8537, "Distrito Capital", "Chacao", "Caracas", "Av. Francisco de Miranda");
        r.findViewById(R.id.direccionActual).performClick();
        escribir(r, R.id.addressName, "Casa");
        escribir(r, R.id.urbanizacionT, "Altamira");
        escribir(r, R.id.edificio, "Torre Sur");
        escribir(r, R.id.casa, "Frente al parque");
        r.findViewById(R.id.submit).performClick();
        return r;
    }
}

package com.pridavex.ubiimarketp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.pridavex.ubiimarketp.Activities.Activity_Login;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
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
}

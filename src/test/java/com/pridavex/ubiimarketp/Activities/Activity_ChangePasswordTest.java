/*
 * Robolectric tests of the password change screen, run against a backend started once for the
 * class, with Sesion.dispositivo run before each test. One test registers a user, signs in,
 * changes the password with a 60-day expiry, then clears stored session data. It then checks that
 * the old password is refused and the new one accepted. The other checks that a too-short password
 * with no expiry chosen only shows field errors and opens no dialog.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;

import com.google.android.material.textfield.TextInputLayout;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.Inicio;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Sesion;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Activity_ChangePasswordTest {

    @BeforeClass
    public static void backend() {
        // Started once for the whole class, so both tests share the same backend and its data.
        Backend.start();
    }

    @Before
    public void dispositivo() {
        Sesion.dispositivo();
    }

    @Test
    public void cambiarContrasena() throws Exception {
        Activity_Register r = Sesion.registrar("rosa diaz", "clave456", "rosa@correo.example");
        // The reply comes from the backend, so the condition is given up to 20000 ms to hold.
        assertTrue(Espera.hasta(() -> Sesion.alerta().startsWith("Registro / Registro exitoso"), 20000));
        // The success dialog is confirmed before the register screen's next started activity is
        // fetched and handed to Sesion.entrar for sign-in.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Sesion.entrar(shadowOf(r).getNextStartedActivity(), "rosa diaz", "clave456");

        Activity_ChangePassword cambio = Robolectric.buildActivity(Activity_ChangePassword.class).setup().get();
        Sesion.escribir(cambio, R.id.password, "nueva789");
        Sesion.escribir(cambio, R.id.passwordConfirm, "nueva789");
        Inicio.elegir(cambio.findViewById(R.id.caduca), "60");
        cambio.findViewById(R.id.guardar).performClick();
        assertTrue(Sesion.alerta(), Espera.hasta(() -> Sesion.alerta().startsWith("Cambio de contraseña exitosa"), 20000));
        // After a successful save the password field is expected to be empty.
        assertEquals("", ((TextInputLayout) cambio.findViewById(R.id.password)).getEditText().getText().toString());

        // Clearing the "info" preferences, where the signed-in user is kept, drops the session so
        // both passwords are checked afresh.
        RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit().clear().commit();
        Sesion.escribir(null, "rosa diaz", "clave456");
        // The old password must now be refused with this exact alert.
        assertTrue(Espera.hasta(() -> Sesion.alerta().equals("Error / Usuario o contraseña incorrectos"), 20000));
        Sesion.entrar(null, "rosa diaz", "nueva789");
    }

    @Test
    public void contrasenaCortaYSinCaducidadNoEnvia() {
        Sesion.entrar();
        Activity_ChangePassword cambio = Robolectric.buildActivity(Activity_ChangePassword.class).setup().get();
        Sesion.escribir(cambio, R.id.password, "abc");
        Sesion.escribir(cambio, R.id.passwordConfirm, "abc");
        // The latest dialog is recorded so the final assertion can prove the click opened no new
        // one.
        Dialog antes = ShadowDialog.getLatestDialog();
        cambio.findViewById(R.id.guardar).performClick();
        // "abc" has 3 characters, below the minimum of 4. The expected text ends with two spaces,
        // exactly as the screen sets it.
        assertEquals("La contraseña debe contener entre 4 a 15 digitos.  ",
                ((TextInputLayout) cambio.findViewById(R.id.password)).getError().toString());
        assertEquals("Seleccione el dia de caducidad",
                ((MaterialBetterSpinner) cambio.findViewById(R.id.caduca)).getError().toString());
        assertSame(antes, ShadowDialog.getLatestDialog());
    }
}

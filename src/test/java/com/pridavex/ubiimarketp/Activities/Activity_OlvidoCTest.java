/*
 * Tests password recovery from the login screen. abrir builds Activity_Login, taps olvidoC and
 * builds Activity_OlvidoC from the intent that tap started. escribir fills the edit text inside a
 * dialog's TextInputLayout. The full test registers an account and asks for a code, then reads the
 * code the backend prints to System.out. It passes that code through DialogToken and
 * Dialog_Password, and finally logs in with the new password.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.LoadDialogs.DialogToken;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_Password;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Sesion;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Activity_OlvidoCTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void dispositivo() {
        Sesion.dispositivo();
    }

    private static Activity_OlvidoC abrir() {
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        login.findViewById(R.id.olvidoC).performClick();
        return Robolectric.buildActivity(Activity_OlvidoC.class,
                Sesion.siguiente(login, Activity_OlvidoC.class)).setup().get();
    }

    private static void escribir(Dialog d, int id, String texto) {
        ((TextInputLayout) d.findViewById(id)).getEditText().setText(texto);
    }

    @Test
    public void recuperarContrasena() throws Exception {
        // The account is created first, so the recovery has an existing email to send to.
        Sesion.registrar("luis perez", "clave456", "luis@correo.example");
        assertTrue(Espera.hasta(() -> Sesion.alerta().startsWith("Registro / Registro exitoso"), 20000));
        Activity_OlvidoC olvido = abrir();
        Sesion.escribir(olvido, R.id.email, "luis@correo.example");
        // System.out is swapped for a buffer only while send runs, and it is restored in finally
        // so a failed wait does not leave output redirected.
        PrintStream antes = System.out;
        ByteArrayOutputStream correo = new ByteArrayOutputStream();
        System.setOut(new PrintStream(correo, true));
        try {
            olvido.findViewById(R.id.send).performClick();
            assertTrue(Espera.hasta(() -> Sesion.alerta().startsWith("Te enviamos un código"), 20000));
        } finally {
            System.setOut(antes);
        }
        // The code is the run of digits after the printed token line; find fails the test if
        // nothing matching was printed.
        Matcher token = Pattern.compile("token for luis perez: (\\d+)").matcher(correo.toString());
        assertTrue(token.find());
        // Confirming the first alert is what opens DialogToken.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Dialog paso2 = ShadowDialog.getLatestDialog();
        assertTrue(paso2 instanceof DialogToken);
        escribir(paso2, R.id.token, token.group(1));
        paso2.findViewById(R.id.send).performClick();
        // Dialog_Password appears only after the token has been accepted, so the test waits for
        // it.
        assertTrue(Espera.hasta(() -> ShadowDialog.getLatestDialog() instanceof Dialog_Password, 20000));
        Dialog paso3 = ShadowDialog.getLatestDialog();
        escribir(paso3, R.id.password, "nueva789");
        escribir(paso3, R.id.passwordConfirm, "nueva789");
        paso3.findViewById(R.id.send).performClick();
        assertTrue(Espera.hasta(() -> Sesion.alerta().startsWith("Tu contraseña fue actualizada"), 20000));
        // Confirming the success alert starts Activity_Login, and that intent is reused so the new
        // password is tried on the same screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Intent login = shadowOf(olvido).getNextStartedActivity();
        assertEquals(Activity_Login.class.getName(), login.getComponent().getClassName());

        assertEquals(Activity_NuevoEscritorio.class.getName(),
                Sesion.entrar(login, "luis perez", "nueva789").getComponent().getClassName());
    }

    @Test
    public void correoInvalidoNoEnvia() {
        Activity_OlvidoC olvido = abrir();
        // An email with nothing after the @ is rejected on the field, and no dialog is opened.
        Sesion.escribir(olvido, R.id.email, "luis@");
        olvido.findViewById(R.id.send).performClick();
        assertEquals("Ingrese un correo electrónico válido.",
                ((TextInputLayout) olvido.findViewById(R.id.email)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }
}

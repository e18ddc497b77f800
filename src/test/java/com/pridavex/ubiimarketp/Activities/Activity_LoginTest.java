/*
 * Exercises login against the backend in four cases: a normal sign-in, a sign-in forced by a guest
 * opening the cart, a wrong password, and a username rejected before it is sent.
 * Sesion.dispositivo runs before each test. Results are checked through the "info" shared
 * preferences, where a successful login stores the user as JSON under "user".
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.LoadDialogs.DialogLogin;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Sesion;
import com.pridavex.ubiimarketp.SesionCliente;
import com.pridavex.ubiimarketp.TiendaCliente;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Activity_LoginTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void dispositivo() {
        Sesion.dispositivo();
    }

    /**
     * Reads the same "info" preferences the app writes, through the Robolectric application
     * context.
     */
    private static SharedPreferences info() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);
    }

    @Test
    public void iniciarSesion() {
        // Sesion.entrar returns the intent started after login, and that intent must lead to the
        // home activity.
        Intent siguiente = Sesion.entrar();
        assertEquals(Activity_NuevoEscritorio.class.getName(), siguiente.getComponent().getClassName());
        // The stored profile must carry the birthday and the alias of the first saved address, not
        // only the email.
        UserModel u = new Gson().fromJson(info().getString("user", ""), UserModel.class);
        assertEquals("maria@correo.example", u.getEmail());
        assertEquals("20/05/1990", u.getBirthday());
        assertEquals("Casa", u.getDirectionList().get(0).getAlias());
    }

    @Test
    public void iniciarSesionDesdeElCarritoDelInvitado() {
        // As a guest, adding a pizza and pressing the cart button opens DialogLogin instead of the
        // cart.
        SesionCliente.abrirApp();
        ActivityController<Activity_Restaurant_Menu> control = TiendaCliente.menu(1);
        Activity_Restaurant_Menu menu = control.get();
        TiendaCliente.fila(menu.findViewById(R.id.lv1), "Pizza Pepperoni").findViewById(R.id.fotoView).performClick();
        Activity_DetalleComida detalle = TiendaCliente.abrir(Activity_DetalleComida.class,
                shadowOf(menu).getNextStartedActivity());
        detalle.findViewById(R.id.agregar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptar).performClick();
        control.pause().resume();
        menu.findViewById(R.id.action_button).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof DialogLogin);
        ((EditText) login.findViewById(R.id.inputusuario)).setText(Sesion.USUARIO);
        ((EditText) login.findViewById(R.id.inputcontrasena)).setText(Sesion.CLAVE);
        login.findViewById(R.id.btnIniciarS).performClick();
        // The test waits for the dialog to close before checking that the user and a
        // metodoDelivery of "2" are in "info".
        assertTrue(Espera.hasta(() -> !login.isShowing(), 20000));
        assertTrue(info().getString("user", "").contains("maria@correo.example"));
        assertEquals("2", info().getString("metodoDelivery", ""));
    }

    @Test
    public void contrasenaIncorrectaMuestraElMensaje() {
        // A wrong password must produce the backend's error alert and leave no "user" key behind.
        Sesion.escribir(null, Sesion.USUARIO, "clave124");
        assertTrue(Espera.hasta(() -> Sesion.alerta().equals("Error / Usuario o contraseña incorrectos"), 20000));
        assertFalse(info().contains("user"));
    }

    @Test
    public void usuarioCortoNoEnvia() {
        // A three-letter username is rejected on the field itself, and getLatestDialog staying
        // null shows that no dialog was opened for a request.
        Activity_Login login = Sesion.escribir(null, "mar", Sesion.CLAVE);
        assertEquals("Ingrese un usuario válido",
                ((EditText) login.findViewById(R.id.inputusuario)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }
}

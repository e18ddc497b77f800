package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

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
import org.robolectric.shadows.ShadowDialog;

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

    private static int opciones(Activity_Register r, int id) {
        return ((AutoCompleteTextView) r.findViewById(id)).getAdapter().getCount();
    }

    @Test
    public void registrarse() throws Exception {
        Activity_Register r = Sesion.registrar("ana gomez", "clave456", "ana@correo.example");
        assertEquals(3, opciones(r, R.id.estado));
        assertEquals(4, opciones(r, R.id.urbanizacion));
        assertEquals("Caracas", ((AutoCompleteTextView) r.findViewById(R.id.ciudad)).getText().toString());
        assertEquals("Chacao", ((AutoCompleteTextView) r.findViewById(R.id.municipio)).getText().toString());
        assertEquals("Av. Francisco de Miranda",
                ((TextInputLayout) r.findViewById(R.id.calle)).getEditText().getText().toString());
        assertTrue(Sesion.alerta(), Espera.hasta(() -> Sesion.alerta().startsWith("Registro / Registro exitoso"), 20000));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Intent login = shadowOf(r).getNextStartedActivity();
        assertEquals(Activity_Login.class.getName(), login.getComponent().getClassName());

        Sesion.entrar(login, "ana gomez", "clave456");
        UserModel u = new Gson().fromJson(RuntimeEnvironment.getApplication()
                .getSharedPreferences("info", Context.MODE_PRIVATE).getString("user", ""), UserModel.class);
        assertEquals("Ana Gómez", u.getName());
        assertEquals("V-20123456", u.getCi());
        assertEquals("14/03/1995", u.getBirthday());
        assertTrue(u.getImage(), u.getImage().contains("/img/perfil-" + u.getId()));
        assertEquals("Chacao", u.getDirectionList().get(0).getMunicipio());
    }

    @Test
    public void confirmacionDistintaNoEnvia() {
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        login.findViewById(R.id.registrar).performClick();
        Activity_Register r = Robolectric.buildActivity(Activity_Register.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        Sesion.escribir(r, R.id.password, "clave456");
        Sesion.escribir(r, R.id.passwordConfirm, "clave465");
        assertEquals("La confirmación no coincide con su contraseña",
                ((TextInputLayout) r.findViewById(R.id.passwordConfirm)).getError().toString());
        r.findViewById(R.id.submit).performClick();
        assertEquals("Debes completar todos los campos / ", Sesion.alerta());
        assertTrue(!Activity_Register.getDialog().isShowing());
    }
}

package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.pridavex.ubiimarketp.Sesion;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void iniciarSesion() {
        Intent siguiente = Sesion.entrar();
        assertEquals(Activity_NuevoEscritorio.class.getName(), siguiente.getComponent().getClassName());
        String user = RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE)
                .getString("user", "");
        assertTrue(user, user.contains("maria@correo.example"));
    }
}

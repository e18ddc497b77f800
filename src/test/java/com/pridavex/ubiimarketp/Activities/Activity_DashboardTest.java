/*
 * Robolectric tests of the state-choice screen. Choosing "Carabobo" and tapping enter starts
 * Activity_NuevoEscritorio with extra "intent" set to "0". It also stores the state's id under
 * "estadoSeleccionado" in the "direccion" preferences. Opening the screen again once a state is
 * stored finishes it at once and moves on. Tapping enter with no choice shows the error text and
 * starts nothing.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pridavex.ubiimarketp.Inicio;
import com.pridavex.ubiimarketp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/** Choosing the state to shop in, on the screen Splash opens with the backend's states. */
@RunWith(RobolectricTestRunner.class)
public class Activity_DashboardTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void eligeEstadoYEntraAlInicio() {
        Activity_Dashboard dashboard = Inicio.dashboard();
        Inicio.elegir(dashboard.findViewById(R.id.estado), "Carabobo");
        dashboard.findViewById(R.id.ingresar).performClick();

        Intent inicio = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Activity_NuevoEscritorio.class.getName(), inicio.getComponent().getClassName());
        assertEquals("0", inicio.getStringExtra("intent"));
        // The state's id, not its name, is stored: Carabobo maps to "2" in the backend's state
        // list.
        assertEquals("2", dashboard.getSharedPreferences("direccion", Context.MODE_PRIVATE)
                .getString("estadoSeleccionado", ""));
    }

    @Test
    public void estadoYaElegidoPasaDirectoAlInicio() {
        Activity_Dashboard primera = Inicio.dashboard();
        // No enter tap follows, so the test relies on the choice alone being stored for the next
        // dashboard to skip ahead.
        Inicio.elegir(primera.findViewById(R.id.estado), "Zulia");
        Activity_Dashboard luego = Inicio.dashboard();

        assertTrue(luego.isFinishing());
        assertEquals(Activity_NuevoEscritorio.class.getName(),
                shadowOf(luego).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sinEstadoMuestraError() {
        Activity_Dashboard dashboard = Inicio.dashboard();
        dashboard.findViewById(R.id.ingresar).performClick();

        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.errorText).getVisibility());
        // Null means the click started no activity.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }
}

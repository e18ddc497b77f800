/*
 * Robolectric test of the saved addresses screen. It signs in as "jose", waits for the list to
 * hold two addresses, and deletes "Oficina" at position 1 after confirming the prompt. It then
 * checks that one address remains both on screen and in the user JSON in the "info" preferences.
 * It also checks that the last remaining row hides its delete button.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Activity_DireccionesTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void dispositivo() {
        Sesion.dispositivo();
    }

    /**
     * A RecyclerView creates child views only after measure and layout, so the list is forced to
     * exactly 480 by 2000 pixels before child i is read. getChildAt counts only laid-out children,
     * so i must fall within the rows that fit.
     */
    private static View fila(RecyclerView lista, int i) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 2000);
        return lista.getChildAt(i);
    }

    @Test
    public void listarYEliminarDireccion() {
        Sesion.entrar(null, "jose", "clave123");
        Activity_Direcciones a = Robolectric.buildActivity(Activity_Direcciones.class).setup().get();
        RecyclerView lista = a.findViewById(R.id.rvDireccion);
        // The adapter appears only once the backend replies, so the wait covers both a null
        // adapter and a partial count.
        assertTrue(Espera.hasta(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 2, 20000));
        View oficina = fila(lista, 1);
        assertEquals("Oficina", ((TextView) oficina.findViewById(R.id.alias)).getText().toString());
        assertTrue(((TextView) oficina.findViewById(R.id.direccion)).getText().toString().contains("Torre Norte"));
        oficina.findViewById(R.id.eliminar).performClick();
        assertEquals("Eliminar / ¿Deseas eliminar la dirección Oficina?", Sesion.alerta());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        assertTrue(Espera.hasta(() -> lista.getAdapter().getItemCount() == 1
                && a.findViewById(R.id.mainView).getVisibility() == View.VISIBLE, 20000));
        // With only one address left, its row hides the delete button.
        assertEquals(View.GONE, fila(lista, 0).findViewById(R.id.eliminar).getVisibility());
        UserModel u = new Gson().fromJson(a.getSharedPreferences("info", Context.MODE_PRIVATE).getString("user", ""),
                UserModel.class);
        // The stored user must also lose the deleted address, leaving only "Casa".
        assertEquals(1, u.getDirectionList().size());
        assertEquals("Casa", u.getDirectionList().get(0).getAlias());
    }
}

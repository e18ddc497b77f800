/*
 * Checks search results from the home screen. buscar opens the home for a state, submits the query
 * in its search view and builds the results activity from the intent the home started. One test
 * follows a found store into its menu, and the other checks the message shown when nothing
 * matches.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.Inicio;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Model.RestaurantModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.backend.Backend;

/** Searching from the home (Activity_Restaurante, /BusquedaAvanzada). */
@RunWith(RobolectricTestRunner.class)
public class Activity_RestauranteTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    private static Activity_Restaurante buscar(String texto) {
        Activity_NuevoEscritorio inicio = Inicio.inicio("Distrito Capital");
        inicio.findViewById(R.id.busqueda).performClick();
        ((SearchView) inicio.findViewById(R.id.search_view)).setQuery(texto, true);
        return Robolectric.buildActivity(Activity_Restaurante.class, shadowOf(inicio).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void busquedaMuestraLasTiendasHalladas() {
        Activity_Restaurante resultados = buscar("hamburguesa");
        RecyclerView lista = resultados.findViewById(R.id.lv1);
        // The progress layout is hidden once the search has answered; the rows are read only after
        // that.
        assertTrue(Espera.hasta(() -> resultados.findViewById(R.id.progressLayout).getVisibility() == View.GONE, 20000));

        Inicio.filas(lista);
        List<String> tiendas = Inicio.textos(lista);
        assertTrue(tiendas.toString(), tiendas.contains("Burger Central"));
        assertFalse(tiendas.contains("Pizzería Napoli"));
        // Tapping a store's banner opens its menu and stores the chosen store as JSON under
        // "restaurante" in "info"; here that store has id 2.
        Inicio.fila(lista, "Burger Central").findViewById(R.id.banner).performClick();
        assertEquals(Activity_Restaurant_Menu.class.getName(),
                shadowOf(resultados).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, new Gson().fromJson(resultados.getSharedPreferences("info", Context.MODE_PRIVATE)
                .getString("restaurante", ""), RestaurantModel.class).getId());
    }

    @Test
    public void busquedaSinResultadosMuestraElMensaje() {
        Activity_Restaurante resultados = buscar("sushi");
        TextView sinResultados = resultados.findViewById(R.id.sinResultados);

        assertTrue(Espera.hasta(() -> sinResultados.getVisibility() == View.VISIBLE, 20000));
        // The message quotes the searched text back inside double quotes.
        assertEquals("No encontramos resultados para \"sushi\"", sinResultados.getText().toString());
    }
}

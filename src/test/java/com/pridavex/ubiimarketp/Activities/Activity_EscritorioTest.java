/*
 * Checks the Restaurantes category screen against the backend's catalogue: which stores and store
 * types it lists, where tapping a store or a type leads, and what the tab at index 3 starts. Each
 * test builds the screen with Inicio.escritorio and reads the started intents and the "info"
 * shared preferences. Only the type search builds its result screen, from the captured intent.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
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

import java.util.Arrays;
import java.util.List;

import standin.backend.Backend;

/** A category's stores (Activity_Escritorio, from the home's tile) against the backend's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class Activity_EscritorioTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void categoriaMuestraSusTiendas() {
        Activity_Escritorio escritorio = Inicio.escritorio("Restaurantes");

        Inicio.filas(escritorio.findViewById(R.id.restaurantRecycler));
        List<String> tiendas = Inicio.textos(escritorio.findViewById(R.id.restaurantRecycler));
        // The list must include both restaurants and leave out the market; on failure the message
        // shows the whole list.
        assertTrue(tiendas.toString(), tiendas.containsAll(Arrays.asList("Pizzería Napoli", "Burger Central")));
        assertFalse(tiendas.contains("Mercado La Esquina"));
        // The store-type row is compared in full, so both order and count matter.
        assertEquals(Arrays.asList("Pizzas", "Hamburguesas"), Inicio.textos(escritorio.findViewById(R.id.rvTipos)));
        assertEquals(View.VISIBLE, escritorio.findViewById(R.id.imageSlider).getVisibility());

        Inicio.tocar(escritorio.findViewById(R.id.restaurantRecycler), "Burger Central");
        Intent menu = shadowOf(escritorio.getApplication()).getNextStartedActivity();
        assertEquals(Activity_Restaurant_Menu.class.getName(), menu.getComponent().getClassName());
        // Tapping a store saves it as RestaurantModel JSON under "restaurante" in "info", and the
        // saved id must be 2.
        assertEquals(2, new Gson().fromJson(escritorio.getSharedPreferences("info", Context.MODE_PRIVATE)
                .getString("restaurante", ""), RestaurantModel.class).getId());
    }

    @Test
    public void clasificacionBuscaSusTiendas() {
        Activity_Escritorio escritorio = Inicio.escritorio("Restaurantes");
        Inicio.tocar(escritorio.findViewById(R.id.rvTipos), "Hamburguesas");

        Intent busqueda = shadowOf(escritorio).getNextStartedActivity();
        assertEquals(Activity_Restaurante.class.getName(), busqueda.getComponent().getClassName());
        assertEquals("Hamburguesas", busqueda.getBundleExtra("DATA").getString("QUERY"));
        Activity_Restaurante resultados = Robolectric.buildActivity(Activity_Restaurante.class, busqueda).setup().get();
        // Rows are read only after Espera.hasta sees progressLayout gone, which is the point where
        // the results screen has finished loading.
        assertTrue(Espera.hasta(() -> resultados.findViewById(R.id.progressLayout).getVisibility() == View.GONE, 20000));
        Inicio.filas(resultados.findViewById(R.id.lv1));
        List<String> tiendas = Inicio.textos(resultados.findViewById(R.id.lv1));
        assertTrue(tiendas.toString(), tiendas.contains("Burger Central"));
        // The type query must keep the burger store and drop the pizzeria.
        assertFalse(tiendas.contains("Pizzería Napoli"));
    }

    @Test
    public void pestanaPerfilAbreElInicioEnSuPagina() {
        Activity_Escritorio escritorio = Inicio.escritorio("Restaurantes");
        ((TabLayout) escritorio.findViewById(R.id.tabLayout)).getTabAt(3).select();

        // Selecting tab index 3 starts Activity_NuevoEscritorio with intent "3" and goTo "finish".
        Intent inicio = shadowOf(escritorio.getApplication()).getNextStartedActivity();
        assertEquals(Activity_NuevoEscritorio.class.getName(), inicio.getComponent().getClassName());
        assertEquals("3", inicio.getStringExtra("intent"));
        assertEquals("finish", inicio.getStringExtra("goTo"));
    }
}

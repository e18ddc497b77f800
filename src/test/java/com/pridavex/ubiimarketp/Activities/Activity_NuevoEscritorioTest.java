/*
 * Tests the home screen, Activity_NuevoEscritorio, both as a guest (built by Inicio.inicio for a
 * state) and as a signed-in user (built from TiendaCliente.sesion()). The checks cover the
 * category row, the store and promo lists, banner and promo taps, the Otros and unavailable
 * categories, switching state in the spinner, search, the balance, the back key and page 2.
 * Outcomes are read from the next started intent, the latest dialog, and the "info" and
 * "direccion" shared preferences.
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
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.Inicio;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.TiendaCliente;
import com.pridavex.ubiimarketp.LoadDialogs.Dialgo_Proximamente;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.smarteist.autoimageslider.SliderView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.backend.Backend;

/** The home screen (page 0 of Activity_NuevoEscritorio) against the backend's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class Activity_NuevoEscritorioTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void inicioMuestraBannersCategoriasTiendasYPromos() {
        Activity_NuevoEscritorio inicio = Inicio.inicio("Distrito Capital");

        // All eight categories are compared in order.
        assertEquals(Arrays.asList("Restaurantes", "Mercados", "Farmacias", "Panaderías", "Licorerías", "Mascotas",
                "Floristerías", "Otros"), Inicio.textos(inicio.findViewById(R.id.rvTipos)));
        // comerciosPublicidad mixes category headings with store names, so both kinds are expected
        // among its texts.
        List<String> tiendas = Inicio.textos(inicio.findViewById(R.id.comerciosPublicidad));
        assertTrue(tiendas.toString(), tiendas.containsAll(Arrays.asList("Restaurantes", "Pizzería Napoli", "Mercados",
                "Mercado La Esquina")));
        assertEquals(Arrays.asList("Combos desde $ 6,00"), Inicio.textos(inicio.findViewById(R.id.promosRecycler)));
        // buttons stays hidden for a guest; usuarioVeSuSaldo expects it to be visible once the
        // user is signed in.
        assertEquals(View.GONE, inicio.findViewById(R.id.buttons).getVisibility());

        Inicio.tocar(inicio.findViewById(R.id.comerciosPublicidad), "Pizzería Napoli");
        Intent menu = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Activity_Restaurant_Menu.class.getName(), menu.getComponent().getClassName());
        // The store tapped by its text is saved under "restaurante", and its id must be 1.
        assertEquals(1, tiendaElegida(inicio));
    }

    @Test
    public void bannersYPromosAbrenSuComercio() {
        Activity_NuevoEscritorio inicio = Inicio.inicio("Distrito Capital");
        // The promo banner and the slider's first banner lead to different stores, 2 and 1.
        Inicio.fila(inicio.findViewById(R.id.promosRecycler), "Combos desde $ 6,00").findViewById(R.id.banner).performClick();
        assertEquals(2, tiendaElegida(inicio));
        SliderView banners = inicio.findViewById(R.id.imageSlider);
        banners.findViewById(R.id.banner).performClick();
        assertEquals(1, tiendaElegida(inicio));
        // Advancing the main looper by four seconds changes the slider's current banner, so the
        // same banner id now resolves to store 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        banners.findViewById(R.id.banner).performClick();

        assertEquals(2, tiendaElegida(inicio));
        assertEquals(Activity_Restaurant_Menu.class.getName(),
                shadowOf(inicio.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Parses the stored RestaurantModel JSON; if no store was saved, Gson returns null for the
     * empty default and getId throws.
     */
    private static int tiendaElegida(Activity_NuevoEscritorio inicio) {
        return new Gson().fromJson(inicio.getSharedPreferences("info", Context.MODE_PRIVATE)
                .getString("restaurante", ""), RestaurantModel.class).getId();
    }

    @Test
    public void otrosMuestraLasDemasCategorias() {
        Activity_NuevoEscritorio inicio = Inicio.inicio("Distrito Capital");
        Inicio.tocar(inicio.findViewById(R.id.rvTipos), "Otros");

        // Otros opens a dialog with its own rvTipos, which lists the three remaining categories.
        Dialog otros = ShadowDialog.getLatestDialog();
        RecyclerView resto = otros.findViewById(R.id.rvTipos);
        assertEquals(Arrays.asList("Regalos", "Tecnología", "Ferreterías"), Inicio.textos(resto));
        Inicio.tocar(resto, "Regalos");
        Intent escritorio = shadowOf(inicio.getApplication()).getNextStartedActivity();
        assertEquals(Activity_Escritorio.class.getName(), escritorio.getComponent().getClassName());
        // Picking Regalos stores a tipoComercioId of "8" in "info" as Activity_Escritorio starts.
        assertEquals("8", inicio.getSharedPreferences("info", Context.MODE_PRIVATE).getString("tipoComercioId", ""));
    }

    @Test
    public void categoriaNoDisponibleMuestraProximamente() {
        Activity_NuevoEscritorio inicio = Inicio.inicio("Distrito Capital");
        Inicio.tocar(inicio.findViewById(R.id.rvTipos), "Farmacias");

        // An unavailable category shows Dialgo_Proximamente and starts nothing, so the next
        // started intent is null.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dialgo_Proximamente);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(inicio.getApplication()).getNextStartedActivity());
    }

    @Test
    public void otroEstadoEnElSpinnerCargaSusTiendas() {
        Activity_NuevoEscritorio inicio = Inicio.inicio("Distrito Capital");
        Spinner estados = inicio.findViewById(R.id.direccionLista);
        // Spinner position 1 is stored as estadoSeleccionado "2", so the position is not the
        // stored value. The test waits for a store of that state to appear in the list.
        estados.setSelection(1);

        assertTrue(Espera.hasta(() -> Inicio.textos(inicio.findViewById(R.id.comerciosPublicidad))
                .contains("Pizzería Napoli Valencia"), 20000));
        assertEquals("2", inicio.getSharedPreferences("direccion", Context.MODE_PRIVATE)
                .getString("estadoSeleccionado", ""));
    }

    @Test
    public void estadoSinTiendasVuelveASplash() {
        Activity_NuevoEscritorio inicio = Inicio.inicio("Distrito Capital");
        ((Spinner) inicio.findViewById(R.id.direccionLista)).setSelection(2);

        View tiendas = inicio.findViewById(R.id.pullToRefresh);
        // With no stores, both the list and the loading view end up GONE and errorView stays
        // hidden; aceptar then returns to Activity_Splash.
        assertTrue(Espera.hasta(() -> tiendas.getVisibility() == View.GONE
                && inicio.findViewById(R.id.loadingView).getVisibility() == View.GONE, 20000));
        assertEquals(View.GONE, inicio.findViewById(R.id.errorView).getVisibility());
        inicio.findViewById(R.id.aceptar).performClick();
        assertEquals(Activity_Splash.class.getName(),
                shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buscarAbreResultados() {
        Activity_NuevoEscritorio inicio = Inicio.inicio("Distrito Capital");
        // The search field is opened first; setQuery with submit set to true sends the query,
        // which starts Activity_Restaurante with the text under DATA/QUERY.
        inicio.findViewById(R.id.busqueda).performClick();
        ((SearchView) inicio.findViewById(R.id.search_view)).setQuery("pizza", true);

        Intent resultados = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Activity_Restaurante.class.getName(), resultados.getComponent().getClassName());
        assertEquals("pizza", resultados.getBundleExtra("DATA").getString("QUERY"));
    }

    @Test
    public void usuarioVeSuSaldo() {
        Intent conSesion = TiendaCliente.sesion();
        Activity_NuevoEscritorio inicio = Robolectric.buildActivity(Activity_NuevoEscritorio.class, conSesion).setup().get();

        TextView saldo = inicio.findViewById(R.id.balance);
        // The pattern expects a dollar sign, dot-grouped digits and a comma with two decimals, as
        // in $1.250,00, and the balance must also equal the saldo of the stored user.
        assertTrue(Espera.hasta(() -> saldo.getText().toString().matches("\\$[0-9.]+,[0-9]{2}"), 20000));
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.buttons).getVisibility());
        assertEquals(saldo.getText().toString(), new Gson().fromJson(inicio.getSharedPreferences("info",
                Context.MODE_PRIVATE).getString("user", ""), UserModel.class).getSaldo());
    }

    @Test
    public void atrasEnOtraPaginaVuelveAInicio() {
        Activity_NuevoEscritorio inicio = Robolectric.buildActivity(Activity_NuevoEscritorio.class,
                TiendaCliente.sesion()).setup().get();
        ViewPager paginas = inicio.findViewById(R.id.viewpager);
        // From page 3, a full back key press (down then up) returns to page 0 instead of finishing
        // the activity.
        paginas.setCurrentItem(3);
        inicio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        inicio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, paginas.getCurrentItem());
        assertFalse(inicio.isFinishing());
    }

    @Test
    public void invitadoEnFavoritosVaALogin() {
        Activity_NuevoEscritorio inicio = Inicio.inicio("Distrito Capital");
        ((ViewPager) inicio.findViewById(R.id.viewpager)).setCurrentItem(2);

        // A guest moving to page 2 is sent to Activity_Login with intent "dashboard".
        Intent login = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Activity_Login.class.getName(), login.getComponent().getClassName());
        assertEquals("dashboard", login.getStringExtra("intent"));
    }
}

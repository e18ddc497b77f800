/*
 * Robolectric tests that drive favourites end to end against a locally started Backend. A dish or
 * combo is marked with the heart on its detail screen and then found on the favourites page of the
 * home pager and in Activity_Favoritos. From there it is ordered again and then removed. The
 * backend starts once per class, Sesion.dispositivo runs before each test, and each test logs in
 * through TiendaCliente.sesion before opening a menu. Every wait goes through Espera.hasta with a
 * 20-second limit inside assertTrue, so a backend reply that never comes fails the test.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pridavex.ubiimarketp.Adapters.PageAdapterTabs;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Sesion;
import com.pridavex.ubiimarketp.TiendaCliente;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FavoritosTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void host() {
        Sesion.dispositivo();
    }

    /** The heart shows the favourite's state: img_likes once the backend took it. */
    private static boolean marcado(Activity pantalla) {
        // Compares constant states rather than the Drawable objects, because getDrawable builds a
        // new Drawable on each call; equal constant states mean the same resource is loaded.
        ImageButton like = pantalla.findViewById(R.id.like);
        return like.getDrawable().getConstantState().equals(pantalla.getDrawable(R.drawable.img_likes).getConstantState());
    }

    private static ListView lista(View pagina) {
        // Returns only after the ListView has an adapter with at least one row, so callers can
        // look rows up without racing the backend load; it fails with an AssertionError after 20
        // seconds.
        ListView lv = pagina.findViewById(R.id.lv1);
        assertTrue(Espera.hasta(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, 20000));
        return lv;
    }

    @Test
    public void elCorazonDeUnPlatoLoAgregaYLoQuita() {
        TiendaCliente.sesion();
        Activity_Restaurant_Menu menu = TiendaCliente.menu(1).get();
        // Tapping the photo of this row in restaurant 1's menu starts the detail screen; abrir
        // then builds it from the intent that iniciada captured.
        TiendaCliente.fila(menu.findViewById(R.id.lv1), "Pizza Pepperoni").findViewById(R.id.fotoView).performClick();
        Activity_DetalleComida detalle = TiendaCliente.abrir(Activity_DetalleComida.class,
                TiendaCliente.iniciada(Activity_DetalleComida.class));
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.like).getVisibility());
        detalle.findViewById(R.id.like).performClick();
        // The first tap marks and the second unmarks, and each is checked by waiting for the
        // heart's drawable to switch, since the change follows the backend's reply.
        assertTrue(Espera.hasta(() -> marcado(detalle), 20000));
        detalle.findViewById(R.id.like).performClick();
        assertTrue(Espera.hasta(() -> !marcado(detalle), 20000));
    }

    @Test
    public void listarVolverAPedirYQuitarFavoritos() {
        // The home intent is kept so Activity_NuevoEscritorio can be opened later with the
        // logged-in session.
        Intent home = TiendaCliente.sesion();
        Activity_Restaurant_Menu menu = TiendaCliente.menu(2).get();
        // On a combo row, "agregar" leads to Activity_Menu_ParteDos, where the heart is tapped.
        TiendaCliente.fila(menu.findViewById(R.id.lv1), "Combo Burger").findViewById(R.id.agregar).performClick();
        Activity_Menu_ParteDos combo = TiendaCliente.abrir(Activity_Menu_ParteDos.class,
                TiendaCliente.iniciada(Activity_Menu_ParteDos.class));
        combo.findViewById(R.id.like).performClick();
        assertTrue(Espera.hasta(() -> marcado(combo), 20000));
        TiendaCliente.menu(1);

        Activity_NuevoEscritorio escritorio = TiendaCliente.abrir(Activity_NuevoEscritorio.class, home);
        ViewPager vp = escritorio.findViewById(R.id.viewpager);
        // Page 2 of the pager is the favourites tab; its view is taken from
        // PageAdapterTabs.getView.
        vp.setCurrentItem(2);
        View pagina = ((PageAdapterTabs) vp.getAdapter()).getView(2);
        ListView favoritos = lista(pagina);
        // Only the combo marked above is expected in the list.
        assertEquals(1, favoritos.getAdapter().getCount());
        View fila = TiendaCliente.fila(favoritos, "Combo Burger");
        // The banner of the favourite row reopens the combo's selection screen.
        fila.findViewById(R.id.banner).performClick();
        Activity_Menu_ParteDos otraVez = TiendaCliente.abrir(Activity_Menu_ParteDos.class,
                TiendaCliente.iniciada(Activity_Menu_ParteDos.class));
        assertEquals("Combo Burger", ((TextView) otraVez.findViewById(R.id.nombre)).getText().toString());
        // One option is picked in group 0 for each of the two names before "carrito", which opens
        // the restaurant menu where the combo row must be found.
        TiendaCliente.elegir(otraVez, 0, "Papas fritas");
        TiendaCliente.elegir(otraVez, 0, "Refresco");
        otraVez.findViewById(R.id.carrito).performClick();
        Activity_Restaurant_Menu suMenu = TiendaCliente.abrir(Activity_Restaurant_Menu.class,
                TiendaCliente.iniciada(Activity_Restaurant_Menu.class));
        // In Activity_Restaurant_Menu, lv1 is a RecyclerView, so the ListView helper can't be used
        // and the wait uses getItemCount instead.
        RecyclerView lv = suMenu.findViewById(R.id.lv1);
        assertTrue(Espera.hasta(() -> lv.getAdapter() != null && lv.getAdapter().getItemCount() > 0, 20000));
        TiendaCliente.fila(lv, "Combo Burger");

        // Activity_Favoritos is opened with no intent and must list the same favourite.
        Activity_Favoritos sola = TiendaCliente.abrir(Activity_Favoritos.class, null);
        TiendaCliente.fila(lista(sola.getWindow().getDecorView()), "Combo Burger");

        // Removal goes through the heart of the row still held from the home page. A confirmation
        // dialog comes first, then a result dialog whose title contains "Eliminado".
        fila.findViewById(R.id.like).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The latest dialog is polled because the confirmation dialog is followed by the result
        // dialog.
        assertTrue(Espera.hasta(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString()
                .contains("Eliminado"), 20000));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // With its only favourite gone, the home page must show its empty-state view with a
        // non-empty message.
        View vacio = pagina.findViewById(R.id.sinProductos);
        assertTrue(Espera.hasta(() -> vacio.getVisibility() == View.VISIBLE, 20000));
        assertNotEquals("", ((TextView) pagina.findViewById(R.id.mensajeSinProductos)).getText().toString());
    }
}

package com.pridavex.ubiimarketp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Activities.Activity_Login;
import com.pridavex.ubiimarketp.Activities.Activity_NuevoEscritorio;
import com.pridavex.ubiimarketp.Activities.Activity_Restaurant_Menu;
import com.pridavex.ubiimarketp.Adapters.Pager;
import com.pridavex.ubiimarketp.Model.RestaurantModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The way into the dish, cart and favourite jobs: maria logged in, a store's menu open. */
public final class TiendaCliente {

    private TiendaCliente() {
    }

    /** Launcher, state, then a guest's tap on the Favourites tab sends to Login; returns the logged-in home's Intent. */
    public static Intent sesion() {
        Activity_NuevoEscritorio invitado = Robolectric.buildActivity(Activity_NuevoEscritorio.class,
                SesionCliente.abrirApp()).setup().get();
        ((ViewPager) invitado.findViewById(R.id.viewpager)).setCurrentItem(2);
        Intent aLogin = shadowOf(invitado).getNextStartedActivity();
        assertEquals(Activity_Login.class.getName(), aLogin.getComponent().getClassName());
        return Sesion.entrar(aLogin, Sesion.USUARIO, Sesion.CLAVE);
    }

    /** A store tile's tap: the store as JSON in info.restaurante, then its menu, loaded from /Productos. */
    public static ActivityController<Activity_Restaurant_Menu> menu(int comercioId) {
        RestaurantModel tienda = new RestaurantModel();
        tienda.setId(comercioId);
        tienda.setEstaAbierto(1);
        RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit()
                .putString("restaurante", new Gson().toJson(tienda)).commit();
        ActivityController<Activity_Restaurant_Menu> menu = Robolectric.buildActivity(Activity_Restaurant_Menu.class).setup();
        RecyclerView lista = menu.get().findViewById(R.id.lv1);
        assertTrue(Espera.hasta(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > 0, 20000));
        return menu;
    }

    /** The shown row (of a RecyclerView or ListView) whose R.id.nombre or R.id.name reads the name. */
    public static View fila(ViewGroup lista, String nombre) {
        for (View fila : Inicio.filas(lista)) {
            for (int id : new int[]{R.id.nombre, R.id.name}) {
                TextView t = fila.findViewById(id);
                if (t != null && nombre.equals(t.getText().toString())) {
                    return fila;
                }
            }
        }
        throw new AssertionError("no row " + nombre);
    }

    /** Ticks the option of that name on page n of a dish's choices (Activity_Menu_ParteDos, Activity_EditarComida). */
    public static void elegir(Activity pantalla, int pagina, String opcion) {
        View page = ((Pager) ((ViewPager) pantalla.findViewById(R.id.viewpager2)).getAdapter()).getView(pagina);
        ViewGroup preguntas = page.findViewById(R.id.obligatorios);
        for (int i = 0; i < preguntas.getChildCount(); i++) {
            ViewGroup opciones = preguntas.getChildAt(i).findViewById(R.id.extras);
            for (int j = 0; j < opciones.getChildCount(); j++) {
                if (opcion.equals(((TextView) opciones.getChildAt(j).findViewById(R.id.name)).getText().toString())) {
                    opciones.getChildAt(j).findViewById(R.id.checkbox).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no option " + opcion);
    }

    /** The cart as stored in the "comida" preferences. */
    public static String carrito() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("comida", Context.MODE_PRIVATE)
                .getString("comida", "");
    }

    /** Waits for the app to start that screen (started screens are listed app-wide; others started before it are passed over). */
    public static Intent iniciada(Class<? extends Activity> pantalla) {
        Intent[] i = new Intent[1];
        assertTrue(pantalla.getSimpleName(), Espera.hasta(() -> {
            Intent n;
            while ((n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (n.getComponent() != null && n.getComponent().getClassName().equals(pantalla.getName())) {
                    i[0] = n;
                    return true;
                }
            }
            return false;
        }, 20000));
        return i[0];
    }

    public static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        return Robolectric.buildActivity(clase, intent).setup().get();
    }
}

package com.pridavex.ubiimarketp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridavex.ubiimarketp.Activities.Activity_Dashboard;
import com.pridavex.ubiimarketp.Activities.Activity_Escritorio;
import com.pridavex.ubiimarketp.Activities.Activity_NuevoEscritorio;
import com.pridavex.ubiimarketp.Activities.Activity_Restaurant_Menu;
import com.pridavex.ubiimarketp.Activities.Activity_Splash;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The way to the home screen from the launcher, and a finger's taps on lists and drop-downs. */
public final class Inicio {

    private Inicio() {
    }

    /** Splash from the launcher, with the backend's states; returns the Dashboard it opens. */
    public static Activity_Dashboard dashboard() {
        Sesion.dispositivo();
        Activity splash = Robolectric.buildActivity(Activity_Splash.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent[] siguiente = new Intent[1];
        assertTrue(Espera.hasta(() -> (siguiente[0] = shadowOf(splash).getNextStartedActivity()) != null, 20000));
        return Robolectric.buildActivity(Activity_Dashboard.class, siguiente[0]).setup().get();
    }

    /** A tap on the drop-down field opens its list; a tap on the entry showing that text picks it. */
    public static void elegir(AutoCompleteTextView campo, String entrada) {
        long t = SystemClock.uptimeMillis();
        campo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        campo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(Espera.hasta(campo::isPopupShowing, 2000));
        ListAdapter lista = campo.getAdapter();
        for (int i = 0; i < lista.getCount(); i++) {
            if (entrada.equals(String.valueOf(lista.getItem(i)))) {
                campo.setListSelection(i);
                campo.performCompletion();
                return;
            }
        }
        throw new AssertionError("no entry " + entrada);
    }

    /** Taps a row of a MaterialBetterSpinner's drop-down. */
    public static void elegir(AutoCompleteTextView spinner, int fila) {
        spinner.clearFocus();
        spinner.requestFocus();
        Espera.hasta(() -> spinner.getAdapter().getCount() > fila, 5000);
        spinner.showDropDown();
        ListView lista;
        try {
            Field f = AutoCompleteTextView.class.getDeclaredField("mPopup");
            f.setAccessible(true);
            lista = ((ListPopupWindow) f.get(spinner)).getListView();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        lista.performItemClick(filas(lista).get(fila), fila, lista.getItemIdAtPosition(fila));
    }

    /** Dashboard, the state, "Ingresar"; returns the home screen once its stores are shown. */
    public static Activity_NuevoEscritorio inicio(String estado) {
        Activity_Dashboard dashboard = dashboard();
        elegir(dashboard.findViewById(R.id.estado), estado);
        dashboard.findViewById(R.id.ingresar).performClick();
        Activity_NuevoEscritorio inicio = Robolectric.buildActivity(Activity_NuevoEscritorio.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        View tiendas = inicio.findViewById(R.id.pullToRefresh);
        assertTrue(Espera.hasta(() -> tiendas.getVisibility() == View.VISIBLE, 20000));
        return inicio;
    }

    /** The home's tile of a category opens its stores; returns Activity_Escritorio once they are listed. */
    public static Activity_Escritorio escritorio(String categoria) {
        Activity_NuevoEscritorio inicio = inicio("Distrito Capital");
        tocar(inicio.findViewById(R.id.rvTipos), categoria);
        Activity_Escritorio escritorio = Robolectric.buildActivity(Activity_Escritorio.class,
                shadowOf(inicio.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView tiendas = escritorio.findViewById(R.id.restaurantRecycler);
        assertTrue(Espera.hasta(() -> tiendas.getAdapter() != null && tiendas.getAdapter().getItemCount() > 0, 20000));
        return escritorio;
    }

    /** The home's tile of a store opens its menu; returns Activity_Restaurant_Menu once its dishes are listed. */
    public static ActivityController<Activity_Restaurant_Menu> menu(String tienda) {
        Activity_NuevoEscritorio inicio = inicio("Distrito Capital");
        tocar(inicio.findViewById(R.id.comerciosPublicidad), tienda);
        ActivityController<Activity_Restaurant_Menu> menu = Robolectric.buildActivity(Activity_Restaurant_Menu.class,
                shadowOf(inicio).getNextStartedActivity()).setup();
        RecyclerView platos = menu.get().findViewById(R.id.lv1);
        assertTrue(Espera.hasta(() -> platos.getAdapter() != null && platos.getAdapter().getItemCount() > 0, 20000));
        return menu;
    }

    /** Scrolls each list under the view to the row showing the text and taps it (finger down, up). */
    public static void tocar(View raiz, String texto) {
        tocar(fila(raiz, texto));
    }

    /** A finger's tap (down, up) on a shown row of a RecyclerView. */
    public static void tocar(View fila) {
        RecyclerView lista = (RecyclerView) fila.getParent();
        float x = fila.getLeft() + fila.getWidth() / 2f, y = fila.getTop() + fila.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Espera.hasta(() -> true, 0);
    }

    /** Scrolls each list under the view to the row showing the text; returns that row. */
    public static View fila(View raiz, String texto) {
        for (RecyclerView lista : listas(raiz, new ArrayList<>())) {
            for (int p = 0; p < lista.getAdapter().getItemCount(); p++) {
                lista.scrollToPosition(p);
                for (View fila : filas(lista)) {
                    if (textos(fila).contains(texto)) {
                        return fila;
                    }
                }
            }
        }
        throw new AssertionError("no row " + texto + " in " + textos(raiz));
    }

    /** Lays a vertical list out tall enough for all its rows; returns them. */
    public static List<View> filas(ViewGroup lista) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 4000);
        List<View> filas = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            filas.add(lista.getChildAt(i));
        }
        return filas;
    }

    private static List<RecyclerView> listas(View v, List<RecyclerView> halladas) {
        if (v instanceof RecyclerView) {
            halladas.add((RecyclerView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                listas(((ViewGroup) v).getChildAt(i), halladas);
            }
        }
        return halladas;
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> textos(View v) {
        List<String> t = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return t;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            t.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            t.addAll(textos(((ViewGroup) v).getChildAt(i)));
        }
        return t;
    }
}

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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridavex.ubiimarketp.Activities.Activity_Dashboard;
import com.pridavex.ubiimarketp.Activities.Activity_NuevoEscritorio;
import com.pridavex.ubiimarketp.Activities.Activity_Splash;

import org.robolectric.Robolectric;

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

    /** A tap on the drop-down field opens its list; a tap on the entry picks it. */
    public static void elegir(AutoCompleteTextView campo, String entrada) {
        long t = SystemClock.uptimeMillis();
        campo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        campo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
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

    /** Lays the list out large enough for all its rows and taps the one showing the text (finger down, up). */
    public static void tocar(RecyclerView lista, String texto) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 4000, 4000);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View fila = lista.getChildAt(i);
            if (textos(fila).contains(texto)) {
                float x = fila.getLeft() + fila.getWidth() / 2f, y = fila.getTop() + fila.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                Espera.hasta(() -> true, 0);
                return;
            }
        }
        throw new AssertionError("no row " + texto + " in " + textos(lista));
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

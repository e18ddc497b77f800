/*
 * Drives the app under Robolectric: iniciar starts the backend and the host set-up, grants
 * location and phone-state permissions, then builds the launcher activity and loops. Each round,
 * correr idles the main looper every 100 ms for up to 12 seconds and returns the first
 * started-activity intent naming a component, which becomes the next screen. If none comes,
 * imprimir prints the shown texts, gathered depth-first by textos, which skips children that
 * tapado finds wholly covered by a later shown sibling with a background. Then tocar performs the
 * next pending tap; with none left the loop ends and the backend stops.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;

/**
 * The host's part, run by the start command in README: starts the stand-in backend, launches the app
 * from its manifest's launcher entry under Robolectric, lets its looper run, starts each activity the
 * app asks for, and prints each screen reached with its visible texts. The optional -Dtoques="a,b"
 * are a person's taps, in order, on the view (or drop-down entry) showing that text.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        Backend.start();
        Anfitrion.arrancar();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        intent.setClassName(app, app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
        String toques = System.getProperty("toques", "");
        List<String> pendientes = new ArrayList<>();
        for (String t : toques.split(",")) {
            if (!t.trim().isEmpty()) {
                pendientes.add(t.trim());
            }
        }
        Activity actual = null;
        while (true) {
            if (intent != null) {
                actual = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
            }
            intent = correr(actual, 12000);
            if (intent != null) {
                continue;
            }
            imprimir(actual);
            if (pendientes.isEmpty()) {
                break;
            }
            tocar(actual.getWindow().getDecorView(), pendientes.remove(0));
        }
        Backend.stop();
    }

    /** Lets the looper run until the app starts another activity, or until the screen is quiet. */
    private static Intent correr(Activity actividad, long milisegundos) throws InterruptedException {
        long quieto = System.currentTimeMillis() + milisegundos;
        while (System.currentTimeMillis() < quieto) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent siguiente = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (siguiente == null) {
                siguiente = shadowOf(actividad).getNextStartedActivity();
            }
            if (siguiente != null && siguiente.getComponent() != null) {
                return siguiente;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void imprimir(Activity actividad) {
        System.out.println("== Screen: " + actividad.getClass().getSimpleName());
        List<String> textos = new ArrayList<>();
        textos(actividad.getWindow().getDecorView(), textos);
        for (String t : textos) {
            System.out.println("   " + t);
        }
    }

    private static void textos(View v, List<String> textos) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                textos.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (!tapado(g, i)) {
                    textos(g.getChildAt(i), textos);
                }
            }
        }
    }

    /** A child that a later shown sibling with a background covers whole is not seen. */
    private static boolean tapado(ViewGroup g, int i) {
        View hijo = g.getChildAt(i);
        for (int j = i + 1; j < g.getChildCount(); j++) {
            View encima = g.getChildAt(j);
            if (encima.isShown() && encima.getBackground() != null && encima.getLeft() <= hijo.getLeft()
                    && encima.getTop() <= hijo.getTop() && encima.getRight() >= hijo.getRight()
                    && encima.getBottom() >= hijo.getBottom()) {
                return true;
            }
        }
        return false;
    }

    /** Taps the view showing the text, or picks the drop-down entry of that text. */
    private static boolean tocar(View v, String texto) {
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof AutoCompleteTextView) {
            AutoCompleteTextView lista = (AutoCompleteTextView) v;
            ListAdapter adapter = lista.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (texto.equals(String.valueOf(adapter.getItem(i)))) {
                    lista.setText(texto, false);
                    if (lista.getOnItemClickListener() != null) {
                        lista.getOnItemClickListener().onItemClick(null, null, i, adapter.getItemId(i));
                    }
                    System.out.println("-- picked " + texto);
                    return true;
                }
            }
        }
        if (v instanceof TextView && texto.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) {
            View clic = v;
            while (!clic.isClickable() && clic.getParent() instanceof View) {
                clic = (View) clic.getParent();
            }
            clic.performClick();
            System.out.println("-- tapped " + texto);
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (tocar(g.getChildAt(i), texto)) {
                    return true;
                }
            }
        }
        return false;
    }
}

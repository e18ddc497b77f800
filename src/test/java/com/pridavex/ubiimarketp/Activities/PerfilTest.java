/*
 * Drives the profile menu on page 3 of the home pager, first as a guest and then logged in, and
 * again on Activity_Perfil, checking which screen or link each entry starts. Logging out is
 * checked in two ways: the session preferences are empty as soon as the confirm button is tapped,
 * and the backend's reply to the logout request turns up in the log later. Taps go through Inicio,
 * and each started intent is turned into one string so that a screen and a link compare the same
 * way.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pridavex.ubiimarketp.Adapters.PageAdapterTabs;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.Inicio;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Sesion;
import com.pridavex.ubiimarketp.SesionCliente;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.backend.Backend;

/** The profile menu: NuevoEscritorio's page 3 (guest and user), Activity_Perfil, and logging out from both. */
@RunWith(RobolectricTestRunner.class)
public class PerfilTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void dispositivo() {
        // Runs before every test, so each one starts from the same device setup.
        Sesion.dispositivo();
    }

    private static View pagina3(Activity_NuevoEscritorio home) {
        ViewPager vp = home.findViewById(R.id.viewpager);
        // The pager is moved to page 3 before that page's view is taken from the adapter, so the
        // rows are searched on the page being shown.
        vp.setCurrentItem(3);
        return ((PageAdapterTabs) vp.getAdapter()).getView(3);
    }

    /** Taps the entry and returns what it started (its component's class name, or its action and data). */
    private static String tocar(Activity a, View raiz, String entrada) {
        Inicio.tocar(raiz, entrada);
        Intent i = shadowOf(a).getNextStartedActivity();
        // An intent with a component gives its short class name, e.g.
        // ".Activities.Activity_Buzon"; an implicit one, such as opening a link, gives its action,
        // a space, then its data URI.
        return i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction() + " " + i.getData();
    }

    private static boolean sinSesion() {
        // A key left in any of "info", "comida" or "direccion" means the session was not cleared;
        // all three must be empty.
        for (String p : new String[]{"info", "comida", "direccion"}) {
            if (!RuntimeEnvironment.getApplication().getSharedPreferences(p, Context.MODE_PRIVATE).getAll().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** The app logged the backend's OK to its logout request. */
    private static boolean cerroEnElServidor() {
        // The tag has a trailing space, and only an INFO entry whose message is exactly "Correcto"
        // counts.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Logout ")) {
            if (l.type == Log.INFO && l.msg.equals("Correcto")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void menuDelPerfil() {
        Activity_NuevoEscritorio invitado = Robolectric.buildActivity(Activity_NuevoEscritorio.class,
                SesionCliente.abrirApp()).setup().get();
        View guest = pagina3(invitado);
        // The referral section is hidden for a guest.
        assertEquals(View.GONE, guest.findViewById(R.id.refe).getVisibility());
        // A guest's terms entry opens a different address from the logged-in one checked further
        // down.
        assertTrue(tocar(invitado, guest, "Términos y condiciones").startsWith(Intent.ACTION_VIEW + " http://terms.example/"));
        Inicio.tocar(guest, "Iniciar sesión");
        Intent aLogin = shadowOf(invitado).getNextStartedActivity();
        // Logging in from the profile page tags the login intent with intent="dashboard".
        assertEquals("dashboard", aLogin.getStringExtra("intent"));

        // The home is rebuilt from the intent that logging in returns, now with a session.
        Activity_NuevoEscritorio home = Robolectric.buildActivity(Activity_NuevoEscritorio.class,
                Sesion.entrar(aLogin, Sesion.USUARIO, Sesion.CLAVE)).setup().get();
        View perfil = pagina3(home);
        TextView saldo = perfil.findViewById(R.id.balance);
        // The balance arrives from the backend, so the looper is run until the label contains "5".
        assertTrue(Espera.hasta(() -> saldo.getText().toString().contains("5"), 20000));
        String referido = ((TextView) perfil.findViewById(R.id.referido)).getText().toString();
        assertTrue(referido.startsWith("REF"));
        perfil.findViewById(R.id.shared).performClick();
        // Sharing starts a chooser; the text being shared is on the intent inside its
        // EXTRA_INTENT.
        Intent compartir = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Mi código UbiiGo es: " + referido, compartir.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(".Activities.Activity_Configuracion", tocar(home, perfil, "Mi información"));
        assertEquals(".Activities.Activity_ChangePassword", tocar(home, perfil, "Cambiar contraseña"));
        assertEquals(".Activities.Activity_MetodosPago", tocar(home, perfil, "Métodos de pago"));
        assertEquals(".Activities.Activity_AtencionCliente", tocar(home, perfil, "Contáctanos"));
        assertEquals(".Activities.Activity_Direcciones", tocar(home, perfil, "Direcciones"));
        assertEquals(".Activities.Activity_Buzon", tocar(home, perfil, "Buzón de sugerencias"));
        assertTrue(tocar(home, perfil, "Términos y condiciones").startsWith(Intent.ACTION_VIEW + " http://docs.google.com/gview"));

        Inicio.tocar(perfil, "Cerrar sesión");
        // The expected confirmation text ends in " / ", the form in which Sesion.alerta reports
        // it.
        assertEquals("¿Estás seguro que quieres salir de UbiiGo? / ", Sesion.alerta());
        // Confirming clears the preferences at once and starts Activity_Splash; the backend's
        // logout reply is waited for afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(sinSesion());
        assertEquals(Activity_Splash.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Espera.hasta(() -> cerroEnElServidor(), 20000));
    }

    @Test
    public void perfilCierraSesion() {
        // Activity_Perfil takes no intent, so the session is set up before it is built.
        Sesion.entrar();
        Activity_Perfil perfil = Robolectric.buildActivity(Activity_Perfil.class).setup().get();
        // Its entries are searched from the window's decor view, not from a pager page.
        View raiz = perfil.getWindow().getDecorView();
        assertEquals(".Activities.Activity_Pedidos", tocar(perfil, raiz, "Mis pedidos"));
        assertEquals(".Activities.Activity_Ayuda", tocar(perfil, raiz, "Ayuda"));
        assertEquals(".Activities.Activity_Configuracion", tocar(perfil, raiz, "Configuraciones"));
        assertEquals(".Activities.Activity_Direcciones", tocar(perfil, raiz, "Direcciones"));
        assertEquals(".Activities.Activity_Buzon", tocar(perfil, raiz, "Buzón de sugerencias"));
        Inicio.tocar(raiz, "Cerrar sesión");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(sinSesion());
        assertEquals(Activity_Splash.class.getName(), shadowOf(perfil).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Espera.hasta(() -> cerroEnElServidor(), 20000));
    }
}

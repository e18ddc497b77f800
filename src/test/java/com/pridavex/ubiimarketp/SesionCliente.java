package com.pridavex.ubiimarketp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

/** The way in from the launcher: Splash, the first state on Dashboard, then (as a guest is sent there) Login. */
public final class SesionCliente {

    private SesionCliente() {
    }

    /** Splash (cities from the backend) then Dashboard's first state; returns the Intent that opens NuevoEscritorio. */
    public static Intent abrirApp() {
        Activity dashboard = Inicio.dashboard();
        MaterialBetterSpinner estado = dashboard.findViewById(R.id.estado);
        estado.getOnItemClickListener().onItemClick(null, null, 0, 0);
        dashboard.findViewById(R.id.ingresar).performClick();
        Intent escritorio = shadowOf(dashboard).getNextStartedActivity();
        assertNotNull(escritorio);
        return escritorio;
    }

    /** Logs the catalogue's user in through Activity_Login opened with the calling screen's Intent; returns what Login starts. */
    public static Intent entrar(Intent aLogin) {
        return Sesion.entrar(aLogin, Sesion.USUARIO, Sesion.CLAVE);
    }
}

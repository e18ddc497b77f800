package com.pridavex.ubiimarketp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.pridavex.ubiimarketp.Activities.Activity_Dashboard;
import com.pridavex.ubiimarketp.Activities.Activity_Login;
import com.pridavex.ubiimarketp.Activities.Activity_Splash;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The way in that the jobs of orders and pushes start from: launcher, state, log in (catalogue user maria). */
public final class SesionCliente {

    private SesionCliente() {
    }

    /** Splash (cities from the backend) then Dashboard's first state; returns the Intent that opens NuevoEscritorio. */
    public static Intent abrirApp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(Activity_Splash.class, launcher).setup().get();
        Intent[] siguiente = new Intent[1];
        assertTrue(Espera.hasta(() -> (siguiente[0] = shadowOf(splash).getNextStartedActivity()) != null, 20000));
        Activity dashboard = Robolectric.buildActivity(Activity_Dashboard.class, siguiente[0]).setup().get();
        MaterialBetterSpinner estado = dashboard.findViewById(R.id.estado);
        estado.getOnItemClickListener().onItemClick(null, null, 0, 0);
        dashboard.findViewById(R.id.ingresar).performClick();
        Intent escritorio = shadowOf(dashboard).getNextStartedActivity();
        assertNotNull(escritorio);
        return escritorio;
    }

    /** Logs maria in through Activity_Login, opened with the extras the calling screen gives it. */
    public static Intent entrar(Intent aLogin) {
        Activity login = Robolectric.buildActivity(Activity_Login.class, aLogin).setup().get();
        ((EditText) login.findViewById(R.id.inputusuario)).setText("maria");
        ((EditText) login.findViewById(R.id.inputcontrasena)).setText("clave123");
        login.findViewById(R.id.btnIniciarS).performClick();
        assertTrue(Espera.hasta(() -> login.getSharedPreferences("info", Context.MODE_PRIVATE)
                .contains("user"), 20000));
        return shadowOf(login).getNextStartedActivity();
    }
}

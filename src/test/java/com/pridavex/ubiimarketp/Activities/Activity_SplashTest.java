/*
 * Starts the app through the manifest's launcher entry and checks what the splash screen does with
 * the Backend. It shows an error view when no server answers, and hands off to the dashboard with
 * the list of states when one does. It shows an update dialog when the server asks for a newer
 * version. Each test starts Backend itself and @After stops it, so each test sees only the server
 * state it set up.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_Actualizar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Activity_SplashTest {

    @After
    public void pararBackend() {
        Backend.stop();
    }

    /** Starts the launcher entry of the manifest with the permissions granted, as a device does. */
    private static Activity iniciar() throws Exception {
        // Permissions are granted before the activity is built, as on a device that has already
        // allowed them.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The package manager resolves the launcher intent. The first match must be the splash,
        // and the activity is then built by that resolved name with the same intent.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(Activity_Splash.class.getName(), found.get(0).activityInfo.name);
        return Robolectric.buildActivity(
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
    }

    @Test
    public void sinServidorMuestraReintentar() throws Exception {
        Backend.start();
        Backend.stop(); // whatever an earlier test class left running
        Activity splash = iniciar();

        // The app version is written to preferences even while the server is down.
        assertEquals("2.0.8", RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE)
                .getString("version", ""));
        View errorView = splash.findViewById(R.id.errorView);
        assertTrue(Espera.hasta(() -> errorView.getVisibility() == View.VISIBLE, 30000));
    }

    @Test
    public void cargaCiudadesYAbreDashboard() throws Exception {
        Backend.start();
        Activity splash = iniciar();

        Intent[] abierto = new Intent[1];
        // Started activities are read from the application's shadow. The one-slot array lets the
        // lambda keep the intent it found, since a lambda can only capture effectively final
        // locals.
        assertTrue(Espera.hasta(() -> (abierto[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null, 30000));
        assertEquals(Activity_Dashboard.class.getName(), abierto[0].getComponent().getClassName());
        Bundle data = abierto[0].getBundleExtra("DATA");
        // The bundle under "DATA" carries the state names in order and a map from each state name
        // to its id as a string. The same names are saved as a JSON array under "listaEstados".
        assertEquals(Arrays.asList("Distrito Capital", "Carabobo", "Zulia"), data.getStringArrayList("estadosList"));
        assertEquals("2", ((HashMap<?, ?>) data.getSerializable("estados")).get("Carabobo"));
        assertEquals("[\"Distrito Capital\",\"Carabobo\",\"Zulia\"]", splash.getSharedPreferences("direccion",
                Context.MODE_PRIVATE).getString("listaEstados", ""));
        // Once the dashboard is started, the splash finishes.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void versionViejaMuestraActualizar() throws Exception {
        Backend.start();
        // The backend demands 2.1.0, above the 2.0.8 the app stores as its version, so the splash
        // must show the update dialog, which names that minimum.
        Backend.setVersionMinima("2.1.0");
        iniciar();

        assertTrue(Espera.hasta(() -> ShadowDialog.getLatestDialog() instanceof Dialog_Actualizar, 30000));
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertTrue(aviso.isShowing());
        assertTrue(((TextView) aviso.findViewById(R.id.texto)).getText().toString().contains("2.1.0"));
    }
}

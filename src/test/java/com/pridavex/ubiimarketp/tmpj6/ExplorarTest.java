package com.pridavex.ubiimarketp.tmpj6;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Sesion;
import com.pridavex.ubiimarketp.Activities.*;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ExplorarTest {
    @Test
    public void explorar() throws Exception {
        Backend.start();
        Sesion.dispositivo();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(Activity_Splash.class, launcher).setup().get();
        Intent[] siguiente = new Intent[1];
        Espera.hasta(() -> (siguiente[0] = shadowOf(splash).getNextStartedActivity()) != null, 20000);
        Activity dashboard = Robolectric.buildActivity(Activity_Dashboard.class, siguiente[0]).setup().get();
        MaterialBetterSpinner estado = dashboard.findViewById(R.id.estado);
        System.out.println("attached " + estado.isAttachedToWindow() + " token " + estado.getWindowToken() + " focus " + dashboard.hasWindowFocus());
        estado.requestFocus();
        estado.showDropDown();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("showing " + estado.isPopupShowing() + " count " + estado.getAdapter().getCount());
        estado.setListSelection(0);
        estado.performCompletion();
        System.out.println("text " + estado.getText());
        dashboard.findViewById(R.id.ingresar).performClick();
        Intent esc = shadowOf(dashboard).getNextStartedActivity();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Activity home = Robolectric.buildActivity(Activity_NuevoEscritorio.class, esc).setup().get();
        Espera.hasta(() -> false, 8000);
        home.getWindow().getDecorView().measure(android.view.View.MeasureSpec.makeMeasureSpec(480, 1073741824), android.view.View.MeasureSpec.makeMeasureSpec(800, 1073741824));
        home.getWindow().getDecorView().layout(0,0,480,800);
        imprimir(home.getWindow().getDecorView(), "");
        Backend.stop();
    }
    static void imprimir(android.view.View v, String sangria) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(sangria + v.getClass().getSimpleName() + " " + id + (v.getVisibility()==0?"":" [" + v.getVisibility() + "]") + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) imprimir(((android.view.ViewGroup) v).getChildAt(i), sangria + "  ");
    }
}

package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pridavex.ubiimarketp.Adapters.PageAdapterTabs;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.SesionCliente;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MisPedidosTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void misPedidosTrasIniciarSesion() {
        Activity_NuevoEscritorio invitado = Robolectric.buildActivity(Activity_NuevoEscritorio.class,
                SesionCliente.abrirApp()).setup().get();
        ((ViewPager) invitado.findViewById(R.id.viewpager)).setCurrentItem(1);
        Intent aLogin = shadowOf(invitado).getNextStartedActivity();
        assertEquals(Activity_Login.class.getName(), aLogin.getComponent().getClassName());
        assertEquals("dashboard", aLogin.getStringExtra("intent"));

        Activity_NuevoEscritorio home = Robolectric.buildActivity(Activity_NuevoEscritorio.class,
                SesionCliente.entrar(aLogin)).setup().get();
        ViewPager vp = home.findViewById(R.id.viewpager);
        vp.setCurrentItem(1);
        View pagina = ((PageAdapterTabs) vp.getAdapter()).getView(1);
        RecyclerView lista = pagina.findViewById(R.id.rvPedidos);
        assertTrue(Espera.hasta(() -> lista.getVisibility() == View.VISIBLE, 20000));
        assertEquals(2, lista.getAdapter().getItemCount());
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 800);
        View fila = lista.getChildAt(0);
        System.out.println("ROW " + ((TextView) fila.findViewById(R.id.nombre_articulo)).getText()
                + " / " + ((TextView) fila.findViewById(R.id.numero)).getText());
        fila.findViewById(R.id.ver_detalle).performClick();
        Intent detalle = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_Detalles.class.getName(), detalle.getComponent().getClassName());
    }
}

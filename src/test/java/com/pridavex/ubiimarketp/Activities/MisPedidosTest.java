/*
 * Seeds the backend so "maria" has thirteen orders. A guest who opens the orders tab is sent to
 * Activity_Login. After logging in, the first ten orders show, scrolling loads the last three, and
 * the first row opens Activity_Detalles with the order passed in a bundle. lista gives the
 * RecyclerView a fixed measure and layout so its LayoutManager creates row views that the tests
 * can read.
 */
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
import com.pridavex.ubiimarketp.Model.DeliveryModel;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.SesionCliente;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/** My orders (NuevoEscritorio page 1, paged from /MisPedidos) and the same list in Activity_Pedidos. */
@RunWith(RobolectricTestRunner.class)
public class MisPedidosTest {

    @BeforeClass
    public static void backend() {
        // The backend is stopped and started again so the seeded orders are added to a restarted
        // backend.
        Backend.stop();
        Backend.start();
        // maria's three catalogue orders plus ten more: two pages of /MisPedidos
        Backend.repetirPedidos("maria", 10);
    }

    private static RecyclerView lista(View pagina) {
        RecyclerView lista = pagina.findViewById(R.id.rvPedidos);
        assertTrue(Espera.hasta(() -> lista.getVisibility() == View.VISIBLE, 20000));
        // Exact specs of 480 by 300 give the list a concrete size, so rows are laid out and
        // findViewByPosition can return one.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 300);
        return lista;
    }

    @Test
    public void invitadoEntraYPaginaSusPedidos() {
        Activity_NuevoEscritorio invitado = Robolectric.buildActivity(Activity_NuevoEscritorio.class,
                SesionCliente.abrirApp()).setup().get();
        ((ViewPager) invitado.findViewById(R.id.viewpager)).setCurrentItem(1);
        // A guest selecting page 1 gets Activity_Login started, read from the activity's shadow.
        Intent aLogin = shadowOf(invitado).getNextStartedActivity();
        assertEquals(Activity_Login.class.getName(), aLogin.getComponent().getClassName());

        // The login intent is passed to SesionCliente.entrar, whose result starts a logged-in
        // home.
        Activity_NuevoEscritorio home = Robolectric.buildActivity(Activity_NuevoEscritorio.class,
                SesionCliente.entrar(aLogin)).setup().get();
        ViewPager vp = home.findViewById(R.id.viewpager);
        vp.setCurrentItem(1);
        RecyclerView lista = lista(((PageAdapterTabs) vp.getAdapter()).getView(1));
        // The first page holds 10 of the 13 orders.
        assertEquals(10, lista.getAdapter().getItemCount());

        // Scrolling 5000 px in a 300 px tall list passes its end and must load the next page: 10 +
        // 3 = 13.
        lista.scrollBy(0, 5000);
        assertTrue(Espera.hasta(() -> lista.getAdapter().getItemCount() == 13, 20000));

        lista.scrollToPosition(0);
        // The list is laid out again after scrollToPosition so row 0 is attached before
        // findViewByPosition.
        lista.layout(0, 0, 480, 300);
        View fila = lista.getLayoutManager().findViewByPosition(0);
        assertTrue(((TextView) fila.findViewById(R.id.numero)).getText().toString().startsWith("Orden PED-"));
        fila.findViewById(R.id.ver_detalle).performClick();
        Intent detalle = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_Detalles.class.getName(), detalle.getComponent().getClassName());
        // The order travels as the "DELIVERY" parcelable inside the "DATA" bundle, and "METHOD" in
        // that bundle must equal its delivery method.
        DeliveryModel pedido = detalle.getBundleExtra("DATA").getParcelable("DELIVERY");
        assertEquals(pedido.getDeliveryMethod(), detalle.getBundleExtra("DATA").getString("METHOD"));
    }

    @Test
    public void pedidosDesdePerfil() {
        SesionCliente.abrirApp();
        SesionCliente.entrar(null);
        // Built without an intent, so it depends on the session left by entrar(null).
        Activity_Pedidos pedidos = Robolectric.buildActivity(Activity_Pedidos.class).setup().get();
        RecyclerView lista = lista(pedidos.getWindow().getDecorView());
        assertEquals(10, lista.getAdapter().getItemCount());
        // Once the list is shown, the progress view must be GONE.
        assertEquals(View.GONE, pedidos.findViewById(R.id.rvPedidosProgress).getVisibility());
    }
}

/*
 * Opens several activities directly with Robolectric, each set up from prepared preferences,
 * intent extras or a fake map, and checks what each one shows and which activity each tap starts.
 * The cart test logs in through Sesion between its two taps on confirmar, so the same button is
 * checked without and with a session. The map test hands the maps library's factories and each
 * screen's onMapReady objects built over dynamic proxies, so every map call lands in a shared list
 * of method names that the assertions then search.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.Model.DeliveryModel;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Sesion;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import standin.backend.Backend;

/** Screens nothing in the app starts, each opened alone as the host would open it. */
@RunWith(RobolectricTestRunner.class)
public class PantallasSueltasTest {

    @BeforeClass
    public static void backend() {
        // Started once before the class, ahead of any activity, so screens that call the network
        // during a test find it running.
        Backend.start();
    }

    @Test
    public void carritoOrdenesConfirmaYVacia() {
        Sesion.dispositivo();
        MenuRestaurantExtras extra = new MenuRestaurantExtras();
        extra.setExtraID(1501);
        extra.setQuantity(1);
        MenuRestaurantExtras pizza = new MenuRestaurantExtras();
        pizza.setId(1101);
        pizza.setName("Pizza Margarita");
        pizza.setQuantity(2);
        pizza.setFranquiciaID(1);
        pizza.setMontoTotal("$ 20,00");
        ArrayList<MenuRestaurantExtras> hijos = new ArrayList<>();
        hijos.add(extra);
        pizza.setChild(hijos);
        ArrayList<MenuRestaurantExtras> carrito = new ArrayList<>();
        carrito.add(pizza);
        Context app = RuntimeEnvironment.getApplication();
        // The cart screen reads its items as Gson JSON under "comida" and its subtotal as a
        // ready-made string; commit writes synchronously, so the activity built next already sees
        // both.
        app.getSharedPreferences("carrito", Context.MODE_PRIVATE).edit()
                .putString("comida", new Gson().toJson(carrito)).putString("subtotal", "20,00 $").commit();

        Activity_Carrito_Ordenes ordenes = Robolectric.buildActivity(Activity_Carrito_Ordenes.class).setup().get();
        assertEquals("20,00 $", ((TextView) ordenes.findViewById(R.id.subtotal)).getText().toString());
        // One top-level pizza gives one row; its nested extra adds no row of its own.
        assertEquals(1, ((RecyclerView) ordenes.findViewById(R.id.rvPedidos)).getAdapter().getItemCount());
        // With no session yet, confirmar starts Activity_Login carrying the extra intent="carrito"
        // instead of going on with the order.
        ordenes.findViewById(R.id.confirmar).performClick();
        Intent aLogin = shadowOf(ordenes).getNextStartedActivity();
        assertEquals(Activity_Login.class.getName(), aLogin.getComponent().getClassName());
        assertEquals("carrito", aLogin.getStringExtra("intent"));

        // Logs in from the captured login intent, so the second tap on confirmar takes the
        // logged-in path.
        Sesion.entrar(aLogin, Sesion.USUARIO, Sesion.CLAVE);
        ordenes.findViewById(R.id.confirmar).performClick();
        // That path waits on the backend, so the main looper is run for up to 20 seconds until
        // some activity has been started.
        assertTrue(Espera.hasta(() -> shadowOf(ordenes).peekNextStartedActivity() != null, 20000));
        assertEquals(Activity_Carrito.class.getName(),
                shadowOf(ordenes).getNextStartedActivity().getComponent().getClassName());
        // Reaching Activity_Carrito leaves a non-empty total in the "comida" preferences.
        assertFalse(app.getSharedPreferences("comida", Context.MODE_PRIVATE).getString("total", "").isEmpty());

        // vaciar first asks in a SweetAlertDialog; only its confirm button clears "comida" from
        // the cart preferences.
        ordenes.findViewById(R.id.vaciar).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_button).performClick();
        assertFalse(app.getSharedPreferences("carrito", Context.MODE_PRIVATE).contains("comida"));
        // Emptying shows a second dialog, whose confirm button starts Activity_Escritorio and
        // finishes the cart screen.
        SweetAlertDialog vacio = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Su carrito se ha vaciado exitosamente", vacio.getContentText());
        vacio.findViewById(R.id.confirm_button).performClick();
        assertEquals(Activity_Escritorio.class.getName(),
                shadowOf(ordenes).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ordenes.isFinishing());
    }

    @Test
    public void dialogNotificacionAbreElPedido() {
        // The notification screen reads everything from one Bundle under the "DATA" extra: the
        // parcelable order, its state and the message used as title.
        DeliveryModel pedido = new DeliveryModel();
        pedido.setId(1);
        pedido.setDeliveryMethod("2");
        pedido.setDelivered(2);
        Bundle datos = new Bundle();
        datos.putParcelable("DELIVERY", pedido);
        datos.putInt("ESTADO", 2);
        datos.putString("MENSAJE", "Tu pedido va en camino");
        Activity_DialogNotificacion aviso = Robolectric.buildActivity(Activity_DialogNotificacion.class,
                new Intent().putExtra("DATA", datos)).setup().get();
        assertEquals("Tu pedido va en camino", ((TextView) aviso.findViewById(R.id.titulo)).getText().toString());
        // With state 2 the screen is expected to show img_notificacion_motorizada, checked by the
        // resource the drawable was created from.
        assertEquals(R.drawable.img_notificacion_motorizada,
                shadowOf(((ImageView) aviso.findViewById(R.id.imagen)).getDrawable()).getCreatedFromResId());
        aviso.findViewById(R.id.aceptar).performClick();
        Intent detalle = shadowOf(aviso).getNextStartedActivity();
        assertEquals(Activity_Detalles.class.getName(), detalle.getComponent().getClassName());
        // The order's delivery method "2" is passed on as METHOD inside Activity_Detalles' own
        // DATA bundle.
        assertEquals("2", detalle.getBundleExtra("DATA").getString("METHOD"));
        assertTrue(aviso.isFinishing());
    }

    @Test
    public void walletMuestraElFormulario() {
        Activity_Wallet wallet = Robolectric.buildActivity(Activity_Wallet.class).setup().get();
        // The wallet pager has two pages, and the ID prefix spinner starts at "V".
        assertEquals(2, ((ViewPager) wallet.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("V", ((MaterialBetterSpinner) wallet.findViewById(R.id.ci_prefix)).getText().toString());
        // agregar hides the image and shows the payment form.
        wallet.findViewById(R.id.agregar).performClick();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.pago).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.imagen).getVisibility());
        wallet.findViewById(R.id.backbtn).performClick();
        assertEquals(Activity_NuevoEscritorio.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    /** The maps SDK's renderer is not on this host: a GoogleMap over a delegate that records nothing and draws nothing. */
    @SuppressWarnings("unchecked")
    private static <T> T doble(Class<T> tipo, List<String> llamadas) {
        // Each call appends its method name to llamadas; the return type then picks the answer: a
        // fixed camera position or visible region, a further proxy for any interface, so chained
        // delegates record into the same list, zero or false for primitives, the method's own name
        // for strings, and null for everything else.
        return (T) Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[]{tipo}, (p, m, a) -> {
            llamadas.add(m.getName());
            Class<?> r = m.getReturnType();
            // The point 10.5, -66.9 is the centre of the bounds built below (10.4 to 10.6, -67.0
            // to -66.8).
            if (r == CameraPosition.class) return CameraPosition.fromLatLngZoom(new LatLng(10.5, -66.9), 12);
            if (r == VisibleRegion.class) {
                LatLngBounds caracas = new LatLngBounds(new LatLng(10.4, -67.0), new LatLng(10.6, -66.8));
                // VisibleRegion takes near-left, near-right, far-left, far-right and bounds:
                // southwest, southeast, northwest, northeast.
                return new VisibleRegion(caracas.southwest, new LatLng(10.4, -66.8), new LatLng(10.6, -67.0),
                        caracas.northeast, caracas);
            }
            if (r.isInterface()) return doble(r, llamadas);
            // Primitive return types need a real value, because a null returned from a proxy
            // handler for a primitive throws a NullPointerException.
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == double.class) return 0d;
            if (r == long.class) return 0L;
            if (r == String.class) return m.getName();
            return null;
        });
    }

    @Test
    public void mapasSinMotorDeMapas() {
        // These two screens are only built and set up; the test requires only that setup does not
        // throw.
        Robolectric.buildActivity(Activity_Pedidos_Mapas.class).setup();
        Robolectric.buildActivity(Activity_Paypal.class).setup();
        // A CopyOnWriteArrayList lets the waiting condition read the list while calls are still
        // being appended.
        List<String> llamadas = new java.util.concurrent.CopyOnWriteArrayList<>();
        // what MapsInitializer gets from Google Play services on a device
        CameraUpdateFactory.zza(doble(ICameraUpdateFactoryDelegate.class, llamadas));
        // Both factories must hold a proxy before any screen builds camera updates or marker
        // icons.
        BitmapDescriptorFactory.zza(doble(com.google.android.gms.internal.maps.zze.class, llamadas));
        Activity_Transpote transporte = Robolectric.buildActivity(Activity_Transpote.class).setup().get();
        // onMapReady is called by hand with a map over the proxy; an addMarker call shows the
        // screen drew on it.
        transporte.onMapReady(new GoogleMap(doble(IGoogleMapDelegate.class, llamadas)));
        assertTrue(llamadas.toString(), llamadas.contains("addMarker"));

        // Cleared so that the next screen's two addMarker calls are counted from zero.
        llamadas.clear();
        Activity_Mapa mapa = Robolectric.buildActivity(Activity_Mapa.class).setup().get();
        mapa.onMapReady(new GoogleMap(doble(IGoogleMapDelegate.class, llamadas)));
        // the rider and the destination, drawn by MyClusterManagerRenderer; the route request has no way out here
        assertTrue(llamadas.toString(), Espera.hasta(() -> llamadas.stream().filter("addMarker"::equals).count() == 2
                && !ShadowLog.getLogsForTag("DIRECCIONFALLO").isEmpty(), 20000));
        assertTrue(llamadas.contains("moveCamera"));
        mapa.findViewById(R.id.backBtn).performClick();
        // The back button finishes the map screen.
        assertTrue(mapa.isFinishing());
    }
}

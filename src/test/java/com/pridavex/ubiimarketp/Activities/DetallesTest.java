/*
 * Opens order details the way a user does, from the order list, and checks how each kind of order
 * is shown. It covers a delivered order with its total and a single rating, a pickup order with
 * the support contact, a mail order, and the cash payment dialog. Backend is restarted once for
 * the class and given a repeated order, and tests set an order's status before opening it. Server
 * state lasts for the whole class, so a rating sent in one test is still there when the same order
 * is opened again. Helpers find a row by order id, compare status tints with colour resources,
 * wait for a SweetAlertDialog and flatten view texts.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridavex.ubiimarketp.Adapters.PedidosAdapter;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Sesion;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import standin.backend.Backend;

/** An order's detail, opened from maria's order list (Perfil's "Mis pedidos", Activity_Pedidos). */
@RunWith(RobolectricTestRunner.class)
public class DetallesTest {

    /** maria's catalogue orders: 1 delivered by delivery, paid cash, with a $2 coupon; 2 pickup; 3 sent by e-mail; and 4, a copy of 1. */
    private static final int ENTREGADO = 1, PICKUP = 2, CORREO = 3, EFECTIVO = 4;

    @BeforeClass
    public static void backend() {
        // Stopping first discards whatever state an earlier class left on the server, and
        // repetirPedidos adds the copied order that the cash tests use.
        Backend.stop();
        Backend.start();
        Backend.repetirPedidos("maria", 1);
    }

    private static Activity_Detalles abrir(int pedidoId) {
        // Each opening sets up the device and logs in again before it builds the order list.
        Sesion.dispositivo();
        Sesion.entrar();
        Activity_Pedidos pedidos = Robolectric.buildActivity(Activity_Pedidos.class).setup().get();
        RecyclerView lista = pedidos.findViewById(R.id.rvPedidos);
        assertTrue(Espera.hasta(() -> lista.getVisibility() == View.VISIBLE, 20000));
        // A RecyclerView creates row views during measure and layout. A tall 480 by 4000 pass
        // gives room for the rows that findViewByPosition returns below.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 4000);
        PedidosAdapter adapter = (PedidosAdapter) lista.getAdapter();
        int fila = 0;
        while (adapter.getItem(fila).getId() != pedidoId) fila++;
        lista.getLayoutManager().findViewByPosition(fila).findViewById(R.id.ver_detalle).performClick();
        return Robolectric.buildActivity(Activity_Detalles.class, shadowOf(pedidos).getNextStartedActivity())
                .setup().get();
    }

    private static boolean teñido(Activity a, int id, int color) {
        // A view counts as tinted only if it has a tint list whose default colour equals the
        // colour resource; with no tint list the result is false.
        return a.findViewById(id).getBackgroundTintList() != null && a.findViewById(id).getBackgroundTintList()
                .getDefaultColor() == a.getResources().getColor(color);
    }

    private static SweetAlertDialog alerta() {
        // Waits up to 20 s for the newest dialog to be a SweetAlertDialog that is showing, then
        // returns it.
        assertTrue(Espera.hasta(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** All the texts under a view, in order, each followed by |. */
    private static String textos(View v) {
        // A TextView ends its branch, even a subclass such as a button, and views that are neither
        // add nothing. For example, a group holding a TextView "A" and an empty group yields "A|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(textos(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    @Test
    public void entregadoSeCalificaUnaVez() {
        Activity_Detalles detalle = abrir(ENTREGADO);
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.status_delivery).getVisibility());
        assertEquals("Entregado", ((TextView) detalle.findViewById(R.id.deliveryStatus)).getText().toString());
        assertTrue(teñido(detalle, R.id.delivery6, R.color.status6));
        String lineas = textos(detalle.findViewById(R.id.detalle));
        assertTrue(lineas, lineas.contains("Pizza Margarita") && lineas.contains("Extra queso"));
        // the rows add up to the total: $10,00 of products − $2,00 coupon + 1,28 IVA + 0,40 service + 2,50 delivery
        assertEquals("$10,00", ((TextView) detalle.findViewById(R.id.subtotal)).getText().toString());
        assertEquals("- $2,00", ((TextView) detalle.findViewById(R.id.valorCupon)).getText().toString());
        assertEquals("$12,18", ((TextView) detalle.findViewById(R.id.total)).getText().toString());
        assertEquals(View.GONE, detalle.findViewById(R.id.billete).getVisibility());
        assertEquals(View.GONE, detalle.findViewById(R.id.saldo).getVisibility());

        // Opening a delivered order shows the rating dialog by itself, so the newest dialog is
        // that one.
        Dialog calificacion = ShadowDialog.getLatestDialog();
        ((RatingBar) calificacion.findViewById(R.id.smart_rating_bar)).setRating(4);
        calificacion.findViewById(R.id.calificar).performClick();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alerta().getAlertType());
        // After a successful rating, the status button is hidden.
        assertEquals(View.GONE, detalle.findViewById(R.id.ver_status).getVisibility());

        Activity_Detalles otraVez = abrir(ENTREGADO);
        // No rating is asked the second time: there is no dialog, it is closed, or it is some
        // other dialog without the rating bar.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
                || ShadowDialog.getLatestDialog().findViewById(R.id.smart_rating_bar) == null);
        assertEquals(View.GONE, otraVez.findViewById(R.id.ver_status).getVisibility());
    }

    @Test
    public void pickupListoYSoporte() {
        // Status 15 is set on the pickup order before opening; step 3 is tinted and step 4 is not.
        Backend.setEstadoPedido(PICKUP, 15);
        Activity_Detalles detalle = abrir(PICKUP);
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.status_pickup).getVisibility());
        assertEquals("Dirección del pickup", ((TextView) detalle.findViewById(R.id.direccionTitulo)).getText().toString());
        assertTrue(teñido(detalle, R.id.pickeup3, R.color.status3));
        assertFalse(teñido(detalle, R.id.pickeup4, R.color.status4));

        // With the call permission granted, the phone button starts a view intent to a messaging
        // link.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detalle.findViewById(R.id.phone).performClick();
        Intent soporte = shadowOf(detalle).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, soporte.getAction());
        assertTrue(soporte.getDataString().startsWith("https://api.whatsapp.com/send?phone="));
    }

    @Test
    public void correoEnPreparacion() {
        // Status 13 on the mail order tints e-mail step 3 but not step 4, and the address line
        // shows the recipient's e-mail.
        Backend.setEstadoPedido(CORREO, 13);
        Activity_Detalles detalle = abrir(CORREO);
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.status_email).getVisibility());
        assertEquals("ana@correo.example", ((TextView) detalle.findViewById(R.id.direccion)).getText().toString());
        assertTrue(teñido(detalle, R.id.email3, R.color.status3));
        assertFalse(teñido(detalle, R.id.email4, R.color.status4));
    }

    /** Opens the cash dialog of order EFECTIVO (on the way), takes the photo and types the amount. */
    private static Activity_Detalles billete(String digitos) {
        // Status 2 on the cash order tints delivery step 4 and shows the cash section, whose
        // button opens the dialog.
        Backend.setEstadoPedido(EFECTIVO, 2);
        Activity_Detalles detalle = abrir(EFECTIVO);
        assertTrue(teñido(detalle, R.id.delivery4, R.color.status4));
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.billete).getVisibility());
        detalle.findViewById(R.id.fotoBillete).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // Camera permission is granted just before the dialog's own photo button is tapped, so
        // that button starts the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        dialogo.findViewById(R.id.fotoBillete).performClick();
        Intent camara = shadowOf(detalle).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        // The result carries an 8 by 8 bitmap under "data", the way a capture intent returns a
        // thumbnail; after that the amount is typed and accepted.
        shadowOf(detalle).receiveResult(camara, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        ((EditText) dialogo.findViewById(R.id.montoEfectivo)).setText(digitos);
        dialogo.findViewById(R.id.aceptar).performClick();
        return detalle;
    }

    @Test
    public void efectivoReemplazaLaFotoDelBillete() {
        // "2000" is accepted, which replaces the photo, and a success alert confirms it.
        billete("2000");
        SweetAlertDialog listo = alerta();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, listo.getAlertType());
        assertEquals("Su cambio ha sido exitoso", listo.getTitleText());
    }

    @Test
    public void efectivoMenorAlTotalNoSeEnvia() {
        // "1000" is refused with a warning that the amount must be at least the purchase amount.
        billete("1000");
        SweetAlertDialog aviso = alerta();
        assertEquals(SweetAlertDialog.WARNING_TYPE, aviso.getAlertType());
        assertEquals("Debes ingresar un monto superior o igual al de la comrpa", aviso.getTitleText());
    }
}

/*
 * Calls MyFirebaseMessagingService's callbacks directly, as FCM would. Before each test, maria is
 * logged in and a new service is created. push builds a RemoteMessage whose data holds the
 * notification fields plus a JSON extra_information with an "oper" field. publicada checks the
 * notification posted with id 1000: channel "Push_channel", a created channel, and a content
 * intent to Activity_Splash. The tests cover a refreshed token reaching the backend, a broadcast
 * opening the message dialog, and an order status push opening Activity_Splash.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Services.MyFirebaseMessagingService;
import com.pridavex.ubiimarketp.Sesion;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.backend.Backend;

/** MyFirebaseMessagingService as Firebase runs it, with maria logged in. */
@RunWith(RobolectricTestRunner.class)
public class NotificacionesTest {

    /**
     * Created again in sesion() after login, so each test gets a service built with the session in
     * place.
     */
    private MyFirebaseMessagingService servicio;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void sesion() {
        Sesion.dispositivo();
        Sesion.entrar();
        servicio = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** A push as FCM hands it over: the notification part in gcm.n.* keys, the order data in extra_information. */
    private static RemoteMessage push(String titulo, String texto, String extra) {
        return new RemoteMessage.Builder("ubiigo@fcm.googleapis.com").addData("gcm.n.e", "1")
                .addData("gcm.n.title", titulo).addData("gcm.n.body", texto)
                .addData("extra_information", extra).build();
    }

    private static Notification publicada() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted with id 1000; assertNotNull fails if none was posted.
        Notification n = shadowOf(nm).getNotification(1000);
        assertNotNull(n);
        // The channel id must be set on the notification, and the channel must also exist in the
        // NotificationManager.
        assertEquals("Push_channel", n.getChannelId());
        assertNotNull(nm.getNotificationChannel("Push_channel"));
        // The tap target is read from the PendingIntent's saved intent.
        assertEquals(Activity_Splash.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        return n;
    }

    @Test
    public void nuevoTokenSeEnviaAlBackend() {
        servicio.onNewToken("token-renovado-1");
        // The token reaches the backend asynchronously, so the test polls the token stored for
        // Sesion.USUARIO.
        assertTrue(Espera.hasta(() -> "token-renovado-1".equals(Backend.tokenPush(Sesion.USUARIO)), 20000));
    }

    @Test
    public void broadcastMuestraElMensaje() {
        // With oper "broadcast", the service must also start Activity_DialogNotificacionMensaje,
        // which shows the push title and the "M" text.
        servicio.onMessageReceived(push("Novedades", "Envío gratis hoy",
                "{\"oper\":\"broadcast\",\"M\":\"Todo el día, en pedidos desde $ 10\"}"));

        assertEquals("Novedades", publicada().extras.getString(Notification.EXTRA_TITLE));
        // Read from the application's shadow, because the activity is started from the service,
        // not from an activity.
        Intent abierta = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_DialogNotificacionMensaje.class.getName(), abierta.getComponent().getClassName());
        ActivityController<Activity_DialogNotificacionMensaje> mensaje =
                Robolectric.buildActivity(Activity_DialogNotificacionMensaje.class, abierta).setup();
        assertEquals("Novedades", ((TextView) mensaje.get().findViewById(R.id.titulo)).getText().toString());
        assertEquals("Todo el día, en pedidos desde $ 10",
                ((TextView) mensaje.get().findViewById(R.id.mensaje)).getText().toString());
        // "cerrar" must finish the dialog activity.
        mensaje.get().findViewById(R.id.cerrar).performClick();
        assertTrue(mensaje.get().isFinishing());
    }

    @Test
    public void estadoDelPedidoAbreSplash() {
        // With a delivery status oper, the started activity is Activity_Splash, and the
        // notification text is the push body, not "M".
        servicio.onMessageReceived(push("Tu pedido va en camino", "El repartidor salió",
                "{\"oper\":\"DeliveryEnRuta\",\"M\":\"En camino\",\"pedidoId\":\"1\"}"));

        assertEquals("El repartidor salió", publicada().extras.getString(Notification.EXTRA_TEXT));
        Intent abierta = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_Splash.class.getName(), abierta.getComponent().getClassName());
    }
}

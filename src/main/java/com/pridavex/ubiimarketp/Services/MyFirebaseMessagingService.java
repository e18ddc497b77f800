/*
 * Handles incoming push messages and token refreshes. When a message has a data map, its
 * "extra_information" string is parsed as JSON into extra_info and its "oper" value is logged.
 * When the message also has a notification payload, that same extra_info is copied into data and
 * decides the branch: a "broadcast" dialog, a plain notice for users with no stored login, or a
 * notice plus a launch of the splash screen. Because extra_info is shared across the two steps,
 * the data step must run before the notification step within one call. onNewToken reads the stored
 * user from the "info" preferences and, if one exists, posts the new token through logout over an
 * SSL OkHttp client. getModel separately turns an order JSON object into a DeliveryModel with
 * nested dishes and extras.
 */
package com.pridavex.ubiimarketp.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Activities.Activity_DialogNotificacionMensaje;
import com.pridavex.ubiimarketp.Activities.Activity_Splash;
import com.pridavex.ubiimarketp.ContextSSLFirebase;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.Model.DeliveryModel;
import com.pridavex.ubiimarketp.Model.DeliveryPromo;
import com.pridavex.ubiimarketp.Model.DishModel;
import com.pridavex.ubiimarketp.Model.ExtrasModel;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static String TAG = "PUSH";
    JSONObject data;
    private JSONObject extra_info;
    private String extra_information;
    /**
     * Format that getModel uses to parse the "fecha" field; input must match "yyyy-MM-dd HH:mm:ss"
     * exactly, or parse throws a ParseException.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.e(TAG, "onMessageReceived: data " + remoteMessage.getData() );
        Log.e(TAG, "onMessageReceived: data " + remoteMessage.getNotification() );
        Log.e(TAG, "onMessageReceived: data " + remoteMessage.toString() );


        // Only messages carrying a data map reach this parse. The field extra_info is cleared
        // first, so a message without data leaves it null.
        extra_info = null;
        // A notification-only message has an empty data map, so it skips parsing and reaches the
        // notification step with extra_info still null.
        if (remoteMessage.getData().size()>0){
            Log.i(TAG,"onMessageReceived: "+ remoteMessage.getData());
            try {
                new JSONObject(remoteMessage.getData());
                // The map's values are all strings, so "extra_information" arrives as a JSON text
                // that must be parsed a second time below.
                JSONObject dataJson = new JSONObject(remoteMessage.getData());


                Log.i(TAG,"onMessageReceived: data "+dataJson);
                // getString throws JSONException when "extra_information" is absent. In that case
                // extra_info stays null for this message.
                extra_information = dataJson.getString("extra_information");
                // If the text is not valid JSON, the constructor throws before the assignment, so
                // extra_info keeps the null set above.
                extra_info = new JSONObject(extra_information);
                // toString(1) indents nested JSON with one space per level. It can also throw a
                // JSONException, which lands in the same catch after extra_info is already set.
                Log.i(TAG,"onMessageReceived: extra info" + extra_info.toString(1));
                Log.i(TAG,"onMessageReceived: json data " + dataJson.toString());

                // Both recognised oper values are only logged here. The notification step below
                // reads oper again on its own.
                if (extra_info.has("oper")){
                   String oper = extra_info.getString("oper");
                   Log.i(TAG, "onMessageReceived: oper " + oper);


                   if (oper.equals("DeliveryEnRuta")){
                       Log.i(TAG, "onMessageReceived: EN RUTA");

                   }else if (oper.equals("DeliveryEntregadoFirma")){
                       Log.i(TAG, "onMessageReceived: VALORAR");
                   }


                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }


          // Runs independently of the data step, so a message with both a data map and a
          // notification payload goes through both.
          if (remoteMessage.getNotification() != null) {
              Log.i(TAG, "onMessageReceived: DATA " + remoteMessage.getNotification().getBodyLocalizationKey());
              Log.i(TAG, "onMessageReceived: esta es la notify " + remoteMessage.getNotification().getBody());

              SharedPreferences preferences = getSharedPreferences("info", MODE_PRIVATE);
              // Gson returns null for the empty default string, so user is null whenever nothing
              // was stored under "user".
              UserModel user = new Gson().fromJson(preferences.getString("user", ""), UserModel.class);

             try {

                 //OBTENGO EL TITULO Y EL MENSAJE

                 String notif_title = remoteMessage.getNotification().getTitle();
                 String notif_msj = remoteMessage.getNotification().getBody();
                 remoteMessage.getNotification().getClickAction();

                 // From here on a missing "oper" in extra_info is read as empty, so the
                 // notification goes through the non-broadcast path. Other JSON errors are
                 // logged by the catch below.
                 data = extra_info != null ? extra_info : new JSONObject();

                 Log.i(TAG, "onMessageReceived: Title " + notif_title);
                 Log.i(TAG, "onMessageReceived: Body " + notif_msj);
                 Log.i(TAG, "onMessageReceived: data " + data);
                 Log.e(TAG, "Esta ? " + data.has("pedidos"));
                 Log.e(TAG, "OPERANDO " + data.optString("oper"));
                 // optString returns "" for a missing key, so a message with no extra_info falls
                 // to the else branch and is never treated as a broadcast.
                 if (data.optString("oper").equals("broadcast")) {
                     Log.e(TAG, "es un broadcast");

                     //Titulo
                     String notification_title = notif_title;
                     //Mensaje
                     String notification_msg = data.getString("M");


                     NotificationManager mNotificationManager = null;

                     mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                     // On API 26+ the channel has to exist before getNotificationChannel below, or
                     // that call would return null.
                     crearCanal(mNotificationManager);

                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                         NotificationChannel channel = mNotificationManager.getNotificationChannel("Push_channel");
                         channel.canBypassDnd();
                     }


                     NotificationCompat.Builder mBuilder =
                             new NotificationCompat.Builder(this, "Push_channel");
                     Intent intent = new Intent(this, Activity_Splash.class);

                     // NEW_TASK together with CLEAR_TASK makes a tap start the splash screen in a
                     // fresh task, replacing whatever activities were open.
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                             | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                     PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

                     // The later setAutoCancel(true) overrides the earlier false, so the
                     // notification is dismissed when tapped.
                     mBuilder.setAutoCancel(false)
                             .setColor(ContextCompat.getColor(this, R.color.naranja_ubii))
                             .setContentTitle(notification_title)
                             .setContentText(notif_msj)
                             .setDefaults(Notification.DEFAULT_ALL)
                             .setWhen(System.currentTimeMillis())
                             .setSmallIcon(R.drawable.img_moto_nueva)
                             .setAutoCancel(true)
                             .setContentIntent(pIntent);


                     Log.e("PASO ", "PASO 1");

                     // A service is not an activity context, so starting an activity from it needs
                     // FLAG_ACTIVITY_NEW_TASK.
                     Intent i = new Intent(this, Activity_DialogNotificacionMensaje.class);
                     i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                     Bundle b = new Bundle();
                     b.putString("MENSAJE", notification_msg);
                     b.putString("TITULO", notification_title);

                     // The title and message are nested in a Bundle under "DATA", so the dialog
                     // activity must read that bundle first and then "MENSAJE" and "TITULO" from
                     // it.
                     i.putExtra("DATA", b);

                     startActivity(i);
                     // ID 1000 is also used by the logged-in branch, so each new notification from
                     // either branch replaces the previous one rather than stacking.
                     mNotificationManager.notify(1000, mBuilder.build());

                 } else {
                     if (user == null || user.equals("")) {
                         Log.e(TAG, "NO esta LOGUEADO");

                         Intent intent = new Intent(getApplicationContext(), Activity_Splash.class);

                         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                         // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so the
                         // notification opens the splash screen at most once.
                         PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

                         NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "Push_channel")
                                 .setSmallIcon(R.drawable.img_moto_nueva)
                                 .setContentTitle(remoteMessage.getNotification().getTitle())
                                 .setContentText(remoteMessage.getNotification().getBody())
                                 .setAutoCancel(true)
                                 .setContentIntent(pendingIntent);

                         NotificationManager _notificationManager = (NotificationManager) getSystemService((NOTIFICATION_SERVICE));
                         crearCanal(_notificationManager);
                         // ID 0 differs from the 1000 used by the other branches, so this notice
                         // sits alongside theirs instead of replacing it.
                         _notificationManager.notify(0, notificationBuilder.build());
                     } else {
                         String notification_title = notif_title;


                         NotificationManager mNotificationManager = null;

                         mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                         Intent intent = new Intent(this, Activity_Splash.class);
                         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                 | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                         PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

                         // Created before the channel lookup for the same reason as in the
                         // broadcast branch.
                         crearCanal(mNotificationManager);

                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                             NotificationChannel channel = mNotificationManager.getNotificationChannel("Push_channel");
                             channel.canBypassDnd();
                         }


                         NotificationCompat.Builder mBuilder =
                                 new NotificationCompat.Builder(this, "Push_channel");
                         mBuilder.setAutoCancel(false)
                                 .setColor(ContextCompat.getColor(this, R.color.naranja_ubii))
                                 .setContentTitle(notification_title)
                                 .setContentText(notif_msj)
                                 .setDefaults(Notification.DEFAULT_ALL)
                                 .setWhen(System.currentTimeMillis())
                                 .setSmallIcon(R.drawable.img_moto_nueva)
                                 .setContentIntent(pIntent)
                                 .setAutoCancel(true);

                         Log.e("PASO ", "PASO USER Intent");


                         // Besides posting the notification, this branch also opens the splash
                         // screen at once, without waiting for a tap.
                         Intent i = new Intent(this, Activity_Splash.class);
                         i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                         startActivity(i);

                         mNotificationManager.notify(1000, mBuilder.build());

                     }
                 }
             }catch (JSONException e){
                 // Any JSON error in the branches above ends here, and no notification is posted
                 // for that message.
                 Log.e(TAG, "onMessageReceived: notification not shown", e);
             }
          }
    }


    /**
     * Creates the "Push_channel" channel every notification is posted to. Creating a channel whose
     * ID already exists keeps the importance and vibration it was first created with, so changes
     * to these values only reach fresh installs.
     */
    private void crearCanal(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            String CHANNEL_ID = "Push_channel";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Your Notifications",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            // Pattern values are alternating off and on durations in milliseconds: no delay, then
            // three 1000 ms buzzes separated by 500 ms pauses.
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000, 500, 1000});
            channel.enableVibration(true);

            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Builds an order from a JSON object whose keys are read with getX calls that throw when a key
     * is missing. The first failure stops filling, and the partly filled model is still returned,
     * with every field set before that point kept.
     */
    private DeliveryModel getModel(JSONObject data) {
        DeliveryModel deliveryModel = new DeliveryModel();
        try {
            JSONArray dishes;
            List<DishModel> dishList;

            Log.i("FIREBASE", "showNotification: " + data);
            Log.i("FIREBASE", "showNotification: " + data.getString("pedidoId"));
            deliveryModel.setId(data.getInt("pedidoId"));
            deliveryModel.setImpuesto(data.getString("pedidoImpuesto"));
            deliveryModel.setShipping(data.getString("pedidoEnvio"));
            deliveryModel.setSubtotal(data.getString("subtotal"));
            deliveryModel.setClient_id(data.getInt("clienteId"));
            deliveryModel.setTotal(data.getString("total").trim());
            deliveryModel.setName(data.getString("nombre"));
            deliveryModel.setDelivered(data.getInt("status"));
            boolean isPromo = data.getBoolean("esPromos");
            // The boolean flag is stored as 1 or 0, and that value decides below whether a promo
            // is read.
            deliveryModel.setEsPromo(isPromo ? 1 : 0);
            // A ParseException here falls to the generic catch, leaving the date and every later
            // field unset.
            Date date = sdf.parse(data.getString("fecha"));
            deliveryModel.setDate(date);
            deliveryModel.setImageResource(data.getString("resFotoUrl"));
            deliveryModel.setCalificacion(data.getString("calificacion"));
            deliveryModel.setDeliveryMethod(data.getString("deliveryId"));
            deliveryModel.setPropina(data.getString("propina"));
            deliveryModel.setServicioUbii(data.getString("servicioUbii"));
            deliveryModel.setBalance(data.getString("balanceSaldo"));
            deliveryModel.setDireccion(data.getString("direccion"));
            deliveryModel.setValorCupon(data.getString("cuponValor"));
            deliveryModel.setNombreCupon(data.getString("cuponNombre"));

            if (deliveryModel.getEsPromo() == 1) {
                // Only the first entry of "promos" is read. An empty array throws, and the dishes
                // are then never read.
                JSONObject resPromo = data.getJSONArray("promos").getJSONObject(0);
                DeliveryPromo deliveryPromo = new DeliveryPromo();
                deliveryPromo.setPromoId(resPromo.getInt("promoId"));
                deliveryPromo.setDescripcion(resPromo.getString("descripcion"));
                deliveryPromo.setMonto(resPromo.getString("monto"));
                deliveryPromo.setNombre(resPromo.getString("nombre"));
                deliveryModel.setPromo(deliveryPromo);
            }

            dishes = data.getJSONArray("comidas");
            dishList = new ArrayList<>();


            // Each dish copies its own extras list, so an order with two dishes of three extras
            // each builds two lists of three ExtrasModel.
            for (int i = 0; i < dishes.length(); i++) {
                JSONObject resDish = dishes.getJSONObject(i);
                DishModel dishModel = new DishModel();
                dishModel.setName(resDish.getString("comidaNombre"));
                dishModel.setDescription(resDish.getString("comidaDescripcion"));
                dishModel.setId(resDish.getInt("comidaId"));
                dishModel.setPrice(resDish.getString("comidaPrecio"));
                dishModel.setCantidad(resDish.getString("cantidad"));


                JSONArray resExtras = resDish.getJSONArray("extras");
                List<ExtrasModel> extrasList = new ArrayList<>();
                for (int x = 0; x < resExtras.length(); x++) {
                    JSONObject resExtrasObject = resExtras.getJSONObject(x);
                    ExtrasModel extrasModel = new ExtrasModel();
                    extrasModel.setId(resExtrasObject.getInt("extraId"));
                    extrasModel.setName(resExtrasObject.getString("comidaNombre"));
                    extrasModel.setDescription(resExtrasObject.getString("comidaDescripcion"));
                    extrasModel.setDishId(resExtrasObject.getInt("comidaId"));
                    extrasModel.setPrice(resExtrasObject.getString("comidaPrecio"));
                    // "cantidad" arrives as a string and is parsed to an int. A non-numeric value
                    // throws NumberFormatException, which the generic catch handles.
                    extrasModel.setQuantity(Integer.parseInt(resExtrasObject.getString("cantidad")));

                    extrasList.add(extrasModel);
                }
                dishModel.setExtrasList(extrasList);
                dishList.add(dishModel);
            }
            deliveryModel.setDishes(dishList);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "ERROR: " + e);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "ERROR: " + e);

        }
        // Returned even after an error, so callers cannot tell a complete model from a partial
        // one.
        return deliveryModel;
    }


    @Override
    public void onNewToken(String s) {
        Log.e("NEW_TOKEN ACTUALIZACION", s);

        SharedPreferences preferences = getSharedPreferences("info", MODE_PRIVATE);
        UserModel user = new Gson().fromJson(preferences.getString("user", ""), UserModel.class);
        // The token is sent to the server only when a user is stored. Otherwise the refresh is
        // just logged.
        if (user != null)
            logout(s);
    }


    /**
     * Posts the refreshed push token together with the stored client ID to
     * "/ActualizarTokenPushCliente". The client ID is sent as a string, not a number.
     */
    private void logout(String token) {
        String url = "/ActualizarTokenPushCliente";
        JSONObject logout = new JSONObject();

        try {


            SharedPreferences preferences = getSharedPreferences("info", MODE_PRIVATE);
            UserModel user = new Gson().fromJson(preferences.getString("user", ""), UserModel.class);
            logout.put("clienteId", Integer.toString(user.getId()));
            logout.put("tokenPush",token);

            Log.i("NEW TOKEN ACTUALIZACION", logout.toString());

        } catch (JSONException e) {
            // The request below is still sent on a JSON error, carrying whatever fields were
            // already put.
            e.printStackTrace();
        }


        //Server Request

        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {

                Log.i("Logout ", "Correcto");


            }

            @Override
            public void onFailure(String error) {
                Log.i("Logout ", "Fallo");

            }

            @Override
            public void noConnect(String error) {
                Log.i("Logout ", "Fallo");
            }
        };

        ContextSSLFirebase crt = new ContextSSLFirebase();

        //OBTENGO EL CONTEXT SSL
        SSLContext sslContext = crt.context(this);


        //OBTENGO UNA INSTANCIA DEL CLIENTE HTTP
        OkHttpClient client = new HttpClientSSL().init(sslContext, crt);
        DoCahsOutCashtHttpHandler request = new DoCahsOutCashtHttpHandler(requestCallback,
                client);
        // Runs with the path and the JSON body as a string, and its outcome reaches
        // requestCallback.
        request.execute(url, logout.toString());


    }
}

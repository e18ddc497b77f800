package com.pridavex.ubiimarketp.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandlerEncryp;
import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_Actualizar;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_PreparandoComida;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This screen confirms an order's payment, either free or in cash. Both paths build the same
 * product body and post it to "/ConfirmacionPedido" with the same success and failure dialogs.
 */
public class Activity_Pago extends AppCompatActivity  implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{
    private String serial;
    public String pedidoVES;
    public String pedidoUSD;
    private String imagenEfectivo;
    public String cuponId;
    public String propina;
    public String delivery;
    private String direccionClienteId;
    /**
     * This static loading dialog is shared by both payment flows. Each call replaces it, and the
     * callbacks dismiss whatever it holds when the response arrives, not the dialog that existed
     * when the request started.
     */
    static Dialog dialog;
    private ArrayList<MenuRestaurantExtras> comidaModel;
    private String urlConfirmacionPedido = "/ConfirmacionPedido";
    private String franquiciaId;
    private UserModel user;
    private String estadoID;
    private String pedidoInstruccion;
    private String pedidoInstruccionUbiitero;
    DialogSplash dialogIns = new DialogSplash();
    /**
     * Sends a free-order confirmation. A tipo of 1 sends payment type "6" and any other value
     * sends "15". comidaModel, user and the order fields must be set before calling, because they
     * are read directly while the body is built.
     */
    private void pagoGratis(final int tipo){
        dialog = dialogIns.dialogLoad(Activity_Pago.this); ///LLAMAR AL DIALOGO
        dialog.setCanceledOnTouchOutside(false);
        JSONObject json = new JSONObject();
        JSONArray pedidoJSONArray = new JSONArray();
        JSONArray extrasGNRL = new JSONArray();
        Encrypt_Fields encrypt_fields = new Encrypt_Fields();
        try {
            ///////////////////// AGREGAMOS UN ARRAY DE PEDIDOS /////////////////////////////////////////
            for(MenuRestaurantExtras comida: comidaModel){
                JSONObject localProduct = new JSONObject();
                JSONArray extrasPedido = new JSONArray();
                for(MenuRestaurantExtras pedido_Menu:comida.getChildren()){
                    JSONObject extras = new JSONObject();
                    extras.put("productoDetalleId", Integer .toString(pedido_Menu.getIdDetalle()));
                    extras.put("productoCantidad", Integer.toString(pedido_Menu.getQuantity()));
                    extras.put("obligatorio", "0");
                    extrasPedido.put(extras);
                }
                for(MenuRestaurantExtras pedido_Menu:comida.getChildrenObligatorios()){
                    JSONObject extras = new JSONObject();
                    extras.put("productoDetalleId", Integer .toString(pedido_Menu.getIdDetalle()));
                    extras.put("productoCantidad", Integer.toString(pedido_Menu.getQuantity()));
                    extras.put("obligatorio", "1");
                    extrasPedido.put(extras);
                }
                localProduct.put("productoDetalleId", Integer.toString(comida.getIdDetalle()));
                localProduct.put("productoCantidad", Integer.toString(comida.getQuantity()));
                localProduct.put("extras", extrasPedido);
                pedidoJSONArray.put(localProduct);
            }

            // The whole product array is encrypted as one string, not field by field.
            json.put("productos",  (encrypt_fields.encrypt_field(pedidoJSONArray.toString())));
            json.put("deliveryId", encrypt_fields.encrypt_field(delivery));
            // user must be non-null. Its id is turned into a decimal string before encryption, so
            // an id of 42 is encrypted as "42".
            json.put("clienteId", encrypt_fields.encrypt_field(Integer.toString(user.getId())));
            json.put("ciudadId", encrypt_fields.encrypt_field(estadoID));
            json.put("tipoPago", tipo==1?encrypt_fields.encrypt_field("6"):encrypt_fields.encrypt_field("15"));
            json.put("franquiciaId", encrypt_fields.encrypt_field(franquiciaId));
            json.put("direccionId", encrypt_fields.encrypt_field(direccionClienteId));
            json.put("cedula", encrypt_fields.encrypt_field(user.getCi()));
            json.put("propina", encrypt_fields.encrypt_field(propina));
            json.put("cupon", encrypt_fields.encrypt_field(cuponId));
            json.put("pedidoIdVES", encrypt_fields.encrypt_field(pedidoVES));
            json.put("pedidoIdUSD", encrypt_fields.encrypt_field(pedidoUSD));
            json.put("pedidoInstruccionCliente", encrypt_fields.encrypt_field(pedidoInstruccion));
            json.put("pedidoInstruccionUbiitero", encrypt_fields.encrypt_field(pedidoInstruccionUbiitero));
            json.put("guardado", encrypt_fields.encrypt_field("0"));
            // version, tipoApp, codigoIMEI, the coordinates and concepto go in plain text here. In
            // efectivo, concepto is encrypted.
            json.put("version", "2.0.8");
            json.put("tipoApp", "1");
            json.put("codigoIMEI", serial);
            Location location = getLocation(getApplicationContext());
            // Without a location, both coordinates are sent as "0.0".
            double latitud = location == null? 0.0: location.getLatitude();
            double longitud = location == null? 0.0: location.getLongitude();
            json.put("latitud", Double.toString(latitud));
            json.put("longitud", Double.toString(longitud));
            json.put("concepto", "COMPRA UBIIGO");
            Log.i("MABRACA JSON", json.toString());

        } catch (JSONException e) {
            // The request below is still sent after this exception, carrying only the keys put
            // before the failing one.
            e.printStackTrace();
        }
        RequestCallback loadPago = new RequestCallback() {////RESPUESTA DEL INICIO DE PEDIDO
            @Override
            public void onSuccess(String response) {
                try {
                    // Inside this method, dialog means the static loading dialog until the local
                    // Dialog_PreparandoComida below is declared. That local then shadows the
                    // static field.
                    dialog.dismiss();
                    // The cart is cleared before the response is parsed, so it stays cleared even
                    // if reading "M" throws below. The cash flow's onSuccess does not clear it.
                    borrarComida();
                    Log.i("MABRACA PAGO", response);
                    JSONObject jsonObject = new JSONObject(new String(response));
                    String M = Encrypt_Fields.desencrypt_field(jsonObject.getString("M"));
                    Dialog_PreparandoComida dialog = new Dialog_PreparandoComida(Activity_Pago.this);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                    // These are set after show(), so the dialog cannot be dismissed by touch or
                    // back while the food is being prepared.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String response) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(new String(response));
                    String M = Encrypt_Fields.desencrypt_field(jsonObject.getString("M"));
                    String deprecado = Encrypt_Fields.desencrypt_field(jsonObject.getString("deprecado"));
                    // A decrypted "deprecado" of exactly "1" shows the update dialog with the
                    // server message. Any other value shows a plain error. A response without "M"
                    // or "deprecado" throws and shows neither.
                    if(deprecado.equals("1")){
                        Dialog_Actualizar dialog = new Dialog_Actualizar(Activity_Pago.this, M);
                        dialog.show();
                    }else{
                        SweetAlertDialog sweetAlertDialog =  new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(M)
                                .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        Intent profileIntent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                        // CLEAR_TOP plus SINGLE_TOP return to an existing cart
                                        // screen on the back stack and close the activities above
                                        // it, instead of stacking a new one.
                                        profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        profileIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(profileIntent);
                                    }
                                });
                        sweetAlertDialog.show();
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        // The buttons are looked up only after show(), because the dialog builds
                        // its views when first shown.
                        Button addButton = (Button)  sweetAlertDialog.findViewById(R.id.confirm_button);
                        // The drawable set on the next line replaces this color as the background.
                        addButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
                        addButton.setBackgroundResource(R.drawable.inputroundednaranja);
                        addButton.setTextSize(12);
                        Button cancelButton = (Button)  sweetAlertDialog.findViewById(R.id.cancel_button);
                        cancelButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.grisoscuro_ubii));
                        cancelButton.setBackgroundResource(R.drawable.inputroundedgris);
                        cancelButton.setTextSize(12);
                        TextView title =  (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                        title.setTextSize(12);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR", e.toString());
                }
            }
            @Override
            public void noConnect(String noConnect) {
                dialog.dismiss();
                Log.i("no Conecto", "OK No " + noConnect);
                // This flow shows a fixed support message. The cash flow shows the noConnect text
                // instead.
                SweetAlertDialog sweetAlertDialog2 =  new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Hubo un error. Comun\u00edcate con nuestro Atenci\u00f3n al Cliente")
                        .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                Intent profileIntent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                profileIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(profileIntent);
                            }
                        });
                sweetAlertDialog2.show();
                sweetAlertDialog2.setCanceledOnTouchOutside(false);
                sweetAlertDialog2.setCancelable(false);
                Button addButton = (Button)  sweetAlertDialog2.findViewById(R.id.confirm_button);
                addButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
                addButton.setBackgroundResource(R.drawable.inputroundednaranja);
                TextView title =  (TextView) sweetAlertDialog2.findViewById(R.id.title_text);
                title.setTextSize(12);
                Log.e("MABRACA", "ERROR EN CONEXION");
            }
        };
        // The loading dialog is shown only after the callbacks exist, and every callback path
        // dismisses it first.
        dialog.show();
        // A new SSL context and OkHttpClient are built for every request, since nothing is kept
        // between calls.
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(Activity_Pago.this);
        HttpClientSSL httpClientSSL = new HttpClientSSL();
        OkHttpClient client = httpClientSSL.init( sslContext, contextSSL);
        DoCahsOutCashtHttpHandlerEncryp establecimiento = new DoCahsOutCashtHttpHandlerEncryp(loadPago, client);
        establecimiento.execute("/ConfirmacionPedido", json.toString());
    }

    /**
     * Sends a cash-payment confirmation to the same path as pagoGratis, since
     * urlConfirmacionPedido holds "/ConfirmacionPedido". This body also carries the cash amount,
     * the photo string, the Wi-Fi IP and an encrypted concepto.
     */
    private void efectivo(String tipoPago, String cantidadEfectivo){
        dialog = dialogIns.dialogLoad(Activity_Pago.this); ///LLAMAR AL DIALOGO
        dialog.setCanceledOnTouchOutside(false);
        JSONObject json = new JSONObject();
        JSONArray pedidoJSONArray = new JSONArray();
        JSONArray extrasGNRL = new JSONArray();
        Encrypt_Fields encrypt_fields = new Encrypt_Fields();
        try {
            ///////////////////// AGREGAMOS UN ARRAY DE PEDIDOS /////////////////////////////////////////
            for(MenuRestaurantExtras comida: comidaModel){
                JSONObject localProduct = new JSONObject();
                JSONArray extrasPedido = new JSONArray();
                for(MenuRestaurantExtras pedido_Menu:comida.getChildren()){
                    JSONObject extras = new JSONObject();
                    extras.put("productoDetalleId", Integer .toString(pedido_Menu.getIdDetalle()));
                    extras.put("productoCantidad", Integer.toString(pedido_Menu.getQuantity()));
                    extras.put("obligatorio", "0");
                    extrasPedido.put(extras);
                }
                for(MenuRestaurantExtras pedido_Menu:comida.getChildrenObligatorios()){
                    JSONObject extras = new JSONObject();
                    extras.put("productoDetalleId", Integer .toString(pedido_Menu.getIdDetalle()));
                    extras.put("productoCantidad", Integer.toString(pedido_Menu.getQuantity()));
                    extras.put("obligatorio", "1");
                    extrasPedido.put(extras);
                }
                localProduct.put("productoDetalleId", Integer.toString(comida.getIdDetalle()));
                localProduct.put("productoCantidad", Integer.toString(comida.getQuantity()));
                localProduct.put("extras", extrasPedido);
                pedidoJSONArray.put(localProduct);
            }

            json.put("productos",  (encrypt_fields.encrypt_field(pedidoJSONArray.toString())));
            json.put("pedidoIdVES", (encrypt_fields.encrypt_field(pedidoVES)));
            json.put("pedidoIdUSD", (encrypt_fields.encrypt_field(pedidoUSD)));
            json.put("deliveryId", encrypt_fields.encrypt_field(delivery));
            // user must be non-null. Its id is turned into a decimal string before encryption, so
            // an id of 42 is encrypted as "42".
            json.put("clienteId", encrypt_fields.encrypt_field(Integer.toString(user.getId())));
            json.put("ciudadId", encrypt_fields.encrypt_field(estadoID));
            json.put("tipoPago", encrypt_fields.encrypt_field(tipoPago));
            json.put("cedula", encrypt_fields.encrypt_field(user.getCi()));
            json.put("franquiciaId", encrypt_fields.encrypt_field(franquiciaId));
            json.put("direccionId", encrypt_fields.encrypt_field(direccionClienteId));
            json.put("propina", encrypt_fields.encrypt_field(propina));
            json.put("concepto", encrypt_fields.encrypt_field("COMPRA UBIIGO"));
            json.put("cupon", encrypt_fields.encrypt_field(cuponId));
            json.put("guardado",  encrypt_fields.encrypt_field("0"));
            json.put("version", "2.0.8");
            json.put("montoEfectivo",  encrypt_fields.encrypt_field(cantidadEfectivo));
            // The photo string is sent without encryption, unlike montoEfectivo.
            json.put("fotoEfectivo", imagenEfectivo);
            json.put("tipoApp", "1");
            json.put("codigoIMEI", serial);
            Location location = getLocation(getApplicationContext());
            // Without a location, both coordinates are sent as "0.0".
            double latitud = location == null? 0.0: location.getLatitude();
            double longitud = location == null? 0.0: location.getLongitude();
            json.put("latitud", Double.toString(latitud));
            json.put("longitud", Double.toString(longitud));
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            String ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            ipAddress = ipAddress == null || ipAddress=="" ? "" : ipAddress;
            json.put("ip",  encrypt_fields.encrypt_field(ipAddress));
            json.put("pedidoInstruccionCliente", encrypt_fields.encrypt_field(pedidoInstruccion));
            json.put("pedidoInstruccionUbiitero", encrypt_fields.encrypt_field(pedidoInstruccionUbiitero));
            Log.i("MABRACA JSON", json.toString());
        } catch (JSONException e) {
            // The request below is still sent after this exception, carrying only the keys put
            // before the failing one.
            e.printStackTrace();
        }
        RequestCallback loadPago = new RequestCallback() {////RESPUESTA DEL INICIO DE PEDIDO
            @Override
            public void onSuccess(String response) {
                try {
                    // Inside this method, dialog means the static loading dialog until the local
                    // Dialog_PreparandoComida below is declared. That local then shadows the
                    // static field.
                    dialog.dismiss();
                    Log.i("MABRACA PAGO", response);
                    JSONObject jsonObject = new JSONObject(new String(response));
                    String M = Encrypt_Fields.desencrypt_field(jsonObject.getString("M"));
                    Dialog_PreparandoComida dialog = new Dialog_PreparandoComida(Activity_Pago.this);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                    dialog.setTextoDisappear();
                    // delivery must be non-null here, or equals throws inside the callback. Only
                    // the value "3" adds the extra text.
                    if(delivery.equals("3")){
                        dialog.setTextoSeguro();
                    }
                    // These are set after show(), so the dialog cannot be dismissed by touch or
                    // back while the food is being prepared.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String response) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(new String(response));
                    String M = Encrypt_Fields.desencrypt_field(jsonObject.getString("M"));
                    String deprecado = Encrypt_Fields.desencrypt_field(jsonObject.getString("deprecado"));
                    // A decrypted "deprecado" of exactly "1" shows the update dialog with the
                    // server message. Any other value shows a plain error. A response without "M"
                    // or "deprecado" throws and shows neither.
                    if(deprecado.equals("1")){
                        Dialog_Actualizar dialog = new Dialog_Actualizar(Activity_Pago.this, M);
                        dialog.show();
                    }else{
                        SweetAlertDialog sweetAlertDialog =  new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(M)
                                .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        Intent profileIntent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                        profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        profileIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(profileIntent);
                                    }

                                });
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.show();
                        sweetAlertDialog.setCancelable(false);
                        Button addButton = (Button)  sweetAlertDialog.findViewById(R.id.confirm_button);
                        addButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
                        addButton.setBackgroundResource(R.drawable.inputroundednaranja);
                        addButton.setTextSize(12);
                        Button cancelButton = (Button)  sweetAlertDialog.findViewById(R.id.cancel_button);
                        cancelButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.grisoscuro_ubii));
                        cancelButton.setBackgroundResource(R.drawable.inputroundedgris);
                        cancelButton.setTextSize(12);
                        TextView title =  (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                        title.setTextSize(12);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR", e.toString());
                }
            }
            @Override
            public void noConnect(String noConnect) {
                dialog.dismiss();
                // The title is the text passed to noConnect.
                SweetAlertDialog sweetAlertDialog =  new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(noConnect)
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                Intent profileIntent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                profileIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(profileIntent);
                            }
                        });
                sweetAlertDialog.show();
                Log.e("MABRACA", "ERROR EN CONEXION");
                sweetAlertDialog.setCanceledOnTouchOutside(false);
                Button addButton = (Button)  sweetAlertDialog.findViewById(R.id.confirm_button);
                addButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
                addButton.setBackgroundResource(R.drawable.inputroundednaranja);
                addButton.setTextSize(12);
                TextView title =  (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                title.setTextSize(12);
            }
        };
        // The loading dialog is shown only after the callbacks exist, and every callback path
        // dismisses it first.
        dialog.show();///LLAMAR AL DIALOGO
        // A new SSL context and OkHttpClient are built for every request, since nothing is kept
        // between calls.
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(Activity_Pago.this);
        HttpClientSSL httpClientSSL = new HttpClientSSL();
        OkHttpClient client = httpClientSSL.init( sslContext, contextSSL);
        DoCahsOutCashtHttpHandlerEncryp tipoEfectivo = new DoCahsOutCashtHttpHandlerEncryp(loadPago,client);
        tipoEfectivo.execute(urlConfirmacionPedido, json.toString());
    }
}

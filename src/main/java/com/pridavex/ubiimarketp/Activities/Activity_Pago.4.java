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
import com.google.android.material.textfield.TextInputLayout;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandlerEncryp;
import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_Actualizar;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_PreparandoComida;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_recibidoZelle;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout screen that submits an order to the confirmation endpoint by one of two payment flows,
 * P2C() or zelle(). Both flows post to the same path, use the same response handling, and differ
 * only in the fields they send.
 */
public class Activity_Pago extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * This is static and shared by both flows. Each call replaces it, and the callbacks dismiss
     * whatever it holds when the response arrives. If a second submit starts before the first one
     * answers, the first callback closes the second spinner.
     */
    static Dialog dialog;
    /**
     * These are public static and are read directly by P2C(). They must hold a selection when
     * P2C() runs, or the bank code and the ID prefix are built from empty text.
     */
    public static MaterialBetterSpinner spinnerBanco;
    public static MaterialBetterSpinner spinnerCIP2C;

    private TextInputLayout emailZelle;
    private TextInputLayout referenciaZelle;
    private TextInputLayout cedulaP2C;
    private TextInputLayout telefono;
    private TextInputLayout referencia;


    public String pedidoVES;
    public String pedidoUSD;
    public String delivery;
    public String cuponId;
    public String deliveryPrecioDolar;
    public String propina;

    private String direccionClienteId;
    private String estadoID;

    private String franquiciaId;

    private ArrayList<MenuRestaurantExtras> comidaModel;
    private UserModel user;
    private String serial;
    private String pedidoInstruccion;
    private String pedidoInstruccionUbiitero;
    DialogSplash dialogIns = new DialogSplash();
    /**
     * Both flows post here. The server tells them apart by the "tipoPago" value each one sends.
     */
    private String urlConfirmacionPedido = "/ConfirmacionPedido";




    /**
     * Sends the order with the P2C form fields: ID prefix and number, bank, phone and reference.
     * Nearly every value is encrypted one field at a time. Only version, tipoApp, codigoIMEI,
     * latitud and longitud go in plain text.
     */
    private void P2C(){
        dialog =	dialogIns.dialogLoad(this);
        dialog.setCanceledOnTouchOutside(false);
        JSONObject pedidoJson = new JSONObject();
        JSONArray productosPedidos = new JSONArray();
        JSONArray extras = new JSONArray();
        Encrypt_Fields encrypt_fields = new Encrypt_Fields();

        // A JSONException in this block is only logged. The request below still goes out with
        // whatever fields were put before the failure.
        try{
            // Each cart line becomes one entry in "productos", and its extras are nested inside
            // it. Example: item 12 with quantity 2 and one optional extra 30 with quantity 1 gives
            // [{"productoDetalleId":"12","productoCantidad":"2","extras":[{"productoDetalleId":"30","productoCantidad":"1","obligatorio":"0"}]}].
            for (MenuRestaurantExtras main: this.comidaModel){
                JSONObject pedidoExtra= new JSONObject();
                JSONArray extra= new JSONArray();
                for (MenuRestaurantExtras tags:main.getChildren()){
                    JSONObject extraprod= new JSONObject();
                    extraprod.put("productoDetalleId",  Integer.toString(tags.getIdDetalle()));
                    extraprod.put("productoCantidad", Integer.toString(tags.getQuantity()));
                    extraprod.put("obligatorio","0");
                    extra.put(extraprod);
                }
                // Required extras go in the same "extras" array as the optional ones. Only the
                // "obligatorio" flag, "1" here and "0" above, tells them apart.
                for (MenuRestaurantExtras tags:main.getChildrenObligatorios()){
                    JSONObject extraprod= new JSONObject();
                    extraprod.put("productoDetalleId",  Integer.toString(tags.getIdDetalle()));
                    extraprod.put("productoCantidad", Integer.toString(tags.getQuantity()));
                    extraprod.put("obligatorio","1");
                    extra.put(extraprod);
                }
                pedidoExtra.put("productoDetalleId",  Integer.toString(main.getIdDetalle()));
                pedidoExtra.put("productoCantidad", Integer.toString(main.getQuantity()));
                pedidoExtra.put("extras",extra);
                productosPedidos.put(pedidoExtra);

            }
            // The whole product tree is serialized to a string and encrypted as one field, not key
            // by key.
            pedidoJson.put("productos",encrypt_fields.encrypt_field(productosPedidos.toString()));
            pedidoJson.put("pedidoIdVES",encrypt_fields.encrypt_field(pedidoVES));
            pedidoJson.put("pedidoIdUSD",encrypt_fields.encrypt_field(pedidoUSD));
            pedidoJson.put("deliveryId",encrypt_fields.encrypt_field(delivery));
            pedidoJson.put("clienteId",encrypt_fields.encrypt_field(Integer.toString(user.getId())));
            pedidoJson.put("ciudadId",encrypt_fields.encrypt_field(estadoID));
            // P2C sends "1" here and zelle() sends "7". This is the only value the server can use
            // to tell the flows apart.
            pedidoJson.put("tipoPago",encrypt_fields.encrypt_field("1"));
            // The spinner prefix and the typed number are joined with a dash. For example, prefix
            // "X" and number "12345678" give "X-12345678".
            pedidoJson.put("cedula",encrypt_fields.encrypt_field(spinnerCIP2C.getText().toString()+"-"+cedulaP2C.getEditText().getText().toString()));
            pedidoJson.put("codBanco",encrypt_fields.encrypt_field(findBanco(spinnerBanco.getText().toString())));
            pedidoJson.put("telefono",encrypt_fields.encrypt_field(telefono.getEditText().getText().toString()));
            pedidoJson.put("referencia",encrypt_fields.encrypt_field(referencia.getEditText().getText().toString()));
            pedidoJson.put("franquiciaId",encrypt_fields.encrypt_field(franquiciaId));
            pedidoJson.put("direccionId",encrypt_fields.encrypt_field(direccionClienteId));
            pedidoJson.put("propina",encrypt_fields.encrypt_field(propina));
            pedidoJson.put("concepto",encrypt_fields.encrypt_field("COMPRA UBIIGO"));
            pedidoJson.put("cupon",encrypt_fields.encrypt_field(cuponId));
            pedidoJson.put("pedidoInstruccionCliente", encrypt_fields.encrypt_field(pedidoInstruccion));
            pedidoJson.put("pedidoInstruccionUbiitero", encrypt_fields.encrypt_field(pedidoInstruccionUbiitero));

            pedidoJson.put("guardado",encrypt_fields.encrypt_field("0"));

            // These three are sent unencrypted, and the version is fixed in code. The failure
            // handler reacts to a "deprecado" flag in the reply, so the server may judge the
            // client by this value.
            pedidoJson.put("version", "2.0.8");
            pedidoJson.put("tipoApp","1");
            pedidoJson.put("codigoIMEI",serial);


            // With no location available, the order is sent with latitude and longitude both 0.0,
            // not left out.
            double lati=0.0;
            double longi=0.0;
            Location location= getLocation(getApplicationContext());
            if (location==null){
                lati=0.0;
                longi=0.0;
            }else {
                lati=location.getLatitude();
                longi=location.getLongitude();
            }

            pedidoJson.put("latitud", Double.toString(lati));
            pedidoJson.put("longitud", Double.toString(longi));

            String ip = Formatter.formatIpAddress(((WifiManager)getApplicationContext().getSystemService(getApplicationContext().WIFI_SERVICE)).getConnectionInfo().getIpAddress());
            ip = (ip == null || ip == "") ? "" : ip;
            pedidoJson.put("ip",encrypt_fields.encrypt_field(ip));

            Log.i("MABRACA JSON",pedidoJson.toString());
        }catch (JSONException a){
            a.printStackTrace();
        }


        // All three handlers dismiss the loading dialog first, so it closes even when parsing the
        // reply then fails.
        RequestCallback cb = new RequestCallback() {
            @Override
            public void onSuccess(String result) {

                try {

                    dialog.dismiss();


                    Log.i("MABRACA PAGO",result);

                    // The success body must carry an encrypted "MS". If the key is missing, the
                    // exception is only logged, and with the spinner already gone nothing is
                    // shown.
                    JSONObject objECuponId= new JSONObject(new String(result));
                    String MS=  Encrypt_Fields.desencrypt_field(objECuponId.getString("MS"));

                    // Only "0" leads to the preparing-food dialog. Any other MS shows the
                    // Zelle-received dialog. zelle() checks the opposite way, keying on "1".
                    if (MS.equals("0")){
                        Dialog_PreparandoComida dialoC= new Dialog_PreparandoComida(Activity_Pago.this);
                        dialoC.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialoC.show();
                        // Both flags are set, so this dialog can only be left through its own
                        // controls, not by touching outside or pressing back.
                        dialoC.setCanceledOnTouchOutside(false);
                        dialoC.setCancelable(false);

                    }else {

                        Dialog_recibidoZelle dialoC= new Dialog_recibidoZelle(Activity_Pago.this);
                        dialoC.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialoC.show();
                        dialoC.setCanceledOnTouchOutside(false);
                        dialoC.setCancelable(false);


                    }

                }catch (
                        JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure( String result) {


                try {
                    dialog.dismiss();


                    JSONObject objEcu = null;

                    // The failure body must carry encrypted "M" and "deprecado". If either is
                    // missing, a JSONException is thrown, only logged, and the user sees nothing.
                    objEcu = new JSONObject(new String(result));
                    String mensajeError = Encrypt_Fields.desencrypt_field(objEcu.getString("M"));

                    boolean a;

                    String deprecado = Encrypt_Fields.desencrypt_field(objEcu.getString("deprecado"));
                    // "a" is true unless deprecado is exactly "1". So the update dialog appears
                    // only for that value, and every other value takes the error-dialog path.
                    a = !deprecado.equals("1");

                    if (!a) {

                        Dialog_Actualizar display= new Dialog_Actualizar(Activity_Pago.this, mensajeError);
                        display.show();


                    }else {

                        SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(mensajeError)
                                .setConfirmButton("Cerrar" , new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                        // CLEAR_TOP together with SINGLE_TOP brings back the
                                        // existing cart activity and removes the screens above it,
                                        // instead of stacking a new cart.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);

                                    }
                                });


                        mSweetAlertDialog.show();
                        mSweetAlertDialog.setCanceledOnTouchOutside(false);
                        // These views are looked up after show(), because the dialog's layout
                        // exists only once it has been shown.
                        Button myButton = (Button) mSweetAlertDialog.findViewById(R.id.confirm_button);
                        myButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this , R.color.naranja_ubii));
                        myButton.setBackgroundResource(R.drawable.inputroundednaranja);
                        myButton.setTextSize(12);

                        // The cancel button is styled to match, even though this dialog sets only
                        // a confirm action.
                        Button myButton3 = (Button) mSweetAlertDialog.findViewById(R.id.cancel_button);
                        myButton3.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this , R.color.grisoscuro_ubii));
                        myButton3.setBackgroundResource(R.drawable.inputroundedgris);
                        myButton3.setTextSize(12);


                        TextView textMessage = (TextView) mSweetAlertDialog.findViewById(R.id.title_text);
                        textMessage.setTextSize(12);

                    }





                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR",e1.toString());
                }

            }


            @Override
            public void noConnect(String string) {

                dialog.dismiss();

                SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(string)
                        .setConfirmButton("Aceptar" , new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                Intent intent2 = new Intent(getApplicationContext(), Activity_Carrito.class);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent2);



                            }
                        });
                mSweetAlertDialog.show();
                Log.e("MABRACA","ERROR EN CONEXION");
                mSweetAlertDialog.setCanceledOnTouchOutside(false);

                Button myButton = (Button) mSweetAlertDialog.findViewById(R.id.confirm_button);
                myButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this , R.color.naranja_ubii));
                myButton.setBackgroundResource(R.drawable.inputroundednaranja);
                myButton.setTextSize(12);


                TextView textMessage = (TextView) mSweetAlertDialog.findViewById(R.id.title_text);
                textMessage.setTextSize(12);


            }
        };
        // The spinner is shown only after the callback is built and just before the request
        // starts. Every handler above assumes it is showing.
        dialog.show();

        String url_pago = this.urlConfirmacionPedido;
        // A new SSL context and OkHttp client are built for every submission. Nothing is reused
        // between calls.
        ContextSSL contextSSL= new ContextSSL();
        SSLContext ctx=  contextSSL.context(this);

        OkHttpClient okHttpClient;
        okHttpClient= new HttpClientSSL().init(ctx,contextSSL);

        DoCahsOutCashtHttpHandlerEncryp httpHandler = new DoCahsOutCashtHttpHandlerEncryp(cb,okHttpClient);
        httpHandler.execute(url_pago, pedidoJson.toString());
    }

    /**
     * Sends the order for the Zelle flow. Unlike P2C(), the ID comes from the user profile rather
     * than the form. This flow adds "deliveryPrecio" and the payer's email, and leaves out phone
     * and bank.
     */
    private void zelle(){
        dialog =	dialogIns.dialogLoad(this);
        dialog.setCanceledOnTouchOutside(false);
        JSONObject pedidoJson = new JSONObject();
        JSONArray productosPedidos = new JSONArray();
        JSONArray extras = new JSONArray();
        Encrypt_Fields encrypt_fields = new Encrypt_Fields();

        // As in P2C(), a JSONException here is only logged, and the request still goes out with
        // the fields added so far.
        try{
            for (MenuRestaurantExtras main: this.comidaModel){
                JSONObject pedidoExtra= new JSONObject();
                JSONArray extra= new JSONArray();
                for (MenuRestaurantExtras tags:main.getChildren()){
                    JSONObject extraprod= new JSONObject();
                    extraprod.put("productoDetalleId",  Integer.toString(tags.getIdDetalle()));
                    extraprod.put("productoCantidad", Integer.toString(tags.getQuantity()));
                    extraprod.put("obligatorio","0");
                    extra.put(extraprod);
                }
                for (MenuRestaurantExtras tags:main.getChildrenObligatorios()){
                    JSONObject extraprod= new JSONObject();
                    extraprod.put("productoDetalleId",  Integer.toString(tags.getIdDetalle()));
                    extraprod.put("productoCantidad", Integer.toString(tags.getQuantity()));
                    extraprod.put("obligatorio","1");
                    extra.put(extraprod);
                }
                pedidoExtra.put("productoDetalleId",  Integer.toString(main.getIdDetalle()));
                pedidoExtra.put("productoCantidad", Integer.toString(main.getQuantity()));
                pedidoExtra.put("extras",extra);
                productosPedidos.put(pedidoExtra);
            }
            pedidoJson.put("productos",encrypt_fields.encrypt_field(productosPedidos.toString()));
            pedidoJson.put("pedidoIdVES",encrypt_fields.encrypt_field(pedidoVES));
            pedidoJson.put("pedidoIdUSD",encrypt_fields.encrypt_field(pedidoUSD));
            pedidoJson.put("deliveryId",encrypt_fields.encrypt_field(delivery));
            pedidoJson.put("clienteId",encrypt_fields.encrypt_field(Integer.toString(user.getId())));
            pedidoJson.put("ciudadId",encrypt_fields.encrypt_field(estadoID));
            pedidoJson.put("deliveryPrecio",encrypt_fields.encrypt_field(deliveryPrecioDolar));
            pedidoJson.put("tipoPago",encrypt_fields.encrypt_field("7"));
            // The ID number is taken from the logged-in user, so whatever is typed in cedulaP2C
            // has no effect on this flow.
            pedidoJson.put("cedula",encrypt_fields.encrypt_field(user.getCi()));
            pedidoJson.put("referencia",encrypt_fields.encrypt_field(referenciaZelle.getEditText().getText().toString()));
            pedidoJson.put("correo",encrypt_fields.encrypt_field(emailZelle.getEditText().getText().toString()));
            pedidoJson.put("franquiciaId",encrypt_fields.encrypt_field(franquiciaId));
            pedidoJson.put("direccionId",encrypt_fields.encrypt_field(direccionClienteId));
            pedidoJson.put("propina",encrypt_fields.encrypt_field(propina));
            pedidoJson.put("concepto",encrypt_fields.encrypt_field("COMPRA UBIIGO"));
            pedidoJson.put("cupon",encrypt_fields.encrypt_field(cuponId));
            pedidoJson.put("guardado",encrypt_fields.encrypt_field("0"));
            pedidoJson.put("pedidoInstruccionCliente", encrypt_fields.encrypt_field(pedidoInstruccion));
            pedidoJson.put("pedidoInstruccionUbiitero", encrypt_fields.encrypt_field(pedidoInstruccionUbiitero));

            pedidoJson.put("version", "2.0.8");
            pedidoJson.put("tipoApp","1");
            pedidoJson.put("codigoIMEI",serial);


            double lati=0.0;
            double longi=0.0;
            Location location= getLocation(getApplicationContext());
            if (location==null){
                lati=0.0;
                longi=0.0;
            }else {
                lati=location.getLatitude();
                longi=location.getLongitude();
            }

            pedidoJson.put("latitud", Double.toString(lati));
            pedidoJson.put("longitud", Double.toString(longi));

            String ip = Formatter.formatIpAddress(((WifiManager)getApplicationContext().getSystemService(getApplicationContext().WIFI_SERVICE)).getConnectionInfo().getIpAddress());
            ip = (ip == null || ip == "") ? "" : ip;
            pedidoJson.put("ip",encrypt_fields.encrypt_field(ip));

            Log.i("MABRACA JSON",pedidoJson.toString());
        }catch (JSONException a){
            a.printStackTrace();
        }


        RequestCallback cb = new RequestCallback() {
            @Override
            public void onSuccess(String result) {

                try {

                    dialog.dismiss();


                    Log.i("MABRACA PAGO",result);

                    JSONObject objECuponId= new JSONObject(new String(result));
                    // "M" is read and decrypted here as well. If it is missing, parsing fails
                    // before "MS" is checked, and nothing is shown.
                    String M=  Encrypt_Fields.desencrypt_field(objECuponId.getString("M"));
                    String MS=  Encrypt_Fields.desencrypt_field(objECuponId.getString("MS"));

                    // This is inverted relative to P2C(). Only "1" shows the Zelle-received
                    // dialog, and every other MS, "0" included, shows the preparing-food dialog.
                    if (MS.equals("1")){
                        Dialog_recibidoZelle dialoC= new Dialog_recibidoZelle(Activity_Pago.this);
                        dialoC.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialoC.show();
                        dialoC.setCanceledOnTouchOutside(false);
                        dialoC.setCancelable(false);

                    }else {

                        Dialog_PreparandoComida dialoC= new Dialog_PreparandoComida(Activity_Pago.this);
                        dialoC.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialoC.show();
                        dialoC.setCanceledOnTouchOutside(false);
                        dialoC.setCancelable(false);


                    }

                }catch (
                        JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure( String result) {


                try {
                    dialog.dismiss();


                    JSONObject objEcu = null;

                    objEcu = new JSONObject(new String(result));
                    String mensajeError = Encrypt_Fields.desencrypt_field(objEcu.getString("M"));

                    boolean a;

                    String deprecado = Encrypt_Fields.desencrypt_field(objEcu.getString("deprecado"));
                    // deprecado "1" routes to the update dialog. Every other value shows the error
                    // dialog that leads back to the cart.
                    a = !deprecado.equals("1");

                    if (!a) {

                        Dialog_Actualizar display= new Dialog_Actualizar(Activity_Pago.this, mensajeError);
                        display.show();


                    }else {

                        SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(mensajeError)
                                .setConfirmButton("Cerrar" , new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);

                                    }
                                });


                        // Unlike the P2C path, this dialog is also made non-cancelable, so the
                        // back key cannot skip the return to the cart.
                        mSweetAlertDialog.setCanceledOnTouchOutside(false);
                        mSweetAlertDialog.show();
                        mSweetAlertDialog.setCancelable(false);
                        Button myButton = (Button) mSweetAlertDialog.findViewById(R.id.confirm_button);
                        myButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this , R.color.naranja_ubii));
                        myButton.setBackgroundResource(R.drawable.inputroundednaranja);
                        myButton.setTextSize(12);

                        Button myButton3 = (Button) mSweetAlertDialog.findViewById(R.id.cancel_button);
                        myButton3.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this , R.color.grisoscuro_ubii));
                        myButton3.setBackgroundResource(R.drawable.inputroundedgris);
                        myButton3.setTextSize(12);


                        TextView textMessage = (TextView) mSweetAlertDialog.findViewById(R.id.title_text);
                        textMessage.setTextSize(12);

                    }





                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR",e1.toString());
                }

            }


            @Override
            public void noConnect(String string) {

                dialog.dismiss();

                SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(string)
                        .setConfirmButton("Aceptar" , new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                Intent intent2 = new Intent(getApplicationContext(), Activity_Carrito.class);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent2);



                            }
                        });
                mSweetAlertDialog.show();
                Log.e("MABRACA","ERROR EN CONEXION");
                mSweetAlertDialog.setCanceledOnTouchOutside(false);

                Button myButton = (Button) mSweetAlertDialog.findViewById(R.id.confirm_button);
                myButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this , R.color.naranja_ubii));
                myButton.setBackgroundResource(R.drawable.inputroundednaranja);
                myButton.setTextSize(12);


                TextView textMessage = (TextView) mSweetAlertDialog.findViewById(R.id.title_text);
                textMessage.setTextSize(12);


            }
        };
        // The request runs asynchronously through the handler. Everything the user sees next is
        // driven by the callback above.
        dialog.show();

        String url_pago = this.urlConfirmacionPedido;
        ContextSSL contextSSL= new ContextSSL();
        SSLContext ctx=  contextSSL.context(this);

        OkHttpClient okHttpClient;
        okHttpClient= new HttpClientSSL().init(ctx,contextSSL);

        DoCahsOutCashtHttpHandlerEncryp httpHandler = new DoCahsOutCashtHttpHandlerEncryp(cb,okHttpClient);
        httpHandler.execute(url_pago, pedidoJson.toString());
    }

}

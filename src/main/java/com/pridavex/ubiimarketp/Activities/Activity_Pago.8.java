package com.pridavex.ubiimarketp.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Api.Request.ConsultaMetodoPagoRequest;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandlerEncryp;
import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_Actualizar;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_PreparandoComida;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.TiposDePago;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.ModelData.DatosMetodosPago;
import com.pridavex.ubiimarketp.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Pago extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static MaterialBetterSpinner spinnerAno;
    public static MaterialBetterSpinner spinnerCI;
    public static MaterialBetterSpinner spinnerCuenta;
    public static MaterialBetterSpinner spinnerMes;

    public String propina, cuponId, delivery;
    public String pedidoUSD,pedidoVES;
    private String direccionClienteId, pedidoInstruccion, franquiciaId, estadoID, serial;
    private ProgressBar loadingView;

    private UserModel user;
    private ArrayList<MenuRestaurantExtras> comidaModel;
    private String pedidoInstruccionUbiitero;

    private TextInputLayout cedula;
    private TextInputLayout clave;
    private TextInputLayout cvv;
    private TextInputLayout tarjeta;

    DialogSplash dialogIns = new DialogSplash();
    static Dialog dialog;
    private CheckBox addCardToWallet;

    private TiposDePago pagoMetodo;
    private DatosMetodosPago datosMetodosPagoSelectedTDD;
    private Boolean isSelectedTDD;
    private String guardado;

    private void wsMercantil() {
        dialog = dialogIns.dialogLoad(this);
        dialog.setCanceledOnTouchOutside(false);
        JSONObject jsonPago = new JSONObject();
        JSONArray arrayProductos = new JSONArray();
        JSONArray arrayExtras = new JSONArray();

        Encrypt_Fields fakeEncrypt = new Encrypt_Fields();

        try {

            for (MenuRestaurantExtras f : comidaModel) {

                JSONObject productos = new JSONObject();
                JSONArray extras = new JSONArray();

                for (MenuRestaurantExtras h : f.getChildren()) {
                    JSONObject extrasOpcionales = new JSONObject();
                    extrasOpcionales.put("productoDetalleId", Integer.toString(h.getIdDetalle()));
                    extrasOpcionales.put("productoCantidad", Integer.toString(h.getQuantity()));
                    extrasOpcionales.put("obligatorio", "0");
                    extras.put(extrasOpcionales);
                }

                for (MenuRestaurantExtras h : f.getChildrenObligatorios()) {
                    JSONObject extrasObligatorios = new JSONObject();
                    extrasObligatorios.put("productoDetalleId", Integer.toString(h.getIdDetalle()));
                    extrasObligatorios.put("productoCantidad", Integer.toString(h.getQuantity()));
                    extrasObligatorios.put("obligatorio", "1");

                    extras.put(extrasObligatorios);
                }

                productos.put("productoDetalleId", Integer.toString(f.getIdDetalle()));
                productos.put("productoCantidad", Integer.toString(f.getQuantity()));
                productos.put("extras", extras);

                arrayProductos.put(productos);
            }

            jsonPago.put("productos", Encrypt_Fields.encrypt_field(arrayProductos.toString()));
            jsonPago.put("pedidoIdVES", Encrypt_Fields.encrypt_field(pedidoVES));
            jsonPago.put("pedidoIdUSD", Encrypt_Fields.encrypt_field(pedidoUSD));
            jsonPago.put("deliveryId", Encrypt_Fields.encrypt_field(delivery));
            jsonPago.put("clienteId", Encrypt_Fields.encrypt_field(Integer.toString(user.getId())));
            jsonPago.put("ciudadId", Encrypt_Fields.encrypt_field(estadoID));
            jsonPago.put("franquiciaId", Encrypt_Fields.encrypt_field(franquiciaId));
            jsonPago.put("direccionId", Encrypt_Fields.encrypt_field(direccionClienteId));
            jsonPago.put("tipoPago", Encrypt_Fields.encrypt_field("2"));
            jsonPago.put("propina", Encrypt_Fields.encrypt_field(propina));
            jsonPago.put("cupon", Encrypt_Fields.encrypt_field(cuponId));

            jsonPago.put("pedidoInstruccionCliente", Encrypt_Fields.encrypt_field(pedidoInstruccion));
            jsonPago.put("pedidoInstruccionUbiitero", Encrypt_Fields.encrypt_field(pedidoInstruccionUbiitero));
            if (spinnerCuenta.getText().toString().equals("Corriente")) {
                jsonPago.put("tipoCuenta", Encrypt_Fields.encrypt_field("CC"));
            } else {
                jsonPago.put("tipoCuenta", Encrypt_Fields.encrypt_field("CA"));
            }

            jsonPago.put("fechaVencimiento", Encrypt_Fields.encrypt_field(spinnerAno.getText().toString() + "/" + spinnerMes.getText().toString()));
            jsonPago.put("clave", Encrypt_Fields.encrypt_field(clave.getEditText().getText().toString()));
            jsonPago.put("cvv", Encrypt_Fields.encrypt_field(cvv.getEditText().getText().toString().trim()));
            jsonPago.put("numeroTarjeta", Encrypt_Fields.encrypt_field(tarjeta.getEditText().getText().toString()));
            jsonPago.put("cedula", Encrypt_Fields.encrypt_field(spinnerCI.getText().toString() + "-" + cedula.getEditText().getText().toString()));


            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            ip = (ip == null || ip == "") ? "" : ip;
            jsonPago.put("ip", Encrypt_Fields.encrypt_field(ip));

            String modeloCel = Build.MANUFACTURER;
            jsonPago.put("phoneManufacturer", Encrypt_Fields.encrypt_field(modeloCel));

            Location location = getLocation(getApplicationContext());
            double lat = (location == null) ? 0.0 : location.getLatitude();
            double longi = (location == null) ? 0.0 : location.getLongitude();
            jsonPago.put("latitud", Double.toString(lat));
            jsonPago.put("longitud", Double.toString(longi));
            jsonPago.put("browserAgent", "Android");
            jsonPago.put("osVersion", "2.0.8");
            jsonPago.put("model", modeloCel);
            jsonPago.put("version", "2.0.8");
            jsonPago.put("tipoApp", "1");
            jsonPago.put("codigoIMEI", serial);

            if (guardado.equals("1")) {
                jsonPago.put("guardado", Encrypt_Fields.encrypt_field("1"));
            } else {
                jsonPago.put("guardado", Encrypt_Fields.encrypt_field("0"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestCallback handler = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    dialog.dismiss();
                    Log.i("TRAZA PAGO", response);
                    borrarComida();

                    JSONObject cortes_jsonObject = new JSONObject(new String(response));

                    String message = Encrypt_Fields.desencrypt_field(cortes_jsonObject.getString("M"));

                    final Dialog dialogPreparando = new Dialog_PreparandoComida(Activity_Pago.this);
                    dialogPreparando.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialogPreparando.show();
                    dialogPreparando.setCanceledOnTouchOutside(false);
                    dialogPreparando.setCancelable(false);

                    if (guardado.equals("1")) {
                        String metodosPago = Encrypt_Fields.desencrypt_field(cortes_jsonObject.getString("MetodoPago"));
                        JSONArray arrayPago = new JSONArray(metodosPago);
                        Log.i("Response MPConsultar", "metodos " + arrayPago.length());

                        for (int j = 0; j < arrayPago.length(); j++) {

                            DatosMetodosPago metodos = new DatosMetodosPago();
                            JSONObject oneObject = arrayPago.getJSONObject(j);

                            metodos.setTarjetahabiente(oneObject.getString("tarjetahabiente"));
                            metodos.setTipoPago(oneObject.getString("tipoPago"));
                            metodos.setClienteId(oneObject.getString("clienteId"));
                            metodos.setCedula(oneObject.getString("cedula"));
                            metodos.setFechaVencimiento(oneObject.getString("fechaVencimiento"));
                            metodos.setDatosClienteId(oneObject.getString("datosClienteId"));
                            metodos.setTarjetaStatus(oneObject.getString("tarjetaStatus"));
                            metodos.setMascaraTarjeta(oneObject.getString("mascaraTarjeta"));
                            metodos.setUsuario(oneObject.getString("usuario"));
                            metodos.setTelefono(oneObject.getString("telefono"));
                            metodos.setNumeroTarjeta(oneObject.getString("numeroTarjeta"));
                            metodos.setCodBanco(oneObject.getString("codBanco"));
                            metodos.setValidado(oneObject.getString("validado"));
                            metodos.setCvv(Encrypt_Fields.encrypt_field(cvv.getEditText().getText().toString().trim()));
                            //Agregando un metodo de pago
                            // Si el metodo ya existe
                            if(!existsCard(metodos)) {
                                addCardToWallet(metodos);
                            }
                        }
                    } else if (isSelectedTDD){
                        if( datosMetodosPagoSelectedTDD != null && datosMetodosPagoSelectedTDD.getCvv() == null)
                            datosMetodosPagoSelectedTDD.setCvv(Encrypt_Fields.encrypt_field(cvv.getEditText().getText().toString().trim()));
                        updateDataCards(datosMetodosPagoSelectedTDD);
                    }
                    isSelectedTDD = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("ActivityPago", "wsMercantil() -> catch() -> " + e.toString());
                }
            }

            @Override
            public void onFailure(String response) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(new String(response));

                    String mess = Encrypt_Fields.desencrypt_field(jsonObject.getString("M"));
                    Log.e("PASO ", "TIPO " + Integer.parseInt(Encrypt_Fields.desencrypt_field(jsonObject.getString("MS"))));
                    String cierre=Encrypt_Fields.desencrypt_field(jsonObject.getString("deprecado"));
                    if (cierre.equals("1")){
                        Dialog_Actualizar dialogActualizar = new Dialog_Actualizar(Activity_Pago.this,mess);
                        dialogActualizar.show();
                    }
                    else{
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.ERROR_TYPE)

                                .setTitleText(mess)
                                .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);

                                    }
                                });
                        sweetAlertDialog.show();
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setCancelable(false);

                        Button confirmGalaxyActual = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                        confirmGalaxyActual.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
                        confirmGalaxyActual.setBackgroundResource(R.drawable.inputroundednaranja);
                        confirmGalaxyActual.setTextSize(12);

                        Button cancelGalaxyActual = (Button) sweetAlertDialog.findViewById(R.id.cancel_button);
                        cancelGalaxyActual.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.grisoscuro_ubii));
                        cancelGalaxyActual.setBackgroundResource(R.drawable.inputroundedgris);
                        cancelGalaxyActual.setTextSize(12);
                        TextView titleGalaxyActual = (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                        titleGalaxyActual.setTextSize(12);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("TRAZA  ERRORRRRR", e.toString());
                }
            }

            @Override
            public void noConnect(String mensaje) {
                dialog.dismiss();
                Log.i("no Conecto", "OK No " + mensaje);
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(mensaje)
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        });

                sweetAlertDialog.show();
                sweetAlertDialog.setCanceledOnTouchOutside(false);
                sweetAlertDialog.setCancelable(false);
                Log.e("TRAZA", "ERROR EN CONEXION");


                Button confirmGalaxyActual = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                confirmGalaxyActual.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
                confirmGalaxyActual.setBackgroundResource(R.drawable.inputroundednaranja);
                confirmGalaxyActual.setTextSize(12);

                TextView titleGalaxyActual = (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                titleGalaxyActual.setTextSize(12);
            }
        };
        dialog.show();
        ContextSSL cntxSSL = new ContextSSL();
        SSLContext sslContex = cntxSSL.context(this);
        HttpClientSSL clientCertificate = new HttpClientSSL();
        OkHttpClient httpClient = clientCertificate.init(sslContex, cntxSSL);
        DoCahsOutCashtHttpHandlerEncryp httpHandler = new DoCahsOutCashtHttpHandlerEncryp(handler, httpClient);
        String[] params = {
                "/ConfirmacionPedido",
                jsonPago.toString()
        };
        httpHandler.execute(params);
    }


    private void addCardToWallet(DatosMetodosPago dataCard){
        // Agregar a la lista de metodos de pagos
        updateUser();
        ArrayList<DatosMetodosPago> myCards = user.getMetodosPagosList();

        if (myCards == null)
            myCards = new ArrayList<DatosMetodosPago>();

        Log.e("addCardToWallet", "Paso "+ dataCard.getMascaraTarjeta());
        Log.e("ActivityPago", "datosClienteId " + dataCard.getDatosClienteId());
        myCards.add(dataCard);
        user.setMetodosPagosList(myCards);
        guardarUser();
    }

    private boolean existsCard(DatosMetodosPago newCard){
        Log.e("existsCard", "Paso");
        updateUser();
        ArrayList<DatosMetodosPago> myCards = user.getMetodosPagosList();
        if (myCards == null)
            myCards = new ArrayList<DatosMetodosPago>();
        boolean exist = false;

        if(myCards != null && newCard != null) {
            for (DatosMetodosPago data : myCards) {
                if (newCard.getDatosClienteId() != null && data != null && data.getDatosClienteId() != null && newCard.getDatosClienteId().equals(data.getDatosClienteId())) {
                    Log.e("Set", "validado " + data.getValidado());
                    data.setValidado(newCard.getValidado());
                    guardarUser();
                    exist = true;
                    break;
                }
            }
        }
        return exist;
    }

    private void matchCards(ArrayList<DatosMetodosPago> newMyCards){

        Log.e("matchCards", "Paso");
        Log.e("ActivityPago", "matchCards init");

        for(DatosMetodosPago data:newMyCards){
            if(!existsCard(data)){
                addCardToWallet(data);
                Log.e("NoExiste", "seAgrega");
            }
        }

        // update user;
        updateUser();
        updateSpinnerMyCardsStorage(false);
    }

    private void guardarUser(){
        SharedPreferences prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(user);
        editor.putString("user", json);
        editor.apply();
    }

    private void updateUser(){
        SharedPreferences prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString("user", "");
        user = gson.fromJson(json, UserModel.class);
    }


    private void getMetodosPagos(){

        Log.e("ActivityPago", "getMetodosPagos init");
        loadingView.setVisibility(View.VISIBLE);

        ConsultaMetodoPagoRequest request = new ConsultaMetodoPagoRequest(
                Encrypt_Fields.encrypt_field((user != null) ? Integer.toString(user.getId()) : ""),
                Encrypt_Fields.encrypt_field("Consultar"),
                Encrypt_Fields.encrypt_field(Integer.toString(pagoMetodo.getId()))
        );
        Gson gson = new Gson();
        final String jsonInString = gson.toJson(request);

        Log.e("REQUEST", "ES " + jsonInString);

        // requestcallback
        RequestCallback handler = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                loadingView.setVisibility(View.GONE);
                try {
                    Log.i("Response MPConsultar", response);
                    JSONObject rootObject = new JSONObject(new String(response));
                    ArrayList<DatosMetodosPago> myCards = new ArrayList<>();

                    String metodosPago = Encrypt_Fields.desencrypt_field(rootObject.getString("MetodoPago"));
                    Log.e("PASO", "1");
                    JSONArray arrayPago = new JSONArray(metodosPago);

                    for (int j = 0; j < arrayPago.length(); j++) {
                        DatosMetodosPago metodos = new DatosMetodosPago();
                        JSONObject oneObject = arrayPago.getJSONObject(j);

                        metodos.setTarjetahabiente(oneObject.getString("tarjetahabiente"));
                        metodos.setTipoPago(oneObject.getString("tipoPago"));
                        metodos.setClienteId(oneObject.getString("clienteId"));
                        metodos.setCedula(oneObject.getString("cedula"));
                        metodos.setFechaVencimiento(oneObject.getString("fechaVencimiento"));
                        metodos.setDatosClienteId(oneObject.getString("datosClienteId"));
                        metodos.setTarjetaStatus(oneObject.getString("tarjetaStatus"));
                        metodos.setMascaraTarjeta(oneObject.getString("mascaraTarjeta"));
                        metodos.setUsuario(oneObject.getString("usuario"));
                        metodos.setTelefono(oneObject.getString("telefono"));
                        metodos.setNumeroTarjeta(oneObject.getString("numeroTarjeta"));
                        metodos.setCodBanco(oneObject.getString("codBanco"));
                        metodos.setPais(oneObject.getString("paisFact"));
                        metodos.setEstado(oneObject.getString("estadoFact"));
                        metodos.setCiudad(oneObject.getString("ciudadFact"));
                        metodos.setDireccion(oneObject.getString("direccionFact"));
                        metodos.setZipCode(oneObject.getString("zipcode"));
                        metodos.setValidado(oneObject.getString("validado"));
                        myCards.add(metodos);
                    }

                    // Almacenar metodo si no existe
                    matchCards(myCards);

                } catch (JSONException e) {
                    Log.e("Error", "en parseo " + e.toString());
                }
            }

            @Override
            public void onFailure(String response) {
                loadingView.setVisibility(View.GONE);
                Log.e("ActivityPago", "OnFailure");
            }

            @Override
            public void noConnect(String mensaje) {
                loadingView.setVisibility(View.GONE);
                Log.e("ActivityPago", "No conecto getMetodosPago");
            }
        };
        // httpclient
        ContextSSL cntxSSL = new ContextSSL();
        SSLContext sslContex = cntxSSL.context(this);
        HttpClientSSL clientCertificate = new HttpClientSSL();
        OkHttpClient httpClient = clientCertificate.init(sslContex, cntxSSL);

        // httphandler
        DoCahsOutCashtHttpHandlerEncryp httpHandler = new DoCahsOutCashtHttpHandlerEncryp(handler, httpClient);
        String[] params = {
                "/MetodosPagos",
                jsonInString
        };
        httpHandler.execute(params);

    }

}

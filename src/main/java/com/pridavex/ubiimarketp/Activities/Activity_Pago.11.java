package com.pridavex.ubiimarketp.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.ModelData.DatosMetodosPago;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.View_Credit_Card_EditText;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Pago extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static MaterialBetterSpinner paisTDCI, spinnerAnoTDCI, spinnerMesTDCI;
    static Dialog dialog;
    private CheckBox addCardToWallet;
    public String propina, pedidoVES, pedidoUSD, delivery, cuponId;
    DialogSplash dialogIns = new DialogSplash();
    private UserModel user;
    private String estadoID, franquiciaId, direccionClienteId, pedidoInstruccion, pedidoInstruccionUbiitero, serial;
    private View_Credit_Card_EditText tarjetaTDCI;
    private TextInputLayout clienteTDCI, cvvTDCI, ciudadTDCI, estadoTDCI, direccionTDCI, zipcodeTDCI;
    private CheckBox addCardToWalletTdci;

    private ArrayList<MenuRestaurantExtras> comidaModel;
    public void wsTDCIToken(final String transaccionId, final String refReverso, final String validarMonto) {
        dialog = dialogIns.dialogLoad(Activity_Pago.this);
        dialog.setCanceledOnTouchOutside(false);
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONArray extras = new JSONArray() ;
        Encrypt_Fields Encrypt = new Encrypt_Fields();
        try {
            for(MenuRestaurantExtras obj : comidaModel){
                JSONObject productoDetalleId = new JSONObject();
                JSONArray extrasArray = new JSONArray();
                //OPCIONALES
                for(MenuRestaurantExtras extrasExtras: obj.getChildren()){
                    JSONObject extrasJson = new JSONObject();

                    extrasJson.put("productoDetalleId", Integer.toString(extrasExtras.getIdDetalle()));
                    extrasJson.put("productoCantidad", Integer.toString(extrasExtras.getQuantity()));
                    extrasJson.put("obligatorio", "0");

                    extrasArray.put(extrasJson);
                }

                //OBLIGATORIOS
                for(MenuRestaurantExtras extrasOb: obj.getChildrenObligatorios()){
                    JSONObject extrasJson = new JSONObject();

                    extrasJson.put("productoDetalleId", Integer.toString(extrasOb.getIdDetalle()));
                    extrasJson.put("productoCantidad", Integer.toString(extrasOb.getQuantity()));
                    extrasJson.put("obligatorio", "1");

                    extrasArray.put(extrasJson);
                }

                productoDetalleId.put("productoDetalleId", Integer.toString(obj.getIdDetalle()));
                productoDetalleId.put("productoCantidad",  Integer.toString(obj.getQuantity()));

                //Agregar los extras al array

                productoDetalleId.put("extras", extrasArray);
                array.put(productoDetalleId);
            }

            object.put("productos", Encrypt_Fields.encrypt_field(array.toString()));
            object.put("pedidoIdVES", Encrypt_Fields.encrypt_field(pedidoVES));
            object.put("pedidoIdUSD", Encrypt_Fields.encrypt_field(pedidoUSD));
            object.put("deliveryId", Encrypt_Fields.encrypt_field(delivery));
            object.put("clienteId", Encrypt_Fields.encrypt_field(Integer.toString(user.getId())));
            object.put("ciudadId", Encrypt_Fields.encrypt_field(estadoID));
            object.put("tipoPago", Encrypt_Fields.encrypt_field("8"));
            object.put("franquiciaId", Encrypt_Fields.encrypt_field(franquiciaId));
            object.put("direccionId", Encrypt_Fields.encrypt_field(direccionClienteId));
            object.put("cedula", Encrypt_Fields.encrypt_field(""));
            object.put("propina", Encrypt_Fields.encrypt_field(propina));
            object.put("cupon", Encrypt_Fields.encrypt_field(cuponId));
            object.put("tarjetahabiente", Encrypt_Fields.encrypt_field(clienteTDCI.getEditText().getText().toString()));
            object.put("numeroTarjeta", Encrypt_Fields.encrypt_field(tarjetaTDCI.getText().toString().replace("-", "")));
            object.put("fechaVencimiento", Encrypt_Fields.encrypt_field(spinnerMesTDCI.getText().toString() + "/" + spinnerAnoTDCI.getText().toString()));
            object.put("cvv", Encrypt_Fields.encrypt_field(cvvTDCI.getEditText().getText().toString()));
            object.put("paisFact", Encrypt_Fields.encrypt_field(paisTDCI.getText().toString()));
            object.put("estadoFact", Encrypt_Fields.encrypt_field(estadoTDCI.getEditText().getText().toString()));
            object.put("ciudadFact", Encrypt_Fields.encrypt_field(ciudadTDCI.getEditText().getText().toString()));
            object.put("direccionFact", Encrypt_Fields.encrypt_field(direccionTDCI.getEditText().getText().toString()));
            object.put("zipcode", Encrypt_Fields.encrypt_field(zipcodeTDCI.getEditText().getText().toString()));

            object.put("transaccionId", Encrypt_Fields.encrypt_field(transaccionId));
            object.put("refReverso", Encrypt_Fields.encrypt_field(refReverso));
            object.put("validarMonto", Encrypt_Fields.encrypt_field(validarMonto));
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

            object.put("ip", Encrypt_Fields.encrypt_field((ip != null && ip != "") ? ip : "")); // IP ADDRESS de la maquina
            String deviceManufactured = Build.MANUFACTURER;
            object.put("phoneManufacturer", Encrypt_Fields.encrypt_field(deviceManufactured)); // Fabricante del dispositivo
            Location location = getLocation(getApplicationContext());
            object.put("latitud", Double.toString((location == null ? 0 : location.getLatitude())));
            object.put("longitud", Double.toString((location == null ? 0 : location.getLongitude())));
            object.put("browserAgent", "Android");
            object.put("osVersion", "2.0.8");
            object.put("model", deviceManufactured);
            object.put("guardado", Encrypt_Fields.encrypt_field(addCardToWalletTdci.isChecked() ? "1" : "0"));
            object.put("pedidoInstruccionCliente", Encrypt_Fields.encrypt_field(pedidoInstruccion));
            object.put("pedidoInstruccionUbiitero", Encrypt_Fields.encrypt_field(pedidoInstruccionUbiitero));
            object.put("version", "2.0.8");
            object.put("tipoApp", "1");
            object.put("codigoIMEI", serial);
            object.put("concepto", "COMPRA UBIIGO");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    dialog.dismiss();
                    borrarComida();
                    JSONObject compraPagoBody = new JSONObject(new String(response));
                    Encrypt_Fields.desencrypt_field(compraPagoBody.getString("M"));

                    final Dialog_PreparandoComida dialogos = new Dialog_PreparandoComida(Activity_Pago.this);
                    dialogos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialogos.show();
                    dialogos.setCanceledOnTouchOutside(false);
                    dialogos.setCancelable(false);

                    // Actualizar o agregar las tarjetas devueltas en la lista de metodos de pago del usuario
                    if (addCardToWalletTdci.isChecked()) {
                        String responseMPConsultar = Encrypt_Fields.desencrypt_field(compraPagoBody.getString("MetodoPago"));
                        JSONArray respArray = new JSONArray(responseMPConsultar);

                        for (int x = 0; x < respArray.length(); x++) {
                            JSONObject jsonObject = respArray.getJSONObject(x);
                            int flag = 1;
                            for (DatosMetodosPago metodoPago : user.getMetodosPagosList()) {
                                if (metodoPago.getDatosClienteId().equals(jsonObject.getString("datosClienteId"))) {
                                    Log.e("Tarjeta", "las tarjeta esta guardado");
                                    metodoPago.setTarjetahabiente(jsonObject.getString("tarjetahabiente"));
                                    metodoPago.setTipoPago(jsonObject.getString("tipoPago"));
                                    metodoPago.setClienteId(jsonObject.getString("clienteId"));
                                    metodoPago.setCedula(jsonObject.getString("cedula"));
                                    metodoPago.setFechaVencimiento(jsonObject.getString("fechaVencimientoAndroid"));
                                    metodoPago.setDatosClienteId(jsonObject.getString("datosClienteId"));
                                    metodoPago.setTarjetaStatus(jsonObject.getString("tarjetaStatus"));
                                    metodoPago.setMascaraTarjeta(jsonObject.getString("mascaraTarjeta"));
                                    metodoPago.setUsuario(jsonObject.getString("usuario"));
                                    metodoPago.setTelefono(jsonObject.getString("telefono"));
                                    metodoPago.setNumeroTarjeta(jsonObject.getString("numeroTarjeta"));
                                    metodoPago.setCodBanco(jsonObject.getString("codBanco"));
                                    metodoPago.setPais(jsonObject.getString("paisFact"));
                                    metodoPago.setEstado(jsonObject.getString("estadoFact"));
                                    metodoPago.setCiudad(jsonObject.getString("ciudadFact"));
                                    metodoPago.setDireccion(jsonObject.getString("direccionFact"));
                                    metodoPago.setZipCode(jsonObject.getString("zipcode"));
                                    metodoPago.setValidado(jsonObject.getString("validado"));
                                    metodoPago.setCvv(cvvTDCI.getEditText().getText().toString());
                                    guardarUser();
                                    flag = 0;
                                }
                            }
                            if(flag != 0){
                                Log.e("Tarjeta", "las tarjeta no esta guardado");
                                DatosMetodosPago tarjeta = new DatosMetodosPago();
                                tarjeta.setTarjetahabiente(jsonObject.getString("tarjetahabiente"));
                                tarjeta.setTipoPago(jsonObject.getString("tipoPago"));
                                tarjeta.setClienteId(jsonObject.getString("clienteId"));
                                tarjeta.setCedula(jsonObject.getString("cedula"));
                                tarjeta.setFechaVencimiento(jsonObject.getString("fechaVencimientoAndroid"));
                                tarjeta.setDatosClienteId(jsonObject.getString("datosClienteId"));
                                tarjeta.setTarjetaStatus(jsonObject.getString("tarjetaStatus"));
                                tarjeta.setMascaraTarjeta(jsonObject.getString("mascaraTarjeta"));
                                tarjeta.setUsuario(jsonObject.getString("usuario"));
                                tarjeta.setTelefono(jsonObject.getString("telefono"));
                                tarjeta.setNumeroTarjeta(jsonObject.getString("numeroTarjeta"));
                                tarjeta.setCodBanco(jsonObject.getString("codBanco"));
                                tarjeta.setPais(jsonObject.getString("paisFact"));
                                tarjeta.setEstado(jsonObject.getString("estadoFact"));
                                tarjeta.setCiudad(jsonObject.getString("ciudadFact"));
                                tarjeta.setDireccion(jsonObject.getString("direccionFact"));
                                tarjeta.setZipCode(jsonObject.getString("zipcode"));
                                tarjeta.setValidado(jsonObject.getString("validado"));
                                tarjeta.setCvv(cvvTDCI.getEditText().getText().toString());
                                // Add to wallet
                                if (!(existsCard(tarjeta))) {
                                    addCardToWallet(tarjeta);
                                }
                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {
                try {
                    dialog.dismiss();
                    JSONObject errorBody = new JSONObject(new String(response));
                    String menssageServer = Encrypt_Fields.desencrypt_field(errorBody.getString("M"));
                    String deprecated = Encrypt_Fields.desencrypt_field(errorBody.getString("deprecado"));
                    if(deprecated.equals("1")){
                        Dialog_Actualizar dialogActualize = new Dialog_Actualizar(Activity_Pago.this, menssageServer);
                        dialogActualize.show();

                    }else{
                        SweetAlertDialog sweetCompra = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.ERROR_TYPE).setTitleText(menssageServer).setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        });
                        sweetCompra.show();
                        sweetCompra.setCancelable(false);
                        sweetCompra.setCanceledOnTouchOutside(false);
                        Button btn = (Button) sweetCompra.findViewById(R.id.confirm_button);
                        btn.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
                        btn.setBackgroundResource(R.drawable.inputroundednaranja);
                        btn.setTextSize(12);

                        Button btn1 = (Button) sweetCompra.findViewById(R.id.cancel_button);
                        btn1.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.grisoscuro_ubii));
                        btn1.setBackgroundResource(R.drawable.inputroundedgris);
                        btn1.setTextSize(12);

                        TextView text = (TextView) sweetCompra.findViewById(R.id.title_text);
                        text.setTextSize(12);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR",e.toString());
                }
            }

            @Override
            public void noConnect(String response) {
                dialog.dismiss();
                Log.i("no Conecto", "OK No " + response);

                SweetAlertDialog sweetCompra = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Error al conectarse con el servidor. Intente nuevamente.").setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                });
                sweetCompra.show();
                sweetCompra.setCancelable(false);
                sweetCompra.setCanceledOnTouchOutside(false);
                Button btn = (Button) sweetCompra.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                btn.setTextSize(12);

                Button btn1 = (Button) sweetCompra.findViewById(R.id.cancel_button);
                btn1.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.grisoscuro_ubii));
                btn1.setBackgroundResource(R.drawable.inputroundedgris);
                btn1.setTextSize(12);

                TextView text = (TextView) sweetCompra.findViewById(R.id.title_text);
                text.setTextSize(12);

                Log.e("MABRACA", "ERROR EN CONEXION");
            }
        };
        dialog.show();
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(Activity_Pago.this);
        OkHttpClient okClient = new HttpClientSSL().init(sslContext, contextSSL);
        DoCahsOutCashtHttpHandlerEncryp httpObj = new DoCahsOutCashtHttpHandlerEncryp(requestCallback, okClient);
        httpObj.execute("/ConfirmacionPedido", object.toString());
    }

}

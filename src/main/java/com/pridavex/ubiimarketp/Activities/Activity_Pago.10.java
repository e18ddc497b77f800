package com.pridavex.ubiimarketp.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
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
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.View_Credit_Card_EditText;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Pago extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private ArrayList<MenuRestaurantExtras> comidaModel;
    private UserModel user;
    private String estadoID, serial, direccionClienteId, franquiciaId, pedidoInstruccion,  pedidoInstruccionUbiitero;

    //TDC I
    private CheckBox addCardToWalletTdci;
    private TextInputLayout clienteTDCI, cvvTDCI, direccionTDCI, ciudadTDCI, estadoTDCI, zipcodeTDCI;
    private View_Credit_Card_EditText tarjetaTDCI;
    public static MaterialBetterSpinner paisTDCI, spinnerMesTDCI, spinnerAnoTDCI;
    static Dialog dialog;

    Location mLastLocation;

    public String pedidoVES,pedidoUSD,delivery, cuponId,propina;

    DialogSplash dialogIns = new DialogSplash();

    /**
     * Picks a location in this order: mLastLocation, then the more accurate of the GPS and network
     * last-known fixes, then whichever one exists, else null.
     */
    public Location getLocation(Context context) {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // This returns null early only when GPS is on and neither fine nor coarse location
        // permission is granted.
        if (isGPSEnabled && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return null;

        Location locationGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location locationNet = null;

        if (isNetworkEnabled)
            locationNet = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        // A location already held in mLastLocation wins over both provider fixes read above. The
        // provider fallback is only used while it is null.
        if (mLastLocation != null)
            return mLastLocation;

        Log.e("GPS", "Ubicación no encontrada por Google");

        if (locationGPS != null && locationNet != null) {
            // getAccuracy is a radius in meters, so the smaller value is the better fix. For
            // example, GPS at 40 m and network at 15 m returns the network fix; on a tie, GPS is
            // kept.
            if (locationGPS.getAccuracy() > locationNet.getAccuracy())
                return locationNet;
            else
                return locationGPS;
        }

        if (locationGPS != null)
            return locationGPS;

        if (locationNet != null)
            return locationNet;

        return null;
    }

    /**TDCI**/
    public void wsTDCI(){
        dialog = dialogIns.dialogLoad(this);
        dialog.setCanceledOnTouchOutside(false);
        JSONObject jsonObject = new JSONObject();

        JSONArray jsonObjectPro = new JSONArray();
        JSONArray jsonObjectExtras = new JSONArray();
        Encrypt_Fields ui = new Encrypt_Fields();
        try {

            // Each cart product becomes one object whose extras list holds the optional children
            // first (obligatorio "0") and then the mandatory ones ("1"). IDs and quantities are
            // sent as strings. An empty cart yields "[]".
            for (MenuRestaurantExtras menu_1 : comidaModel) {

                /** recorro los productos del carrito **/
                JSONObject jsonObjectValor = new JSONObject();
                JSONArray jsonObjectExtraArray = new JSONArray();

                for (MenuRestaurantExtras extra : menu_1.getChildren()) {

                    JSONObject jsonObjectValorExtra = new JSONObject();
                    jsonObjectValorExtra.put("productoDetalleId", Integer.toString(extra.getIdDetalle()));
                    jsonObjectValorExtra.put("productoCantidad", Integer.toString(extra.getQuantity()));
                    jsonObjectValorExtra.put("obligatorio", "0");
                    jsonObjectExtraArray.put(jsonObjectValorExtra);
                }

                for (MenuRestaurantExtras extra : menu_1.getChildrenObligatorios()) {

                    JSONObject jsonObjectValorExtraOb = new JSONObject();
                    jsonObjectValorExtraOb.put("productoDetalleId", Integer.toString(extra.getIdDetalle()));
                    jsonObjectValorExtraOb.put("productoCantidad", Integer.toString(extra.getQuantity()));
                    jsonObjectValorExtraOb.put("obligatorio", "1");
                    jsonObjectExtraArray.put(jsonObjectValorExtraOb);
                }

                jsonObjectValor.put("productoDetalleId", Integer.toString(menu_1.getIdDetalle()));
                jsonObjectValor.put("productoCantidad", Integer.toString(menu_1.getQuantity()));
                jsonObjectValor.put("extras", jsonObjectExtraArray);
                jsonObjectPro.put(jsonObjectValor);
            }


            // The whole products array is serialized and then encrypted as a single string, not
            // item by item.
            jsonObject.put("productos", Encrypt_Fields.encrypt_field(jsonObjectPro.toString()));
            jsonObject.put("pedidoIdVES", Encrypt_Fields.encrypt_field(pedidoVES));
            jsonObject.put("pedidoIdUSD", Encrypt_Fields.encrypt_field(pedidoUSD));
            jsonObject.put("deliveryId", Encrypt_Fields.encrypt_field(delivery));
            jsonObject.put("clienteId", Encrypt_Fields.encrypt_field(Integer.toString(user.getId())));
            jsonObject.put("ciudadId", Encrypt_Fields.encrypt_field(estadoID));
            jsonObject.put("tipoPago", Encrypt_Fields.encrypt_field("8"));
            jsonObject.put("franquiciaId", Encrypt_Fields.encrypt_field(franquiciaId));
            jsonObject.put("direccionId", Encrypt_Fields.encrypt_field(direccionClienteId));
            jsonObject.put("cedula", Encrypt_Fields.encrypt_field(""));
            jsonObject.put("propina", Encrypt_Fields.encrypt_field(propina));
            jsonObject.put("cupon", Encrypt_Fields.encrypt_field(cuponId));
            jsonObject.put("tarjetahabiente", Encrypt_Fields.encrypt_field(clienteTDCI.getEditText().getText().toString()));
            // Dashes from the formatted card field are stripped, so "1234-5678" is sent as
            // "12345678".
            jsonObject.put("numeroTarjeta", Encrypt_Fields.encrypt_field(tarjetaTDCI.getText().toString().replace("-", "")));
            // The expiry is sent as the month spinner text, a slash, then the year spinner text.
            jsonObject.put("fechaVencimiento", Encrypt_Fields.encrypt_field(spinnerMesTDCI.getText().toString()+"/"+spinnerAnoTDCI.getText().toString()));
            jsonObject.put("cvv", Encrypt_Fields.encrypt_field(cvvTDCI.getEditText().getText().toString()));
            jsonObject.put("paisFact", Encrypt_Fields.encrypt_field(paisTDCI.getText().toString()));
            jsonObject.put("estadoFact", Encrypt_Fields.encrypt_field(estadoTDCI.getEditText().getText().toString()));
            jsonObject.put("ciudadFact", Encrypt_Fields.encrypt_field(ciudadTDCI.getEditText().getText().toString()));
            jsonObject.put("direccionFact", Encrypt_Fields.encrypt_field(direccionTDCI.getEditText().getText().toString()));
            jsonObject.put("zipcode", Encrypt_Fields.encrypt_field(zipcodeTDCI.getEditText().getText().toString()));

            /** CAPTURO ESTOS DATOS SOLO SI SE ELIGE LA TCI**/
            WifiManager wm = (WifiManager) this.getApplicationContext().getSystemService(WIFI_SERVICE);
            String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            jsonObject.put("ip",Encrypt_Fields.encrypt_field( (ip != null && ip != "" ) ? ip : ""));
            jsonObject.put("phoneManufacturer", Encrypt_Fields.encrypt_field(Build.MANUFACTURER));


            Location l = getLocation(this.getApplicationContext());
            // When no location is available, both latitude and longitude are sent as "0.0".
            jsonObject.put("latitud", Encrypt_Fields.encrypt_field(Double.toString((l == null) ? 0.0 : l.getLatitude()) ));
            jsonObject.put("longitud", Encrypt_Fields.encrypt_field(Double.toString((l == null) ? 0.0 : l.getLongitude())));

            // These device and app fields, along with version, tipoApp, codigoIMEI and concepto
            // below, are sent unencrypted.
            jsonObject.put("browserAgent", "Android");
            jsonObject.put("osVersion", "2.0.8");
            jsonObject.put("model", Build.MANUFACTURER);
            // "1" asks the server to save the card to the wallet; "0" does not.
            jsonObject.put("guardado", Encrypt_Fields.encrypt_field((addCardToWalletTdci.isChecked()==true)?"1":"0"));
            jsonObject.put("pedidoInstruccionCliente", Encrypt_Fields.encrypt_field(pedidoInstruccion));
            jsonObject.put("pedidoInstruccionUbiitero", Encrypt_Fields.encrypt_field(pedidoInstruccionUbiitero));
            jsonObject.put("version", "2.0.8");
            jsonObject.put("tipoApp", "1");//codigo de la App
            jsonObject.put("codigoIMEI", serial);
            jsonObject.put("concepto", "COMPRA UBIIGO");
            Log.i("MABRACA JSON", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {

                    // This dismiss still refers to the static loading dialog, because the local
                    // AlertDialog named dialog is only declared further down. Moving that
                    // declaration above this line would make the call act on the wrong dialog.
                    dialog.dismiss();
                    // The cart is cleared as soon as the server reports success, before the reply
                    // is parsed. A later parse error therefore still leaves the cart empty.
                    borrarComida();
                    Log.i("MABRACA PAGO", response);
                    JSONObject jsonObject = new JSONObject(new String(response));
                    Encrypt_Fields.desencrypt_field(jsonObject.getString("M"));

                    // Both IDs are carried into the token step. If either key is missing,
                    // getString throws, the catch below logs it, and the amount dialog never
                    // appears.
                    final String transaccionId =  Encrypt_Fields.desencrypt_field(jsonObject.getString("transaccionId") );
                    final String refReverso =  Encrypt_Fields.desencrypt_field(jsonObject.getString("refReverso") );
                    AlertDialog dialog = new AlertDialog.Builder(Activity_Pago.this).create();
                    final LayoutInflater inflater = getLayoutInflater();
                    final View dialogView = inflater.inflate(R.layout.dialog_tdci, null);
                    dialog.setView(dialogView);
                    dialog.show();
                    final AlertDialog dialogBuilder = dialog;

                    final EditText monto = (EditText) dialogBuilder.findViewById(R.id.monto);

                    propina(monto);

                    Button btnaceptar = (Button) dialogBuilder.findViewById(R.id.aceptar);
                    btnaceptar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // An empty amount keeps the dialog open with an error. Any other text
                            // is passed unchanged to the token request.
                            if(!monto.getText().toString().equals("")) {
                                dialogBuilder.dismiss();
                                wsTDCIToken(transaccionId, refReverso, monto.getText().toString());
                            }else{
                                monto.setError("Debe ingresar un monto");
                            }
                        }
                    });

                    Button btncancelar = (Button) dialogBuilder.findViewById(R.id.cancelar);
                    btncancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancelling only closes the dialog, so no token request is made.
                            dialogBuilder.dismiss();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {
                try {
                    // The error text arrives encrypted under "M". Confirming returns to
                    // Activity_Carrito; CLEAR_TOP with SINGLE_TOP reuses an existing cart screen
                    // and closes the screens above it.
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(new String(response));
                    String message = Encrypt_Fields.desencrypt_field(jsonObject.getString("M"));


                    SweetAlertDialog dialog = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(message)
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                }
                            });
                    // The dialog must be shown first, because its views are only created on first
                    // show. Without that, the findViewById lookups below would find nothing.
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Button buttonb = (Button) dialog.findViewById(R.id.confirm_button);
                    buttonb.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
                    buttonb.setBackgroundResource(R.drawable.inputroundednaranja);
                    buttonb.setTextSize(12);

                    Button buttonb2 = (Button) dialog.findViewById(R.id.cancel_button);
                    buttonb2.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.grisoscuro_ubii));
                    buttonb2.setBackgroundResource(R.drawable.inputroundedgris);
                    buttonb2.setTextSize(12);

                    TextView textView1 = (TextView) dialog.findViewById(R.id.title_text);
                    textView1.setTextSize(12);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR", e.toString());
                }
            }

            @Override
            public void noConnect(String response) {
                dialog.dismiss();
                Log.i("no Conecto", "OK No " + response);
                SweetAlertDialog n = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Error al conectarse con el servidor. Intente nuevamente.")
                        .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        });
                n.show();
                n.setCancelable(false);
                n.setCanceledOnTouchOutside(false);
                Button buttonb = (Button) n.findViewById(R.id.confirm_button);
                buttonb.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
                buttonb.setBackgroundResource(R.drawable.inputroundednaranja);
                buttonb.setTextSize(12);


                Button buttonb2 = (Button) n.findViewById(R.id.cancel_button);
                buttonb2.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.grisoscuro_ubii));
                buttonb2.setBackgroundResource(R.drawable.inputroundedgris);
                buttonb2.setTextSize(12);

                TextView textView1 = (TextView) n.findViewById(R.id.title_text);
                textView1.setTextSize(12);
                Log.e("MABRACA", "ERROR EN CONEXION");
            }
        };

        // The loading dialog is shown only after the callback exists, so every response path can
        // dismiss it.
        dialog.show();
        ContextSSL mContext = new ContextSSL();
        SSLContext sslContext = mContext.context(this);
        // The HTTP client is built on the SSL context that ContextSSL provides for this activity.
        OkHttpClient client = new HttpClientSSL().init(sslContext, mContext);
        new DoCahsOutCashtHttpHandlerEncryp(requestCallback, client).execute("/AuthTDCInternacional", jsonObject.toString());
    }
    /**TDCI**/

}

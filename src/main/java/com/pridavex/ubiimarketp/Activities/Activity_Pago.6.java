package com.pridavex.ubiimarketp.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * Payment screen. It sends the Venmo order confirmation and checks the Zelle and P2C payment forms
 * before they are used.
 */
public class Activity_Pago extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Static, so all instances share one loading dialog. Each wsVenmo call replaces it, and every
     * request callback dismisses whichever dialog is current.
     */
    static Dialog dialog;


    /*CLASES PARA CONFIGURACION Y DIALOGOS*/
    DialogSplash dialogIns=new DialogSplash();

    public static MaterialBetterSpinner spinnerCIP2C;
    public static MaterialBetterSpinner spinnerBanco;
    private TextInputLayout referenciaVenmo;
    private TextInputLayout usuarioVenmo;
    private TextInputLayout cedulaP2C;
    private TextInputLayout telefono;
    private TextInputLayout referencia;
    private TextInputLayout referenciaZelle;
    private TextInputLayout emailZelle;

    public String pedidoVES;
    public String pedidoUSD;
    public String delivery;
    public String propina;
    public String cuponId;
    private UserModel user;
    private String franquiciaId;
    private String estadoID;
    private String direccionClienteId;
    private String pedidoInstruccion;
    private String pedidoInstruccionUbiitero;
    private String serial;


    private ArrayList<MenuRestaurantExtras> comidaModel;

    private String urlConfirmacionPedido="/ConfirmacionPedido";

    /**
     * Builds the order confirmation body and posts it to urlConfirmacionPedido. Every value is
     * encrypted one field at a time, except version, tipoApp, codigoIMEI, latitud and longitud,
     * which go in plain text.
     */
    private void wsVenmo()
    {
        dialog=dialogIns.dialogLoad(Activity_Pago.this);
        dialog.setCanceledOnTouchOutside(false);

        JSONObject json=new JSONObject();

        JSONObject producto;
        JSONArray productos=new JSONArray();
        JSONArray extras=new JSONArray();
        Encrypt_Fields encrypt_fields=new Encrypt_Fields();

        try {
            // Only JSONException is caught below, so a null comidaModel or a null child list ends
            // this method with an uncaught exception.
            for (MenuRestaurantExtras menuModel : comidaModel) {
                producto=new JSONObject();
                // Starts a new array for each product so it carries only its own extras. Reusing
                // one array would copy earlier products' extras into later ones.
                extras=new JSONArray();
                for (MenuRestaurantExtras menuModelExtras : menuModel.getChildren()) {
                    JSONObject jsonExtrasProductos = new JSONObject();
                    // Optional children are marked obligatorio "0" and mandatory ones "1" in the
                    // same extras array. Ids and quantities are sent as strings.
                    jsonExtrasProductos.put("productoDetalleId",Integer.toString(menuModelExtras.getIdDetalle()));
                    jsonExtrasProductos.put("productoCantidad",Integer.toString(menuModelExtras.getQuantity()));
                    jsonExtrasProductos.put("obligatorio","0");
                    extras.put(jsonExtrasProductos);
                }

                for (MenuRestaurantExtras menuModelExtras : menuModel.getChildrenObligatorios()) {
                    JSONObject jsonExtrasProductos = new JSONObject();
                    jsonExtrasProductos.put("productoDetalleId",Integer.toString(menuModelExtras.getIdDetalle()));
                    jsonExtrasProductos.put("productoCantidad",Integer.toString(menuModelExtras.getQuantity()));
                    jsonExtrasProductos.put("obligatorio","1");
                    extras.put(jsonExtrasProductos);


                }
                producto.put("productoDetalleId",Integer.toString(menuModel.getIdDetalle()));
                producto.put("productoCantidad",Integer.toString(menuModel.getQuantity()));
                producto.put("extras",extras);



                productos.put(producto);
            }


            // The whole product array is first turned into a JSON string and encrypted as one
            // value. The server receives a string here, not a JSON array.
            json.put("productos", Encrypt_Fields.encrypt_field(productos.toString()));

            json.put("pedidoIdVES", Encrypt_Fields.encrypt_field(pedidoVES));
            json.put("pedidoIdUSD", Encrypt_Fields.encrypt_field(pedidoUSD));
            json.put("deliveryId", Encrypt_Fields.encrypt_field(delivery));
            json.put("clienteId", Encrypt_Fields.encrypt_field(Integer.toString(user.getId())));

            json.put("ciudadId", Encrypt_Fields.encrypt_field(estadoID));
            json.put("tipoPago", Encrypt_Fields.encrypt_field("9"));
            json.put("cedula", Encrypt_Fields.encrypt_field(user.getCi()));

            // The Venmo reference and user are sent as typed. This method does not check them.
            json.put("referencia", Encrypt_Fields.encrypt_field(referenciaVenmo.getEditText().getText().toString()));
            json.put("correo", Encrypt_Fields.encrypt_field(usuarioVenmo.getEditText().getText().toString()));
            json.put("franquiciaId", Encrypt_Fields.encrypt_field(franquiciaId));
            json.put("direccionId", Encrypt_Fields.encrypt_field(direccionClienteId));
            json.put("propina", Encrypt_Fields.encrypt_field(propina));
            json.put("concepto", Encrypt_Fields.encrypt_field("COMPRA UBIIGO"));
            json.put("cupon", Encrypt_Fields.encrypt_field(cuponId));
            json.put("pedidoInstruccionCliente", Encrypt_Fields.encrypt_field(pedidoInstruccion));
            json.put("pedidoInstruccionUbiitero", Encrypt_Fields.encrypt_field(pedidoInstruccionUbiitero));
            json.put("guardado", Encrypt_Fields.encrypt_field("0"));

            json.put("version", "2.0.8");
            json.put("tipoApp", "1");
            json.put("codigoIMEI", serial);
            // With no known location, both coordinates are sent as "0.0".
            Location currentLocation = getLocation(getApplicationContext());
            double latitude = currentLocation == null ? 0.0 : currentLocation.getLatitude();
            double longitude = currentLocation == null ? 0.0 : currentLocation.getLongitude();
            json.put("latitud", Double.toString(latitude));
            json.put("longitud", Double.toString(longitude));
            json.put("ip", encrypt_fields.encrypt_field(Formatter.formatIpAddress(((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress())));


            Log.i("MABRACA JSON", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {

                    // The loading dialog is dismissed first in every callback, so it closes even
                    // when parsing below fails.
                    dialog.dismiss();
                    Log.i("MABRACA PAGO", response);


                    JSONObject responseJson = new JSONObject(new String(response));
                    // The body must have an "M" key. If it is missing, JSONException skips the
                    // confirmation dialog, and the loading dialog is already gone.
                    Encrypt_Fields.desencrypt_field(responseJson.getString("M"));


                    Dialog_recibidoZelle dialogRecibidoP2C=new Dialog_recibidoZelle(Activity_Pago.this);
                    // ColorDrawable(0) is fully transparent, so only the dialog's own layout is
                    // drawn, with no window background around it.
                    dialogRecibidoP2C.getWindow().setBackgroundDrawable(new ColorDrawable(0));

                    dialogRecibidoP2C.show();
                    // Touching outside and pressing back cannot close this dialog, so the user has
                    // to leave through its own controls.
                    dialogRecibidoP2C.setCanceledOnTouchOutside(false);
                    dialogRecibidoP2C.setCancelable(false);




                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String response) {
                try {

                    dialog.dismiss();

                    JSONObject responseJson = new JSONObject(new String(response));
                    String M = Encrypt_Fields.desencrypt_field(responseJson.getString("M"));
                    // Both "M" and "deprecado" must be present and encrypted. A missing key ends
                    // in the catch below with no message shown.
                    String debotualizar = Encrypt_Fields.desencrypt_field(responseJson.getString("deprecado"));

                    // When "deprecado" decrypts to "1", the update dialog is shown with the server
                    // message instead of the error alert.
                    if (debotualizar.equals("1"))
                    {
                        Dialog_Actualizar dialog_activarCam= new Dialog_Actualizar(Activity_Pago.this, M);
                        dialog_activarCam.show();

                    }else {

                       // Type 1 is SweetAlertDialog's error style.
                       SweetAlertDialog pDialog=new SweetAlertDialog(Activity_Pago.this,1);

                        pDialog
                                .setTitleText(M)
                                .setConfirmText("Cerrar")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // CLEAR_TOP with SINGLE_TOP goes back to the existing cart
                                        // activity, if there is one, and finishes the screens
                                        // above it, this one included, instead of stacking a new
                                        // cart.
                                        Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);

                                    }
                                })
                                .show();
                        pDialog.setCanceledOnTouchOutside(false);

                        pDialog.setCancelable(false);

                        // The buttons and title are looked up only after show(), because the
                        // dialog creates its views when it is first shown.
                        Button btn_confirm = (Button) pDialog.findViewById(R.id.confirm_button);
                        Button btn_cancel = (Button) pDialog.findViewById(R.id.cancel_button);
                        btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));

                        btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);

                        btn_confirm.setTextSize(12);

                        btn_cancel.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.grisoscuro_ubii));
                        btn_cancel.setBackgroundResource(R.drawable.inputroundedgris);
                        btn_cancel.setTextSize(12);

                        TextView tvTitle = (TextView) pDialog.findViewById(R.id.title_text);

                        tvTitle.setTextSize(12);
                    }







                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR", e.toString());
                }
            }

            @Override
            public void noConnect(String response) {
                dialog.dismiss();

                // Type 3 is SweetAlertDialog's warning style. The text passed to noConnect is
                // shown as is, without decryption, unlike onFailure.
                SweetAlertDialog pDialog=new SweetAlertDialog(Activity_Pago.this,3);

                pDialog.setTitleText(response)
                        .setConfirmText("Aceptar")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);

                            }
                        })
                        .show();

                Log.e("MABRACA" ,"ERROR EN CONEXION");

                // Only touching outside is blocked here. Back still cancels this alert, and then
                // the cart is not opened.
                pDialog.setCanceledOnTouchOutside(false);


                Button btn_confirm = (Button) pDialog.findViewById(R.id.confirm_button);

                btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
                btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);

                btn_confirm.setTextSize(12);

                TextView tvTitle = (TextView) pDialog.findViewById(R.id.title_text);

                tvTitle.setTextSize(12);

            }
        };

        // The loading dialog is shown before the request starts, and each callback above dismisses
        // it.
        dialog.show();
        String url=urlConfirmacionPedido;

        /*CONFIGRACION NUEVA SEGURIDAD*/
        ContextSSL ssl_conext=new ContextSSL();
        // A new SSL context and OkHttp client are built for every request from ContextSSL and
        // HttpClientSSL.
        SSLContext sslContext=ssl_conext.context(Activity_Pago.this);
        HttpClientSSL handlerSSL=new HttpClientSSL();
        OkHttpClient init_client= handlerSSL.init(sslContext,ssl_conext);
        // Only the path is passed as the URL, together with the whole body as a JSON string.
        new DoCahsOutCashtHttpHandlerEncryp(requestCallback,init_client).execute(url, json.toString());
    }






    /**
     * Checks the Zelle form in a fixed order: both fields filled, then the email, then the
     * reference. Only the first failing check shows its warning. Returns true only when all pass.
     */
    private boolean validateZelle()
    {

        // The emptiness check does not trim, so a field holding only spaces gets past it.
        if(referenciaZelle.getEditText().getText().toString().equals("")||emailZelle.getEditText().getText().toString().equals(""))
        {
           SweetAlertDialog warnin = new SweetAlertDialog(Activity_Pago.this, 3)
                    .setTitleText("Debes completar todos los campos")
                    .setConfirmButton("Cerrar",new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            warnin.show();

            Button btn_confirm = (Button) warnin.findViewById(R.id.confirm_button);

            btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
            btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView tvTitle = (TextView) warnin.findViewById(R.id.title_text);

            tvTitle.setTextSize(12);



            Boolean valido =false;

            return valido;
        }

        else if(emailZelle.getEditText().getText().toString().length()<5||!emailZelle.getEditText().getText().toString().trim().matches("^[A-Za-z0-9+_.-]+@(.+)$"))
        {
          SweetAlertDialog warnin = new SweetAlertDialog(Activity_Pago.this, 3)
                    .setTitleText("Ingresa un correo electrónico válido")
                    .setConfirmButton("Cerrar",new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            warnin.show();

            Button btn_confirm = (Button) warnin.findViewById(R.id.confirm_button);

            btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
            btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView tvTitle = (TextView) warnin.findViewById(R.id.title_text);

            tvTitle.setTextSize(12);


            Boolean valido =false;

            return valido;
        }
        else if(referenciaZelle.getEditText().getText().toString().length()<5)
        {
            SweetAlertDialog warnin = new SweetAlertDialog(Activity_Pago.this, 3)
                    .setTitleText("Ingresa un número de referencia válido")
                    .setConfirmButton("Cerrar",new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            warnin.show();

            Button btn_confirm = (Button) warnin.findViewById(R.id.confirm_button);

            btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
            btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView tvTitle = (TextView) warnin.findViewById(R.id.title_text);

            tvTitle.setTextSize(12);



            Boolean valido =false;

            return valido;
        }

        else {

            Boolean valido =true;

            return valido;

        }

    }

    /**
     * Checks the P2C form in order: all five fields filled, then phone, cédula and reference
     * lengths. The first failing check shows a warning and returns false.
     */
    private boolean validateP2C()
    {

        if(spinnerCIP2C.getText().toString().equals("")
                ||telefono.getEditText().getText().toString().equals("")
                ||cedulaP2C.getEditText().getText().toString().equals("")
                ||referencia.getEditText().getText().toString().equals("")
                ||spinnerBanco.getText().toString().equals("")
        )
        {
           SweetAlertDialog warnin = new SweetAlertDialog(Activity_Pago.this, 3)
                    .setTitleText("Debes completar todos los campos")
                    .setConfirmButton("Cerrar",new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            warnin.show();

            Button btn_confirm = (Button) warnin.findViewById(R.id.confirm_button);

            btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
            btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView tvTitle = (TextView) warnin.findViewById(R.id.title_text);

            tvTitle.setTextSize(12);



            Boolean valido =false;

            return valido;
        }




        else if(telefono.getEditText().getText().toString().length()<16)
        {
           SweetAlertDialog warnin = new SweetAlertDialog(Activity_Pago.this, 3)
                    .setTitleText("Ingresa un teléfono válido")
                    .setConfirmButton("Cerrar",new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            warnin.show();

            Button btn_confirm = (Button) warnin.findViewById(R.id.confirm_button);

            btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
            btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView tvTitle = (TextView) warnin.findViewById(R.id.title_text);

            tvTitle.setTextSize(12);



            Boolean valido =false;

            return valido;
        }

        else if(cedulaP2C.getEditText().getText().toString().length()<6)
        {
          SweetAlertDialog warnin = new SweetAlertDialog(Activity_Pago.this, 3)
                    .setTitleText("Ingresa una cédula válida")
                    .setConfirmButton("Cerrar",new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            warnin.show();

            Button btn_confirm = (Button) warnin.findViewById(R.id.confirm_button);

            btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
            btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView tvTitle = (TextView) warnin.findViewById(R.id.title_text);

            tvTitle.setTextSize(12);



            Boolean valido =false;

            return valido;
        }
        else if(referencia.getEditText().getText().toString().length()<4)
        {
           SweetAlertDialog warnin = new SweetAlertDialog(Activity_Pago.this, 3)
                    .setTitleText("Ingresa una referencia válida")
                    .setConfirmButton("Cerrar",new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            warnin.show();

            Button btn_confirm = (Button) warnin.findViewById(R.id.confirm_button);

            btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
            btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView tvTitle = (TextView) warnin.findViewById(R.id.title_text);

            tvTitle.setTextSize(12);



            Boolean valido =false;

            return valido;
        }

        else {

            Boolean valido =true;

            return valido;

        }

    }


    // Maps a bank name to its bank code; unknown names give "0000"
    private String findBanco(String banco)
    {
        String id="0000";

        Log.e("banco","ES "+banco);

        // Names are matched after trimming spaces, but case and accents must match exactly. A null
        // name throws NullPointerException.
        switch (banco.trim())
        {

            case "Banco de Venezuela":
                id="0102";
                break;
            case "Banco Provincial":
                id="0108";
                break;
            case "Venezolano de Crédito":
                id="0104";
                break;
            case "Banco Mercantil":
                id="0105";
                break;
            case "Banco Exterior":
                id="0115";
                break;
            case "Banco Occidental de Descuento":
                id="0116";
                break;
            case "Bancaribe":
                id="0114";
                break;
            case "Banesco":
                id="0134";
                break;
            case "Banco Plaza":
                id="0138";
                break;
            case "Bancamiga":
                id="0172";
                break;
            case "Banco Activo":
                id="0171";
                break;
            case "Bancrecer":
                id="0168";
                break;
            case "Mi Banco":
                id="0169";
                break;
            case "Banco Internacional de Desarrollo":
                id="0173";
                break;
            case "Banplus":
                id="0174";
                break;
            case "Banco Bicentenario":
                id="0175";
                break;
            case "Banco Central de Venezuela":
                id="0001";
                break;
            case "BANFANB":
                id="0177";
                break;
            case "100% Banco":
                id="0156";
                break;
            case "CITIBank":
                id="0190";
                break;
            case "Banco Nacional Crédito":
                id="0191";
                break;
            case "Banco Agrícola de Venezuela":
                id="0166";
                break;
            case "Banco Sofitasa":
                id="0137";
                break;
            case "BFC Banco Fondo Común":
                id="0151";
                break;
            case "Delsur Banco":
                id="0157";
                break;
            case "Banco Caroni":
                id="0128";
                break;
            case "Banco del Tesoro":
                id="0156";
                break;
            case "Banco del Pueblo Soberano":
                id="0149";
                break;
            case "Credicard":
                id="0CC0";
                break;
            case "Banco de la Gente Emprendedora":
                id="0146";
                break;
        }

        return id;

    }



    /**
     * Removes every key in the "comida" preferences. commit() writes before returning, and its
     * result is not checked.
     */
    private void borrarComida()
    {
        SharedPreferences settings = getSharedPreferences("comida", Context.MODE_PRIVATE);
        settings.edit().clear().commit();
    }






}

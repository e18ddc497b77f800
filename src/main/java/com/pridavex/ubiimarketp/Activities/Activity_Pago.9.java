package com.pridavex.ubiimarketp.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cards.pay.paycardsrecognizer.sdk.Card;
import cards.pay.paycardsrecognizer.sdk.ScanCardIntent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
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

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Pago extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    DialogSplash dialogIns = new DialogSplash();
    @SuppressWarnings("FieldCanBeLocal")
    private String urlConfirmacionPedido = "/ConfirmacionPedido";
    static Dialog dialog;
    public String pedidoUSD;
    public String pedidoVES;
    public String cuponId;
    public String delivery;
    public String propina;
    private UserModel user;
    private String direccionClienteId;
    private String estadoID;
    private String pedidoInstruccion;
    private String pedidoInstruccionUbiitero;
    private String franquiciaId;
    private String serial;
    private ArrayList<MenuRestaurantExtras> comidaModel;

    private TextInputLayout cliente;
    private TextInputLayout cvvTDC;
    private TextInputLayout cedulaTDC;
    private CheckBox addCardToWallet;
    private View_Credit_Card_EditText tarjetaTDC;
    public static MaterialBetterSpinner spinnerSelectCard;
    public static MaterialBetterSpinner spinnerAnoTDC;
    public static MaterialBetterSpinner spinnerMesTDC;
    public static MaterialBetterSpinner spinnerCITDC;


    private TextInputLayout cvvTDCI;
    private TextInputLayout clienteTDCI;
    private CheckBox addCardToWalletTdci;
    private View_Credit_Card_EditText tarjetaTDCI;
    public static MaterialBetterSpinner spinnerSelectCardTdci;
    public static MaterialBetterSpinner spinnerAnoTDCI;
    public static MaterialBetterSpinner spinnerMesTDCI;
    private Boolean isSelectedTDC;
    private DatosMetodosPago datosMetodosPagoSelectedTDC;
    private String imagenEfectivo;

    private void wsMercantilTDC() {

        dialog = dialogIns.dialogLoad(this);
        dialog.setCanceledOnTouchOutside(false);

        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        JSONArray arraycombinacion = new JSONArray();


        Encrypt_Fields encrypt = new Encrypt_Fields();

        try {
            for(MenuRestaurantExtras data : comidaModel){

                JSONObject object = new JSONObject();
                JSONArray array2 = new JSONArray();

                for(MenuRestaurantExtras extras : data.getChildren()){
                    JSONObject childrenObligatorios = new JSONObject();
                    childrenObligatorios.put("productoDetalleId", Integer.toString(extras.getIdDetalle()));
                    childrenObligatorios.put("productoCantidad", Integer.toString(extras.getQuantity()));
                    childrenObligatorios.put("obligatorio", "0");

                    array2.put(childrenObligatorios);
                }

                for(MenuRestaurantExtras extras : data.getChildrenObligatorios()){
                    JSONObject childrenObligatorios = new JSONObject();
                    childrenObligatorios.put("productoDetalleId", Integer.toString(extras.getIdDetalle()));
                    childrenObligatorios.put("productoCantidad", Integer.toString(extras.getQuantity()));
                    childrenObligatorios.put("obligatorio", "1");

                    array2.put(childrenObligatorios);
                }

                object.put("productoDetalleId", Integer.toString(data.getIdDetalle()));
                object.put("productoCantidad", Integer.toString(data.getQuantity()));
                object.put("extras",array2);

                array.put(object);
            }

            jsonObject.put("productos", Encrypt_Fields.encrypt_field(array.toString()));
            jsonObject.put("pedidoIdVES", Encrypt_Fields.encrypt_field(pedidoVES));
            jsonObject.put("pedidoIdUSD", Encrypt_Fields.encrypt_field(pedidoUSD));
            jsonObject.put("deliveryId", Encrypt_Fields.encrypt_field(delivery));
            jsonObject.put("clienteId", Encrypt_Fields.encrypt_field(Integer.toString(user.getId())));
            jsonObject.put("ciudadId", Encrypt_Fields.encrypt_field(estadoID));
            jsonObject.put("franquiciaId", Encrypt_Fields.encrypt_field(franquiciaId));
            jsonObject.put("direccionId", Encrypt_Fields.encrypt_field(direccionClienteId));
            jsonObject.put("tipoPago", Encrypt_Fields.encrypt_field("3"));
            jsonObject.put("fechaVencimiento", Encrypt_Fields.encrypt_field(spinnerAnoTDC.getText().toString()+"/"+spinnerMesTDC.getText().toString()));
            jsonObject.put("cvv", Encrypt_Fields.encrypt_field(cvvTDC.getEditText().getText().toString()));
            jsonObject.put("numeroTarjeta", Encrypt_Fields.encrypt_field(tarjetaTDC.getText().toString().replace("-","")));
            jsonObject.put("cedula", Encrypt_Fields.encrypt_field(spinnerCITDC.getText().toString()+"-"+cedulaTDC.getEditText().getText().toString()));
            jsonObject.put("cupon", Encrypt_Fields.encrypt_field(cuponId));
            jsonObject.put("propina", Encrypt_Fields.encrypt_field(propina));
            jsonObject.put("pedidoInstruccionCliente", Encrypt_Fields.encrypt_field(pedidoInstruccion));
            jsonObject.put("pedidoInstruccionUbiitero", Encrypt_Fields.encrypt_field(pedidoInstruccionUbiitero));

            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

            jsonObject.put("ip", Encrypt_Fields.encrypt_field(ip != null && ip != "" ? ip : ""));
            String phoneManufacturer = Build.MANUFACTURER;

            jsonObject.put("phoneManufacturer", Encrypt_Fields.encrypt_field(phoneManufacturer));

            Location location = getLocation(getApplicationContext());

            jsonObject.put("latitud", Double.toString(location == null ? 0 : location.getLatitude()) );
            jsonObject.put("longitud", Double.toString(location == null ? 0 : location.getLongitude()));

            jsonObject.put("browserAgent", "Android");
            jsonObject.put("osVersion","2.0.8");
            jsonObject.put("model",phoneManufacturer);
            jsonObject.put("guardado", Encrypt_Fields.encrypt_field(addCardToWallet.isChecked() ? "1" : "0"));
            jsonObject.put("version", "2.0.8");
            jsonObject.put("tipoApp", "1");
            jsonObject.put("codigoIMEI", serial );

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback request = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {

                    dialog.dismiss();
                    Log.i("MABRACA PAGO", response);
                    borrarComida();

                    JSONObject object = new JSONObject(new String(response));
                    String message = object.getString("M");
                    String desencrypMessage = Encrypt_Fields.desencrypt_field(message);
                    Dialog_PreparandoComida preparandoComida = new Dialog_PreparandoComida(Activity_Pago.this);
                    preparandoComida.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    preparandoComida.show();
                    preparandoComida.setCanceledOnTouchOutside(false);
                    preparandoComida.setCancelable(false);

                    if(addCardToWallet.isChecked()){
                        String desencryptCardWallet = Encrypt_Fields.desencrypt_field(object.getString("MetodoPago"));
                        JSONArray jsonMPConsultarResult = new JSONArray(desencryptCardWallet);

                        for (int i = 0; i < jsonMPConsultarResult.length(); i++) {

                            DatosMetodosPago datosMetodosPago = new DatosMetodosPago();

                            JSONObject jdmetodos = jsonMPConsultarResult.getJSONObject(i);

                            String tarjetahabiente= jdmetodos.getString("tarjetahabiente");
                            datosMetodosPago.setTarjetahabiente(tarjetahabiente);

                            String tipoPago= jdmetodos.getString("tipoPago");
                            datosMetodosPago.setTipoPago(tipoPago);

                            String clienteID= jdmetodos.getString("clienteId");
                            datosMetodosPago.setClienteId(clienteID);

                            String cedula= jdmetodos.getString("cedula");
                            datosMetodosPago.setCedula(cedula);

                            String fecha= jdmetodos.getString("fechaVencimientoAndroid");
                            datosMetodosPago.setFechaVencimiento(fecha);

                            String datoClienteId= jdmetodos.getString("datosClienteId");
                            datosMetodosPago.setDatosClienteId(datoClienteId);

                            String status= jdmetodos.getString("tarjetaStatus");
                            datosMetodosPago.setTarjetaStatus(status);

                            String mascara= jdmetodos.getString("mascaraTarjeta");
                            datosMetodosPago.setMascaraTarjeta(mascara);

                            String us= jdmetodos.getString("usuario");
                            datosMetodosPago.setUsuario(us);

                            String telf= jdmetodos.getString("telefono");
                            datosMetodosPago.setTelefono(telf);

                            String numTar= jdmetodos.getString("numeroTarjeta");
                            datosMetodosPago.setNumeroTarjeta(numTar);

                            String codBan= jdmetodos.getString("codBanco");
                            datosMetodosPago.setCodBanco(codBan);

                            String pais= jdmetodos.getString("paisFact");
                            datosMetodosPago.setPais(pais);

                            String estado= jdmetodos.getString("estadoFact");
                            datosMetodosPago.setEstado(estado);

                            String ciudad= jdmetodos.getString("ciudadFact");
                            datosMetodosPago.setCiudad(ciudad);

                            String direccion= jdmetodos.getString("direccionFact");
                            datosMetodosPago.setDireccion(direccion);

                            String zipCode= jdmetodos.getString("zipcode");
                            datosMetodosPago.setZipCode(zipCode);

                            String validado= jdmetodos.getString("validado");
                            datosMetodosPago.setValidado(validado);
                            datosMetodosPago.setCvv(Encrypt_Fields.encrypt_field(cvvTDC.getEditText().getText().toString()));
                            if(!existsCard(datosMetodosPago)){
                                addCardToWallet(datosMetodosPago);
                            }
                        }

                    }else if(isSelectedTDC){
                        if(datosMetodosPagoSelectedTDC != null && datosMetodosPagoSelectedTDC.getCvv() == null){
                            datosMetodosPagoSelectedTDC.setCvv(Encrypt_Fields.encrypt_field(cvvTDC.getEditText().getText().toString()));
                        }
                        updateDataCards(datosMetodosPagoSelectedTDC);
                    }

                    isSelectedTDC = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String responsePago) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(new String(responsePago));
                    String message = jsonObject.getString("M");
                    String desencrypMessage = Encrypt_Fields.desencrypt_field(message);
                    String desencrypDeprec = Encrypt_Fields.desencrypt_field(jsonObject.getString("deprecado"));

                    if(desencrypDeprec.equals("1")){
                        Dialog_Actualizar dialogAct = new Dialog_Actualizar(Activity_Pago.this, desencrypMessage);
                        dialogAct.show();
                    }else{

                        final SweetAlertDialog pDialog = new SweetAlertDialog(Activity_Pago.this,SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(desencrypMessage)
                                .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        Intent mainInten = new Intent(getApplicationContext(), Activity_Carrito.class);
                                        mainInten.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mainInten.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                        startActivity(mainInten);
                                    }
                                });

                        pDialog.show();
                        pDialog.setCancelable(false);
                        pDialog.setCanceledOnTouchOutside(false);
                        TextView tv = pDialog.findViewById(com.pridavex.ubiimarketp.R.id.title_text);

                        Button loadingBtnDone = pDialog.findViewById(com.pridavex.ubiimarketp.R.id.confirm_button);
                        loadingBtnDone.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
                        loadingBtnDone.setBackgroundResource(R.drawable.inputroundednaranja);
                        loadingBtnDone.setTextSize(12);

                        Button loadingBtnDone2 = pDialog.findViewById(com.pridavex.ubiimarketp.R.id.cancel_button);
                        loadingBtnDone2.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.grisoscuro_ubii));
                        loadingBtnDone2.setBackgroundResource(R.drawable.inputroundedgris);
                        loadingBtnDone2.setTextSize(12);


                        tv.setTextSize(12);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR", e.toString());
                }
            }

            @Override
            public void noConnect(String responseMessage) {
                dialog.dismiss();
                Log.i("no Conecto", "OK No "+responseMessage);

                final SweetAlertDialog pDialog = new SweetAlertDialog(Activity_Pago.this,SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(responseMessage)
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                pDialog.show();
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setCancelable(false);

                Log.e("MABRACA","ERROR EN CONEXION");
                TextView tv = pDialog.findViewById(com.pridavex.ubiimarketp.R.id.title_text);
                tv.setTextSize(12);
            }
        };

        dialog.show();

        String url = urlConfirmacionPedido;
        ContextSSL context = new ContextSSL();
        SSLContext contextSSL = context.context(this);
        OkHttpClient client = new HttpClientSSL().init(contextSSL,context);
        new DoCahsOutCashtHttpHandlerEncryp(request, client).execute(url,jsonObject.toString());
    }


    private void updateDataCards(DatosMetodosPago datosMetodosPago){
        ArrayList<DatosMetodosPago> mpList = user.getMetodosPagosList();
        for(int i = 0; i < mpList.size(); i++){
            if(mpList.get(i).getDatosClienteId().equals(datosMetodosPago.getDatosClienteId())){
                mpList.set(i,datosMetodosPago);
                break;
            }
        }
        user.setMetodosPagosList(mpList);
        guardarUser();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("UBII", "onActivityResult: " + requestCode);

        if (requestCode == 200) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                Card card = data.getParcelableExtra("RESULT_PAYCARDS_CARD");

                LinearLayout linearTdci = findViewById(R.id.linearTdci);
                LinearLayout linearDireccion = findViewById(R.id.linearDireccion);
                Button nuevaTdciBtn = findViewById(R.id.nuevaTDCI);
                spinnerSelectCardTdci.setText("");
                cvvTDCI.getEditText().setText("");
                spinnerAnoTDCI.setText("");
                spinnerMesTDCI.setText("");
                tarjetaTDCI.setText("");
                clienteTDCI.getEditText().setText("");

                linearTdci.setVisibility(View.VISIBLE);
                cvvTDCI.setVisibility(View.VISIBLE);
                addCardToWalletTdci.setVisibility(View.VISIBLE);
                nuevaTdciBtn.setVisibility(View.GONE);
                linearDireccion.setVisibility(View.VISIBLE);


                LinearLayout llayout = findViewById(R.id.linearTdc);
                Button nuevoBtn = findViewById(R.id.nuevaTDC);
                spinnerSelectCard.setText("");
                spinnerCITDC.setText("V");
                cedulaTDC.getEditText().setText("");
                cvvTDC.getEditText().setText("");
                spinnerAnoTDC.setText("");
                spinnerMesTDC.setText("");
                tarjetaTDC.setText("");

                llayout.setVisibility(View.VISIBLE);
                cvvTDC.setVisibility(View.VISIBLE);
                addCardToWallet.setVisibility(View.VISIBLE);
                nuevoBtn.setVisibility(View.GONE);

                tarjetaTDC.setText(card.getCardNumber());
                tarjetaTDCI.setText(card.getCardNumber());
                clienteTDCI.getEditText().setText(card.getCardHolderName());
                cliente.getEditText().setText(card.getCardHolderName());

                String[] datesS = card.getExpirationDate().split("/");
                spinnerAnoTDC.setText("20"+datesS[1]);
                spinnerMesTDC.setText(datesS[0]);
                spinnerMesTDCI.setText(datesS[0]);
                spinnerAnoTDCI.setText("20"+datesS[1]);
                String details = "Card number: " + card.getCardNumberRedacted()
                        + "\nCard holder: " + card.getCardHolderName()
                        + "\nCard expiration date: " + card.getExpirationDate();
                Log.i("ActivityPago", "Card info: " + details);

            } else if (resultCode == RESULT_CANCELED) {
                Log.i("ActivityPago", "Scan canceled");
            } else {
                Log.i("ActivityPago", "Scan failed");
            }
        }else if(requestCode == 201) {
            if (resultCode == RESULT_OK) {
                Intent scanIntent = new ScanCardIntent.Builder(this).build();
                startActivityForResult(scanIntent, 200);
            }
        } else if(requestCode == 1888 && resultCode == RESULT_OK){
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            imagenEfectivo = encodeToBase64(photo, Bitmap.CompressFormat.JPEG, 100);
            ImageView imageView = findViewById(R.id.imageBillete);
            Glide.with(this).load(photo).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else if(requestCode == 1889){
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(takePictureIntent, 1888);
        }
    }

    // method to convert the image to base64 format
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality)
    {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }
    private void propina(EditText editText) {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editText.removeTextChangedListener(this);

                String cleanString = s.toString().replaceAll("[€,.\\s+]", "");
                // nothing left to format once every digit is deleted
                if (cleanString.isEmpty()) {
                    editText.addTextChangedListener(this);
                    return;
                }
                double parsed = Double.parseDouble(cleanString);
                String formatted = NumberFormat.getCurrencyInstance(Locale.GERMANY).format((parsed / 100));

                String formattedS = formatted.substring(0,formatted.length() - 2);

                editText.setText(formattedS);
                editText.setSelection(formattedS.length());
                editText.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}

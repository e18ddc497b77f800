package com.pridavex.ubiimarketp.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.textfield.TextInputLayout;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;
import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.ModelData.DatosMetodosPago;
import com.pridavex.ubiimarketp.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Pago extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static MaterialBetterSpinner spinnerAno, spinnerMes, spinnerCI, spinnerMesTDC, spinnerAnoTDC, spinnerMesTDCI, spinnerAnoTDCI;
    private TextInputLayout tarjeta, cedula, cvv, clave;
    static Dialog dialog;

    private GoogleApiClient mGoogleApiClient;
    private Boolean isSelectedTDD;
    private String guardado;
    private DatosMetodosPago datosMetodosPagoSelectedTDD;
    DialogSplash dialogIns = new DialogSplash();
    Location mLastLocation;

    /**
     * Sends {"pedidoId": codigo} to /CancelarPedido. Every outcome except a reply that is not JSON
     * clears the saved order id and returns the user to the cart.
     */
    public void cancelarPedido(String codigo) {
        dialog = dialogIns.dialogLoad(Activity_Pago.this);
        // The loading dialog cannot be closed by tapping outside, so it stays up until one of the
        // callbacks below dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pedidoId",codigo);
            Log.i("MABRACA JSON", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    dialog.dismiss();

                    Log.i("MABRACA PAGO", response);
                    // Only checks that the response is valid JSON
                    new JSONObject(new String(response));
                    // If the reply does not parse, this call and the alert are skipped, so the
                    // saved order id is kept and the screen stays open.
                    borrarPedido();
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Pago cancelado")
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                    // CLEAR_TOP with SINGLE_TOP reuses an existing cart activity
                                    // and finishes every activity above it, this one included.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                }
                            });
                    sweetAlertDialog.show();
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    // The alert can only be left through the Cerrar button, which leads to the
                    // cart.
                    sweetAlertDialog.setCancelable(false);
                    Button btn = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    btn.setTextSize(12);
                    TextView tv = (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                    tv.setTextSize(12);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                // An error reply is handled like a finished cancel: the local order is dropped
                // anyway.
                dialog.dismiss();
                borrarPedido();
                Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);


            }

            @Override
            public void noConnect(String error) {
                dialog.dismiss();
                borrarPedido();
                Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);


            }
        };


        dialog.show();
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(Activity_Pago.this);
        HttpClientSSL httpClient = new HttpClientSSL();
        OkHttpClient okHttpClient = httpClient.init(sslContext, contextSSL);
        new DoCahsOutCashtHttpHandler(requestCallback, okHttpClient).execute(new String[]{"/CancelarPedido", jsonObject.toString()});
    }

    /**
     * Clears the stored order by writing an empty string instead of removing the key, so readers
     * get "" rather than a missing value. commit writes before returning.
     */
    private void borrarPedido() {
        SharedPreferences preferences = getSharedPreferences("comida", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pedidoId","");
        editor.commit();
    }

    /**
     * Shows the debit-card section and fills it in. tipoClave arrives encrypted, and any decrypted
     * value other than the two known kinds labels the field OTP.
     */
    public void setTitle(Boolean mercantil,String tipoClave, String pagoTDD, String CI, String CIDesencrypted, String ventaTransaccionId, DatosMetodosPago datosMetodosPagoSelectedTDD){
            View layout = findViewById(R.id.tddMercantil);
            layout.setVisibility(View.VISIBLE);

            String clavedesencriptado = Encrypt_Fields.desencrypt_field(tipoClave);

            if(clavedesencriptado.equals("clavetelefonica")){
                clave.setHint("Clave telef\u00f3nica");
            }else if(clavedesencriptado.equals("claveinternet")){
                clave.setHint("Clave de internet");
            }else{
                clave.setHint("OTP");
            }

        // With a saved card, the number field is hidden and only missing data is asked for.
        if(datosMetodosPagoSelectedTDD!=null) {
            isSelectedTDD = true;
            tarjeta.setVisibility(View.GONE);
            // The stored CVV is reused and its field hidden only when it decrypts to non-empty
            // text.
            if(datosMetodosPagoSelectedTDD.getCvv()!=null && !Encrypt_Fields.desencrypt_field(datosMetodosPagoSelectedTDD.getCvv()).equals("")) {
                String cvv_encriptado = Encrypt_Fields.desencrypt_field(datosMetodosPagoSelectedTDD.getCvv());
                cvv.getEditText().setText(cvv_encriptado);
                cvv.setVisibility(View.GONE);
            }else{
                cvv.setVisibility(View.VISIBLE);
            }

            if(datosMetodosPagoSelectedTDD.getFechaVencimiento()!=null) {
                // The expiry date must contain "/" with the year first. For example, "2027/05"
                // gives ano "2027" and mes "05". Without a "/", index 1 throws.
                String ano = datosMetodosPagoSelectedTDD.getFechaVencimiento().split("/")[0];
                String mes = datosMetodosPagoSelectedTDD.getFechaVencimiento().split("/")[1];
                // All three year and month spinner pairs get the same value, so whichever card
                // form is read has it.
                spinnerAnoTDCI.setText(ano);
                spinnerAnoTDC.setText(ano);
                spinnerAno.setText(ano);
                spinnerAnoTDC.setVisibility(View.GONE);
                spinnerAnoTDCI.setVisibility(View.GONE);
                spinnerAno.setVisibility(View.GONE);

                spinnerMesTDCI.setText(mes);
                spinnerMesTDC.setText(mes);
                spinnerMes.setText(mes);
                spinnerMesTDCI.setVisibility(View.GONE);
                spinnerMesTDC.setVisibility(View.GONE);
                spinnerMes.setVisibility(View.GONE);
            }



        }

            spinnerCI.setText(CIDesencrypted);

            // These fields are filled even when hidden. guardado keeps the sale transaction id.
            cedula.getEditText().setText(CI);
            tarjeta.getEditText().setText(pagoTDD);
            guardado = ventaTransaccionId;
            this.datosMetodosPagoSelectedTDD = datosMetodosPagoSelectedTDD;
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens the cart and still falls through to super, so the default back handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Permission is requested only when both fine and coarse location are denied. Coarse alone
        // is enough to read the last location. 1200 identifies this request in the permission
        // result.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1200);

        }else {


            // This may be null when no recent fix is available.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        }


    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

}

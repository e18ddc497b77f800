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
 * Checkout screen. Each validate method checks the fields of one payment form, and wsUbiiApp sends
 * the order. Every alert gets the same orange button and 12sp title after it is shown.
 */
public class Activity_Pago extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
     GoogleApiClient.OnConnectionFailedListener{

  private TextInputLayout referenciaVenmo, usuarioVenmo, cedulaUbiiapp;
  public static MaterialBetterSpinner spinnerCIUbiiapp;
  private ArrayList<MenuRestaurantExtras> comidaModel;
  public String pedidoUSD, pedidoVES;
  public String cuponId, propina, delivery;
  private String direccionClienteId;

  private String franquiciaId, pedidoInstruccion, pedidoInstruccionUbiitero;
  DialogSplash dialogIns = new DialogSplash();
   /**
    * Static, so each call to wsUbiiApp replaces it. The callbacks read the field when they run, so
    * they dismiss whichever loading dialog is current at that moment.
    */
   static Dialog dialog;

  private String urlConfirmacionPedido = "/ConfirmacionPedido";


  private String serial,estadoID;
  private UserModel user;

  /**
   * Returns false and shows one warning for the first failed check. An empty type or number fails
   * first; otherwise a number under 5 characters fails.
   */
  private boolean validateUbiiApp() {

    boolean valid = true;
    if (spinnerCIUbiiapp.getText().toString().equals("") || cedulaUbiiapp.getEditText().getText().toString().equals("")) {
      SweetAlertDialog customAlert = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
           .setTitleText("Debes completar todos los campos")
           .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
             @Override
             public void onClick(SweetAlertDialog sweetAlertDialog) {
               sweetAlertDialog.dismissWithAnimation();
             }
           });
      customAlert.show();
      // The view lookups come after show() because the dialog builds its views when first shown.
      // Before that, findViewById returns null and btn would throw.
      Button btn = (Button) customAlert.findViewById(R.id.confirm_button);
      btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
      // This drawable replaces the color background set on the line above, so the drawable is what
      // is displayed.
      btn.setBackgroundResource(R.drawable.inputroundednaranja);
      TextView error_text = (TextView) customAlert.findViewById(R.id.title_text);
      error_text.setTextSize(12);
      valid = false;
    } else {
      if (cedulaUbiiapp.getEditText().getText().toString().length() < 5) {
        SweetAlertDialog customAlert = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
             .setTitleText("Ingresa una cédula válida")
             .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
               @Override
               public void onClick(SweetAlertDialog sweetAlertDialog) {
                 sweetAlertDialog.dismissWithAnimation();
               }
             });
        customAlert.show();
        Button btn = (Button) customAlert.findViewById(R.id.confirm_button);
        btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
        btn.setBackgroundResource(R.drawable.inputroundednaranja);
        TextView error_text = (TextView) customAlert.findViewById(R.id.title_text);
        error_text.setTextSize(12);
        valid = false;
      }
    }
    return valid;
  }

  /**
   * Builds the order payload, shows the loading dialog and posts the payload to
   * urlConfirmacionPedido over the client from HttpClientSSL. Every callback dismisses the loading
   * dialog before doing anything else.
   */
  private void wsUbiiApp() {
    dialog = dialogIns.dialogLoad(Activity_Pago.this);
    dialog.setCanceledOnTouchOutside(false);
    JSONObject postModel = new JSONObject();
    JSONArray jProductos = new JSONArray();
    JSONArray jGarantia = new JSONArray();
    Encrypt_Fields encrypt = new Encrypt_Fields();

    // If a JSONException occurs, it is only printed and the request is still sent with the fields
    // put so far.
    try {
      // Each product carries its optional extras first with obligatorio "0", then its required
      // extras with "1". All ids and quantities are sent as strings. For example, product 12 with
      // quantity 2 and one optional extra 40 becomes
      // {"productoDetalleId":"12","productoCantidad":"2","extras":[{"productoDetalleId":"40","productoCantidad":"1","obligatorio":"0"}]}.
      for (MenuRestaurantExtras comida : comidaModel) {
        JSONObject jProducto = new JSONObject();
        JSONArray jExtras = new JSONArray();
        for (MenuRestaurantExtras extra : comida.getChildren()) {
          JSONObject jExtra = new JSONObject();
          jExtra.put("productoDetalleId", Integer.toString(extra.getIdDetalle()));
          jExtra.put("productoCantidad", Integer.toString(extra.getQuantity()));//Cantidad
          jExtra.put("obligatorio", "0");
          jExtras.put(jExtra);
        }

        for (MenuRestaurantExtras extra : comida.getChildrenObligatorios()) {
          JSONObject jExtra = new JSONObject();
          jExtra.put("productoDetalleId", Integer.toString(extra.getIdDetalle()));
          jExtra.put("productoCantidad", Integer.toString(extra.getQuantity()));//Cantidad
          jExtra.put("obligatorio", "1");
          jExtras.put(jExtra);
        }

        jProducto.put("productoDetalleId", Integer.toString(comida.getIdDetalle()));
        jProducto.put("productoCantidad", Integer.toString(comida.getQuantity()));//Cantidad
        jProducto.put("extras", jExtras);
        jProductos.put(jProducto);
      }

      // The whole product array is serialized first and encrypted as a single field.
      postModel.put("productos", Encrypt_Fields.encrypt_field(jProductos.toString()));
      postModel.put("pedidoIdVES", Encrypt_Fields.encrypt_field(pedidoVES));
      postModel.put("pedidoIdUSD", Encrypt_Fields.encrypt_field(pedidoUSD));
      postModel.put("clienteId", Encrypt_Fields.encrypt_field(Integer.toString(user.getId())));
      postModel.put("ciudadId", Encrypt_Fields.encrypt_field(estadoID));
      postModel.put("tipoPago", Encrypt_Fields.encrypt_field("10"));
      postModel.put("franquiciaId", Encrypt_Fields.encrypt_field(franquiciaId));
      postModel.put("direccionId", Encrypt_Fields.encrypt_field(direccionClienteId));
      postModel.put("cupon", Encrypt_Fields.encrypt_field(cuponId));
      postModel.put("pedidoInstruccionCliente", Encrypt_Fields.encrypt_field(pedidoInstruccion));
      postModel.put("pedidoInstruccionUbiitero", Encrypt_Fields.encrypt_field(pedidoInstruccionUbiitero));
      postModel.put("deliveryId", Encrypt_Fields.encrypt_field(delivery));
      Location myLocation = getLocation(getApplicationContext());
      // The coordinates are not encrypted. With no location, both are sent as "0.0".
      postModel.put("latitud", Double.toString(myLocation == null ? 0.00 : myLocation.getLatitude()));
      postModel.put("longitud", Double.toString(myLocation == null ? 0.00 : myLocation.getLongitude()));
      postModel.put("concepto", Encrypt_Fields.encrypt_field("COMPRA UBIIGO"));
      postModel.put("propina", Encrypt_Fields.encrypt_field(propina));
      // The spinner text and the number are joined with a hyphen, so type "X" and number
      // "12345678" are sent encrypted as "X-12345678".
      postModel.put("cedula", Encrypt_Fields.encrypt_field(spinnerCIUbiiapp.getText().toString() + "-" + cedulaUbiiapp.getEditText().getText().toString()));//TIPO DE CEDULA + NUM CEDULA
      postModel.put("guardado", Encrypt_Fields.encrypt_field("0"));
      // The version, tipoApp and codigoIMEI are sent in plain text, unlike the fields above.
      postModel.put("version", "2.0.8");//VERSION DE LA APP
      postModel.put("tipoApp", "1");
      postModel.put("codigoIMEI", serial);
      WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
      String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
      postModel.put("ip", Encrypt_Fields.encrypt_field(ip));//IP DEL DISPOSITIVO
      Log.i("MABRACA JSON", postModel.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    RequestCallback requestCallback = new RequestCallback() {
      @Override
      public void onSuccess(String response) {
        dialog.dismiss();//CERRAMOS CARRUSEL DE CARGA
        Log.i("MABRACA PAGO", response);
        // The dialog is made non-cancelable so the user cannot back out of it once the order is
        // confirmed.
        Dialog_PreparandoComida d = new Dialog_PreparandoComida(Activity_Pago.this);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.show();
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
      }

      @Override
      public void onFailure(String response) {
        try {
          dialog.dismiss();//CERRAR CARRUSEL DE CARGA POR MENSAJE DE ERROR EN SERVIDOR
          // The failure body must be JSON with encrypted "M" and "deprecado" keys. A "deprecado"
          // value of "1" shows the update dialog with the message. Any other value shows an error
          // alert.
          JSONObject generalJSON = new JSONObject(new String(response));
          String Mensaje = Encrypt_Fields.desencrypt_field(generalJSON.getString("M"));
          if (Encrypt_Fields.desencrypt_field(generalJSON.getString("deprecado")).equals("1")) {
            Dialog_Actualizar actualizar = new Dialog_Actualizar(Activity_Pago.this, Mensaje);
            actualizar.show();
          } else {
            SweetAlertDialog sw = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.ERROR_TYPE)
                 .setTitleText(Mensaje)
                 .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                   @Override
                   public void onClick(SweetAlertDialog sweetAlertDialog) {
                     Intent act_carrito = new Intent(getApplicationContext(), Activity_Carrito.class);
                     // CLEAR_TOP with SINGLE_TOP reuses the existing Activity_Carrito instance in
                     // the task and closes the activities above it, this screen included, instead
                     // of creating a new cart screen.
                     act_carrito.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     act_carrito.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                     startActivity(act_carrito);
                   }
                 });
            // The alert cannot be dismissed by touch or back, so the only way out is the button
            // that returns to the cart.
            sw.setCanceledOnTouchOutside(false);
            sw.show();
            sw.setCancelable(false);
            //Personalizacion
            Button btn = (Button) sw.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            btn.setTextSize(12);

            Button btn2 = (Button) sw.findViewById(R.id.cancel_button);
            btn2.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.grisoscuro_ubii));
            btn2.setBackgroundResource(R.drawable.inputroundedgris);
            btn2.setTextSize(12);
            TextView error_text = (TextView) sw.findViewById(R.id.title_text);
            error_text.setTextSize(12);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          Log.i("MABRACA  ERRORRRRR", e.toString());
        }
      }

      @Override
      public void noConnect(String response) {
        dialog.dismiss();//CERRAMOS CARRUSEL DE CARGA SIN CONEXION
        // The text passed to noConnect is shown as the alert title. Its button also returns to the
        // cart.
        SweetAlertDialog customAlert = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
             .setTitleText(response)
             .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
               @Override
               public void onClick(SweetAlertDialog sweetAlertDialog) {
                 Intent act_carrito = new Intent(getApplicationContext(), Activity_Carrito.class);
                 act_carrito.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 act_carrito.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                 startActivity(act_carrito);
               }
             });
        customAlert.show();
        Log.e("MABRACA", "ERROR EN CONEXION");
        customAlert.setCanceledOnTouchOutside(false);//DESHABILITA EVENTO DE TOCA AFUERA
        Button btn = (Button) customAlert.findViewById(R.id.confirm_button);
        btn.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
        btn.setBackgroundResource(R.drawable.inputroundednaranja);
        btn.setTextSize(12);
        TextView error_text = (TextView) customAlert.findViewById(R.id.title_text);
        error_text.setTextSize(12);
      }
    };
    // The loading dialog is shown only once the payload and callbacks are ready. Touching outside
    // it is disabled from the moment it is created.
    dialog.show();
    String url = urlConfirmacionPedido;

    ContextSSL contextSSL = new ContextSSL();
    SSLContext sslContext = contextSSL.context(Activity_Pago.this);

    HttpClientSSL httpClientSSL = new HttpClientSSL();
    OkHttpClient okHttpClientSSL = httpClientSSL.init(sslContext,contextSSL);

    new DoCahsOutCashtHttpHandlerEncryp(requestCallback,okHttpClientSSL)
         .execute(url, postModel.toString());
  }

  /**
   * Returns false and shows one warning for the first failed check. If either field is empty, that
   * fails first. Otherwise a user under 2 characters is checked before a reference under 4
   * characters.
   */
  private boolean validateVenmo() {

    boolean valid = true;
    if (referenciaVenmo.getEditText().getText().toString().equals("") || usuarioVenmo.getEditText().getText().toString().equals("")) {
      SweetAlertDialog customAlert = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
           .setTitleText("Debes completar todos los campos")
           .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
             @Override
             public void onClick(SweetAlertDialog sweetAlertDialog) {
               sweetAlertDialog.dismissWithAnimation();
             }

           });
      customAlert.show();
      Button btn = (Button) customAlert.findViewById(R.id.confirm_button);
      btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
      btn.setBackgroundResource(R.drawable.inputroundednaranja);
      TextView error_text = (TextView) customAlert.findViewById(R.id.title_text);
      error_text.setTextSize(12);
      valid = false;
    } else {

      if (usuarioVenmo.getEditText().getText().toString().length() < 2) {
        SweetAlertDialog customAlert = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
             .setTitleText("Ingresa un usuario válido")
             .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
               @Override
               public void onClick(SweetAlertDialog sweetAlertDialog) {
                 sweetAlertDialog.dismissWithAnimation();
               }
             });
        customAlert.show();
        Button btn = (Button) customAlert.findViewById(R.id.confirm_button);
        btn.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
        btn.setBackgroundResource(R.drawable.inputroundednaranja);
        TextView error_text = (TextView) customAlert.findViewById(R.id.title_text);
        error_text.setTextSize(12);
        valid = false;
      } else if (referenciaVenmo.getEditText().getText().toString().length() < 4) {
        SweetAlertDialog customAlert = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
             .setTitleText("Ingresa un PaymentID válido")
             .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
               @Override
               public void onClick(SweetAlertDialog sweetAlertDialog) {
                 sweetAlertDialog.dismissWithAnimation();
               }
             });
        customAlert.show();
        Button btn = (Button) customAlert.findViewById(R.id.confirm_button);
        btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
        btn.setBackgroundResource(R.drawable.inputroundednaranja);
        TextView error_text = (TextView) customAlert.findViewById(R.id.title_text);
        error_text.setTextSize(12);
        valid = false;
      }
    }
    return valid;
  }
}

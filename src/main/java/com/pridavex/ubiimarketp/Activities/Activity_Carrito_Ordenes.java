/*
 * Shows the cart kept in the "carrito" preferences file, lets the user empty it, and sends it to
 * the server as an order. onCreate calls menu() to read the subtotal and the JSON-encoded dishes
 * into comidaModel, then pedidosList() to bind that list to the RecyclerView, then botones() to
 * wire the buttons. Confirming with no stored user opens the login screen; with a user,
 * confirmarPedido builds a JSON order from the cart, the delivery method, the address state and
 * the client id, and posts it to "/Pedido". A successful reply is parsed into priced dishes,
 * addresses and totals, saved in the "comida" preferences file, and Activity_Carrito is opened.
 */
package com.pridavex.ubiimarketp.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavex.ubiimarketp.Adapters.CarritoAdapter;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.Model.Direcciones;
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
 * Screen that lists the cart's dishes with their subtotal and turns them into an order request.
 */
public class Activity_Carrito_Ordenes extends AppCompatActivity {
    private RecyclerView recyclerView;
    private CarritoAdapter adapter;
    /**
     * Cart dishes decoded by menu(); stays null if "comida" was empty when menu() ran, and
     * onSuccess reads its first element for the franchise id.
     */
    private ArrayList<MenuRestaurantExtras> comidaModel;
    /**
     * Builds the loading dialog that confirmarPedido shows while the order request runs.
     */
    DialogSplash dialogIns = new DialogSplash();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is drawn full screen from the
        // start.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_carrito_ordenes);
        // menu() must run before pedidosList() because the adapter is built from the comidaModel
        // that menu() fills.
        menu();
        pedidosList();
        botones();
    }

    private void botones() {
        ImageView back = findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button confirmar = findViewById(R.id.confirmar);
        confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty "user" value in the "info" file means no session, so login is opened
                // with the extra "intent"="carrito" instead of sending the order.
                SharedPreferences prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
                String user = prefs.getString("user","");
                if(user.isEmpty()){
                    Intent intent = new Intent(view.getContext(), Activity_Login.class);
                    intent.putExtra("intent","carrito");
                    startActivity(intent);
                }else {
                    confirmarPedido();
                }
            }
        });
        Button vaciar = findViewById(R.id.vaciar);
        vaciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation before wiping the cart; cancelling only closes the dialog.
                SweetAlertDialog pDialog = new SweetAlertDialog(Activity_Carrito_Ordenes.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Vaciar Carrito");
                pDialog.setContentText("¿Estás seguro que quieres vaciar el carrito?");
                pDialog.setCancelText("Cancelar");
                pDialog.setConfirmText("Aceptar");
                pDialog.showCancelButton(true);
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetalertdialog0) {
                        SharedPreferences pres = getSharedPreferences("carrito", Context.MODE_PRIVATE);
                        // clear() removes every key in "carrito", both "comida" and "subtotal",
                        // and commit() writes synchronously so the menu() call below already reads
                        // the emptied file.
                        pres.edit().clear().commit();
                        sweetalertdialog0.dismiss();
                        // menu() leaves comidaModel alone when "comida" is empty, so the list is
                        // replaced here; otherwise the rebuilt adapter would still show the old
                        // dishes while the subtotal falls back to "0,00 $".
                        comidaModel = new ArrayList<>();
                        menu();
                        pedidosList();
                        // After emptying, a success dialog is shown whose button leads to the home
                        // screen.
                        SweetAlertDialog pDialog = new SweetAlertDialog(Activity_Carrito_Ordenes.this, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setTitleText("Carrito");
                        pDialog.setContentText("Su carrito se ha vaciado exitosamente");
                        pDialog.setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetalertdialog1) {
                                // Opens the home screen and finishes this activity.
                                Intent intent = new Intent(getApplicationContext(), Activity_Escritorio.class);
                                startActivity(intent);
                                sweetalertdialog1.dismiss();
                                finish();
                            }
                        });
                        pDialog.show();

                        // Restyles the success dialog's button
                        Button boton = pDialog.findViewById(R.id.confirm_button);
                        boton.setBackgroundColor(ContextCompat.getColor(Activity_Carrito_Ordenes.this, R.color.naranja_ubii));
                        boton.setBackgroundResource(R.drawable.inputroundedgris);
                        boton.setTextSize(14);
                    }
                });
                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });

                // The buttons are looked up only after show() because the dialog builds its layout
                // when first shown.
                pDialog.show();
                Button boton = pDialog.findViewById(R.id.confirm_button);
                boton.setBackgroundColor(ContextCompat.getColor(Activity_Carrito_Ordenes.this, R.color.naranja_ubii));
                boton.setBackgroundResource(R.drawable.inputroundednaranja);
                boton.setTextSize(14);

                Button boton1 = pDialog.findViewById(R.id.cancel_button);
                boton1.setBackgroundColor(ContextCompat.getColor(Activity_Carrito_Ordenes.this, R.color.grisoscuro_ubii));
                boton1.setBackgroundResource(R.drawable.inputroundedgris);
                boton1.setTextSize(14);
            }
        });
    }

    /**
     * Shows the stored subtotal, "0,00 $" when none is saved, and decodes the "comida" JSON into a
     * list of MenuRestaurantExtras through a Gson TypeToken, since a plain class literal cannot
     * carry the generic element type.
     */
    private void menu() {
        SharedPreferences prefs = getSharedPreferences("carrito", Context.MODE_PRIVATE);
        String subtotal = prefs.getString("subtotal","0,00 $");
        TextView subT = findViewById(R.id.subtotal);
        subT.setText(subtotal);
        String comida = prefs.getString("comida", "");
        Gson gson = new Gson();
        if (!comida.isEmpty()) {
            comidaModel = gson.fromJson(comida, new TypeToken<ArrayList<MenuRestaurantExtras>>() {
            }.getType());
        }
    }

    /**
     * Creates a new adapter on every call, so calling it again after comidaModel changes rebinds
     * the list from scratch.
     */
    private void pedidosList() {
        recyclerView = findViewById(R.id.rvPedidos);
        adapter = new CarritoAdapter(this,comidaModel,100);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    /**
     * The loading dialog is created here but shown only right before the request is sent, and each
     * callback dismisses it.
     */
    private void confirmarPedido() {
        final Dialog dialog = dialogIns.dialogLoad(Activity_Carrito_Ordenes.this);
        //Leo las comidas del carrito
        Gson gson = new Gson();
        // This local list shadows the field and is read again from preferences, so the order
        // reflects what is stored at confirm time.
        ArrayList<MenuRestaurantExtras> comidaModel = new ArrayList<>();
        SharedPreferences prefs = getSharedPreferences("carrito", Context.MODE_PRIVATE);
        String comida = prefs.getString("comida", "");
        if (!comida.isEmpty()) {
            comidaModel = gson.fromJson(comida, new TypeToken<ArrayList<MenuRestaurantExtras>>() {
            }.getType());
        }
        JSONObject com = new JSONObject();
        JSONArray comidasJson = new JSONArray();
        JSONArray promosJson = new JSONArray();
        SharedPreferences hora = getSharedPreferences("info", Context.MODE_PRIVATE);
        // The delivery method from "info" becomes deliveryId and the "estado" value of the
        // "direccion" file becomes estadoId; both are sent as "" when not saved.
        String horaPedido = hora.getString("metodoDelivery", "");
        // The click handler calls this method only when "user" is non-empty, so this decode gets
        // the stored session text.
        UserModel userModel = gson.fromJson(hora.getString("user",""),UserModel.class);
        //JSON DIRECCION
        SharedPreferences pres = getSharedPreferences("direccion",Context.MODE_PRIVATE);
        String direccion = pres.getString("estado","");
        try {
            // Each dish becomes {comidaId, cantidad, extras}, with numbers written as strings; for
            // example dish 12, quantity 2, with extra 5, quantity 1, gives
            // {"comidaId":"12","cantidad":"2","extras":[{"comidaId":"5","cantidad":"1"}]}. Extras
            // take their id from getExtraID, not getId.
            for (MenuRestaurantExtras comidi : comidaModel) {
                JSONObject comid = new JSONObject();
                // extra json
                JSONArray extraJson = new JSONArray();
                for (MenuRestaurantExtras extra : comidi.getChildren()) {
                    JSONObject comidExtra = new JSONObject();
                    comidExtra.put("comidaId", Integer.toString(extra.getExtraID()));
                    comidExtra.put("cantidad", Integer.toString(extra.getQuantity()));
                    extraJson.put(comidExtra);
                }
                comid.put("comidaId", Integer.toString(comidi.getId()));
                comid.put("cantidad", Integer.toString(comidi.getQuantity()));
                comid.put("extras", extraJson);
                comidasJson.put(comid);
            }

            com.put("comidas", comidasJson);
            com.put("deliveryId", horaPedido);
            com.put("estadoId", direccion);
            com.put("clienteId",Integer.toString(userModel.getId()));
            // The order is always sent with an empty promos array.
            com.put("promos", promosJson);
            Log.i("MABRACA JSON", com.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestCallback rc = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    dialog.dismiss();
                    Log.i("MABRACA PEDIDO", response);
                    JSONObject obj = new JSONObject(response);
                    //comida
                    ArrayList<MenuRestaurantExtras> comida = new ArrayList<>();
                    JSONArray jsonArray = obj.getJSONArray("comidas");
                    //for de comidas
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MenuRestaurantExtras comidaObj = new MenuRestaurantExtras();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        comidaObj.setId(jsonObject.getInt("comidaId"));
                        // The reply carries no franchise id per dish, so every dish gets the one
                        // from the first item of the cart loaded in onCreate.
                        comidaObj.setFranquiciaID(Activity_Carrito_Ordenes.this.comidaModel.get(0).getFranquiciaID());
                        comidaObj.setName(jsonObject.getString("comidaNombre"));
                        comidaObj.setQuantity(jsonObject.getInt("cantidad"));
                        comidaObj.setMonto(jsonObject.getString("comidaPrecio"));
                        comidaObj.setMontoTotal(jsonObject.getString("comidaPrecioTotal"));

                        // Each extra is parsed into the same model type and attached as the dish's
                        // children.
                        JSONArray extraJson = jsonObject.getJSONArray("extras");
                        ArrayList<MenuRestaurantExtras> extra = new ArrayList<>();
                        //for interno
                        for (int j = 0; j < extraJson.length(); j++) {
                            MenuRestaurantExtras extraObj = new MenuRestaurantExtras();
                            JSONObject extraObject = extraJson.getJSONObject(j);
                            extraObj.setExtraID(extraObject.getInt("comidaId"));
                            extraObj.setName(extraObject.getString("comidaNombre"));
                            extraObj.setQuantity(extraObject.getInt("cantidad"));
                            extraObj.setMonto(extraObject.getString("comidaPrecio"));
                            extraObj.setMonto(extraObject.getString("comidaPrecio"));
                            extraObj.setMontoTotal(extraObject.getString("comidaPrecioTotal"));
                            extra.add(extraObj);
                        }
                        comidaObj.setChild(extra);
                        comida.add(comidaObj);
                    }
                    //cierre de comida
                    ArrayList<Direcciones> direccionesClientes = new ArrayList<>();
                    JSONArray direccionesClientesString = obj.getJSONArray("direccionesCliente");
                    for (int i = 0; i < direccionesClientesString.length(); i++) {
                        Direcciones direccionCliente = new Direcciones();
                        JSONObject jsonObject = direccionesClientesString.getJSONObject(i);
                        direccionCliente.setDireccionId(jsonObject.getInt("direccionId"));
                        direccionCliente.setEstado(jsonObject.getString("estado"));
                        direccionCliente.setCiudad(jsonObject.getString("ciudad"));
                        direccionCliente.setCalle(jsonObject.getString("calle"));
                        direccionCliente.setEdificio(jsonObject.getString("edificio"));
                        direccionCliente.setAlias(jsonObject.getString("alias"));
                        direccionCliente.setLat(jsonObject.getString("latitud"));
                        direccionCliente.setLng(jsonObject.getString("longitud"));
                        direccionesClientes.add(direccionCliente);
                    }
                    //Direcciones de la Franquicia
                    ArrayList<Direcciones> direccionesFranquicia = new ArrayList<>();
                    JSONArray direfranquicia = obj.getJSONArray("direccionesFranquicias");
                    for (int i = 0; i < direfranquicia.length(); i++) {
                        Direcciones direFran = new Direcciones();
                        JSONObject jsonObject = direfranquicia.getJSONObject(i);
                        // For franchise addresses the franchise id is stored in the address-id
                        // field.
                        direFran.setDireccionId(jsonObject.getInt("franquiciaId"));
                        direFran.setEstado(jsonObject.getString("estado"));
                        direFran.setCiudad(jsonObject.getString("ciudad"));
                        direFran.setCalle(jsonObject.getString("calle"));
                        direFran.setEdificio(jsonObject.getString("edificio"));
                        direFran.setLat(jsonObject.getString("latitud"));
                        direFran.setLng(jsonObject.getString("longitud"));
                        direccionesFranquicia.add(direFran);
                    }
                    //dir franquicia
                    String direccionesFranquicias = obj.getString("direccionesFranquicias");
                    //save
                    Gson gson = new Gson();
                    // Results go to the separate "comida" preferences file; the "carrito" file is
                    // not changed here.
                    SharedPreferences pres = getSharedPreferences("comida", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefs = pres.edit();
                    // "comida" is blanked and committed first, then overwritten in the same editor
                    // before the second commit.
                    prefs.putString("comida", "");
                    prefs.commit();
                    prefs.putString("comida", gson.toJson(comida));
                    prefs.putString("direccionCliente", gson.toJson(direccionesClientes));
                    prefs.putString("direccionFranquicias", gson.toJson(direccionesFranquicia));
                    prefs.putString("total", obj.getString("total"));
                    prefs.putString("subtotal", obj.getString("subtotal"));
                    prefs.putString("pedidoEnvio", obj.getString("deliveryPrecio"));
                    prefs.putString("iva", obj.getString("pedidoImpuesto"));
                    // Marks the stored order as not coming from a promotion.
                    prefs.putString("esPromo", "false");
                    prefs.putString("franquiciaId", direccionesFranquicias);
                    prefs.commit();
                    // Opens the order screen, which reads these stored values; this activity stays
                    // in the back stack.
                    Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    new SweetAlertDialog(Activity_Carrito_Ordenes.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Error").setContentText("No se pudo procesar el pedido").show();
                }
            }

            @Override
            public void onFailure(String response) {
                try {
                    dialog.dismiss();
                    JSONObject obj = new JSONObject(response);

                    SweetAlertDialog pDialog = new SweetAlertDialog(Activity_Carrito_Ordenes.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Error").setContentText(obj.getString("M")).setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetalertdialog1) {
                            sweetalertdialog1.dismissWithAnimation();
                        }
                    });
                    pDialog.show();
                    Button boton = pDialog.findViewById(R.id.confirm_button);
                    boton.setBackgroundColor(ContextCompat.getColor(Activity_Carrito_Ordenes.this, R.color.naranja_ubii));
                    boton.setBackgroundResource(R.drawable.inputroundednaranja);
                    Log.e("MABRACA", "onFaileru: estoy haciendo el intent");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR", e.toString());
                }
            }

            @Override
            public void noConnect(String message) {
                // Connection failures show the handler's message in an error dialog after hiding
                // the loader.
                dialog.dismiss();
                Log.i("no Conecto", "OK No " + message);
                SweetAlertDialog pDialog;
                pDialog = new SweetAlertDialog(Activity_Carrito_Ordenes.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Error").setContentText(message).setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetalertdialog1) {
                        sweetalertdialog1.dismiss();
                    }
                });
                pDialog.show();
                Log.e("MABRACA", "ERROR EN CONEXION");
            }
        };
        // The loader is shown just before the SSL client is built and the request starts, so it
        // covers the whole network call.
        dialog.show();
        ContextSSL ctx = new ContextSSL();
        // The SSL context built from this activity is handed, together with its ContextSSL, to
        // HttpClientSSL to configure the OkHttpClient used for the request.
        SSLContext context = ctx.context(Activity_Carrito_Ordenes.this);
        HttpClientSSL init = new HttpClientSSL();

        OkHttpClient client = init.init(context, ctx);
        DoCahsOutCashtHttpHandler task = new DoCahsOutCashtHttpHandler(rc, client);
        // Passes the endpoint path and the serialized order; the outcome comes back through one of
        // rc's three methods.
        task.execute("/Pedido", com.toString());
    }
}

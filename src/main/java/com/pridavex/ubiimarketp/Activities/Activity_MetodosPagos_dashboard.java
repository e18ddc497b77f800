/*
 * Lists, adds, edits and deletes the stored user's saved payment methods for one payment-type
 * code, tipoPago, which is read from SharedPreferences. onCreate loads the user and the country
 * list, wires the buttons and calls getMetodosPagos. That method queries the /MetodosPagos
 * endpoint and merges the reply into the user's stored list. Bottom-sheet forms then send
 * validated input through wsAgregar, wsEditarP2C, wsEditarTDC or wsEliminar: a phone-and-bank form
 * for codes other than 2, 3 and 8, and card forms for those three. Every request encrypts each
 * field with Encrypt_Fields, and every success path persists through saveUser and redraws through
 * setMetodos.
 */
package com.pridavex.ubiimarketp.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cards.pay.paycardsrecognizer.sdk.Card;
import cards.pay.paycardsrecognizer.sdk.ScanCardIntent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pridavex.ubiimarketp.Adapters.MetodosPagosP2CAdapter;
import com.pridavex.ubiimarketp.Adapters.MetodosPagosTDCAdapter;
import com.pridavex.ubiimarketp.Api.Request.AgregarMetodoPagoRequest;
import com.pridavex.ubiimarketp.Api.Request.ConsultaMetodoPagoRequest;
import com.pridavex.ubiimarketp.Api.Request.EliminarMetodoPagoRequest;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandlerEncryp;
import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.Model.Paises;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.ModelData.DatosMetodosPago;
import com.pridavex.ubiimarketp.PhoneNumberTextWatcher;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.View_Credit_Card_EditText;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields rather than in parameters. The network callbacks run after the
 * method that started them has returned, so they read and replace user, metodoPago, dialog and the
 * view references directly. Any change to those fields affects requests that are still in flight.
 */
public class Activity_MetodosPagos_dashboard extends AppCompatActivity {

    /**
     * Deserialized from the "user" key of the "info" preferences in menu(), and replaced by a
     * fresh copy on every saveUser(). It holds the stored methods of every type, not only the
     * current one. When the key is absent, Gson returns null, which is why each request builder
     * falls back to an empty id when user is null.
     */
    private UserModel user;
    /**
     * Country list from the "paises" key of the "comida" preferences. It feeds the country spinner
     * of both card sheets through an ArrayAdapter, so the spinner shows each element's toString().
     */
    private ArrayList<Paises> paises;
    /**
     * Methods of the current tipoPago only. getMetodosPagos first fills it with the raw server
     * entries. After each saveUser it is rebuilt as the user's stored entries filtered by
     * tipoPago. estaContenido searches it, and setMetodos hands this exact list object to a new
     * adapter.
     */
    private ArrayList<DatosMetodosPago> metodoPago;

    /**
     * Log tag for the card-scan result messages in onActivityResult.
     */
    private String TAG = "METODOS PAGO DASHBOARD";
    /**
     * Four views make up the screen states. loadingView shows until the first reply, mainView
     * holds the list, sinMetodos is the empty-list view, and errorView covers failures and no
     * connection. Each callback sets all the ones it cares about explicitly, so no state depends
     * on the one before.
     */
    private ProgressBar loadingView;
    private LinearLayout errorView, sinMetodos;
    private RelativeLayout mainView, relativeError;

    /**
     * Display names offered by the bank spinner of the phone-and-bank sheets. Each of these 25
     * names has a case in findBanco, so a name picked from the spinner always turns into a
     * four-character code rather than the "0000" fallback. findBancoByCode can return five further
     * names that are not offered here.
     */
    private static final String[] BANCOS_LISTA = new String[]{
            "Banco de Venezuela", "Venezolano de Crédito", "Banco Mercantil", "Banco Provincial", "Bancaribe",
            "Banco Exterior", "Banco Occidental de Descuento", "Banco Caroni", "Banesco",
            "Banco Sofitasa", "Banco Plaza", "Banco del Pueblo Soberano", "BFC Banco Fondo Común",
            "100% Banco", "Delsur Banco", "Banco del Tesoro", "Banco Agrícola de Venezuela", "Bancrecer",
            "Mi Banco" ,  "Banco Activo" , "Bancamiga" , "BANFANB" , "Banplus" , "Banco Bicentenario",
            "Banco Nacional Crédito"
    };

    /**
     * Factory for the loading dialog. The dialog field holds the one opened by the latest ws*
     * call, and each of that call's callbacks dismisses it. If two requests overlap, the first
     * one's dialog is no longer referenced by the field.
     */
    DialogSplash dialogIns = new DialogSplash();
    Dialog dialog;

    /**
     * Written by the card-number text watchers of both card sheets. It is true when the text is 16
     * to 19 characters long and the field detects a card type, and false for any other non-empty
     * text.
     */
    private Boolean validateTDC = true;
    /**
     * Request codes for the two asynchronous results. 200 tags the card scanner activity in
     * onActivityResult. 201 tags the camera permission request answered in
     * onRequestPermissionsResult.
     */
    static final int MY_SCAN_REQUEST_CODE = 200;
    static final int MY_CAMERA_REQUEST_CODE = 201;
    int lastSelectedPosition;

    /**
     * The most recently built form sheet. The scanner flow dismisses it, then re-shows it in
     * onActivityResult and fills its views by id. If another form were built between those two
     * steps, the scan result would land in the newer sheet.
     */
    private BottomSheetDialog bottomSheetDialog;

    ImageButton eliminar, editar, agregar;
    /**
     * Payment-type code read from the "idPago" preference at the start of getMetodosPagos. Codes
     * "2", "3" and "8" select the card sheets and the TDC adapter, and "1" selects the
     * phone-and-bank adapter and edit sheet. Several validators and layout switches compare
     * against it as a string.
     */
    private String tipoPago;

    /**
     * Lifecycle entry point. The order of the calls below matters, because later steps read fields
     * that earlier steps fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for this screen by setting the full-screen window flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_metodos_pagos_dashboard);
        loadingView = findViewById(R.id.loadingView);
        // The spinner stays visible until getMetodosPagos gets any reply. Each of its three
        // callbacks hides it.
        loadingView.setVisibility(View.VISIBLE);
        errorView = findViewById(R.id.errorView);
        mainView = findViewById(R.id.mainView);
        sinMetodos = findViewById(R.id.sinMetodos);

        relativeError = findViewById(R.id.relativeError);

        eliminar = findViewById(R.id.eliminarB);
        editar = findViewById(R.id.editarB);
        agregar = findViewById(R.id.agregarB);

        // menu() must run before menuTabbar(), which hands the loaded user to Tabbar2. It must
        // also run before getMetodosPagos(), which reads user to build the request and to merge
        // the reply.
        menu();
        menuTabbar();

        // botones() runs before getMetodosPagos(), but its add listener reads tipoPago.
        // getMetodosPagos assigns tipoPago synchronously, before it returns, so the field is set
        // before any click can be handled.
        botones();
        getMetodosPagos();
    }

    /**
     * Installs the default listeners. eliminar and editar only show a "select a method" toast
     * until seleccionoPago replaces their listeners with ones bound to a chosen method. The add,
     * empty-list add and back buttons keep the listeners set here.
     */
    private void botones() {
        eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(Activity_MetodosPagos_dashboard.this, "Debe seleccionar un medio de pago", Toast.LENGTH_SHORT).show();
            }
        });
        agregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes "3", "2" and "8" open the card add sheet. Every other code, including "1"
                // and an empty code, opens the phone-and-bank add sheet.
                if(tipoPago.equals("3") || tipoPago.equals("2") || tipoPago.equals("8")){
                    pagoTDCAgregar();
                }else{
                    pagoP2CAgregar();
                }

            }
        });
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(Activity_MetodosPagos_dashboard.this, "Debe seleccionar un medio de pago", Toast.LENGTH_SHORT).show();
            }
        });

        // The add button inside the empty-list view reuses the main add button's listener through
        // performClick. This keeps the type branching in one place.
        ImageButton agregarButton = findViewById(R.id.agregarSinMetodos);
        agregarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agregar.performClick();
            }
        });

        ImageView backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * Loads state from two preference files. When the "user" key is absent, Gson yields null, so
     * user can be null from here on. A missing "paises" key likewise leaves paises null, and the
     * card sheets pass that straight to their ArrayAdapter.
     */
    private void menu(){
        SharedPreferences preferences = getSharedPreferences("info", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        user = gson.fromJson(preferences.getString("user", ""),UserModel.class);

        SharedPreferences pref = getSharedPreferences("comida", Context.MODE_PRIVATE);
        Gson json = new Gson();
        paises =  json.fromJson(pref.getString("paises", ""),
                new TypeToken<ArrayList<Paises>>(){}.getType());

    }
    /**
     * Hands the tab bar its TabLayout, its ViewPager and the user that menu() loaded. The 7 is
     * passed through to Tabbar2.init unchanged.
     */
    private void menuTabbar(){
        TabLayout onSelectedItem = findViewById(R.id.tabLayout);
        Tabbar2 tabbar = new Tabbar2();
        ViewPager viewPager = findViewById(R.id.viewpager);
        tabbar.init(Activity_MetodosPagos_dashboard.this,onSelectedItem, user, viewPager, 7);
    }
    /**
     * Queries the server for the user's methods of the current type, reconciles the stored list
     * with the reply, persists it and shows the result. This is the only place tipoPago is
     * assigned.
     */
    private void getMetodosPagos(){
        SharedPreferences preferences =
                getSharedPreferences("info", Context.MODE_PRIVATE);
        // tipoPago is set here, before the request goes out. Every later branch on this screen,
        // including the button listeners, depends on it.
        tipoPago =  preferences.getString("idPago", "");
        Log.e("TipoPago","es "+tipoPago);
        Encrypt_Fields encrypt = new Encrypt_Fields();
        // All three request fields go through encrypt_field: the user id, the action word
        // "Consultar" and the type code. Without a user, the id falls back to an empty string
        // before encryption.
        ConsultaMetodoPagoRequest consultaMetodoPagoRequest = new
                ConsultaMetodoPagoRequest(encrypt.encrypt_field((user != null)? Integer.toString(user.getId()) : "") ,
                encrypt.encrypt_field("Consultar"), encrypt.encrypt_field(tipoPago));

        Gson gsonBuilder = new GsonBuilder().create();
        String jsonFav = gsonBuilder.toJson(consultaMetodoPagoRequest);
        Log.e("REQUEST", "ES "+jsonFav);
        RequestCallback requestCallback =
                new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // Success first shows the list view and hides the other three.
                            // setMetodos below switches to sinMetodos if the merged list turns out
                            // empty.
                            mainView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            sinMetodos.setVisibility(View.GONE);
                            Log.i("Response MPConsultar", result);
                            JSONObject obj2 = new JSONObject(result);
                            metodoPago = new ArrayList<>();
                            // The "MetodoPago" member is itself encrypted. Decrypting it yields
                            // JSON array text with one object per method.
                            String value_decrypt = encrypt.desencrypt_field(obj2.getString("MetodoPago"));
                            JSONArray localityArray = new JSONArray(value_decrypt);
                            // Every key below is read with getString. A missing key therefore
                            // throws JSONException and drops into the catch, which shows the error
                            // view instead of a partial list.
                            for (int i =0; i<localityArray.length(); i++){
                                DatosMetodosPago model = new DatosMetodosPago();
                                JSONObject village = localityArray.getJSONObject(i);
                                String tarjetahabiente = village.getString("tarjetahabiente");
                                model.setTarjetahabiente(tarjetahabiente);
                                // This local tipoPago shadows the field only inside the loop body.
                                // The prune loop further down compares against the field again.
                                String tipoPago = village.getString("tipoPago");
                                model.setTipoPago(tipoPago);
                                String clienteId = village.getString("clienteId");
                                model.setClienteId(clienteId);
                                String cedula = village.getString("cedula");
                                model.setCedula(cedula);
                                // Expiry comes from "fechaVencimientoAndroid" here, while the add
                                // replies read "fechaVencimiento". pagoTDCEditar later splits this
                                // value on "/" and uses index 0 as the year and index 1 as the
                                // month.
                                String fechaVencimiento = village.getString("fechaVencimientoAndroid");
                                model.setFechaVencimiento(fechaVencimiento);
                                String datosclienteId = village.getString("datosClienteId");
                                model.setDatosClienteId(datosclienteId);
                                String tarjetastatus = village.getString("tarjetaStatus");
                                model.setTarjetaStatus(tarjetastatus);
                                String mascaraTarjeta = village.getString("mascaraTarjeta");
                                model.setMascaraTarjeta(mascaraTarjeta);
                                String usuario = village.getString("usuario");
                                model.setUsuario(usuario);
                                String telefono = village.getString("telefono");
                                model.setTelefono(telefono);
                                String numeroTarjeta = village.getString("numeroTarjeta");
                                model.setNumeroTarjeta(numeroTarjeta);
                                String codBanco = village.getString("codBanco");
                                model.setCodBanco(codBanco);
                                String pais = village.getString("paisFact");
                                model.setPais(pais);
                                String estado = village.getString("estadoFact");
                                model.setEstado(estado);
                                String ciudad = village.getString("ciudadFact");
                                model.setCiudad(ciudad);
                                String direccion = village.getString("direccionFact");
                                model.setDireccion(direccion);
                                String zipcode = village.getString("zipcode");
                                model.setZipCode(zipcode);
                                String validado = village.getString("validado");
                                model.setValidado(validado);

                                metodoPago.add(model);
                            }
                            // Merge step: each server entry either refreshes the stored entry with
                            // the same datosClienteId or is appended. A refresh copies status,
                            // expiry, cedula, holder, number, bank code, usuario, billing fields
                            // and validado. It keeps the stored cvv, mascaraTarjeta, telefono,
                            // tipoPago and clienteId.
                            for (DatosMetodosPago pago: metodoPago) {
                                if(user.getMetodosPagosList() != null){
                                    Boolean contenido = false;

                                    for (DatosMetodosPago pagoData : user.getMetodosPagosList()) {
                                        Log.e("Fecha","Vencimiento "+pago.getFechaVencimiento());
                                        // The inner loop does not break on a match, so duplicate
                                        // stored ids would all be refreshed from the same server
                                        // entry.
                                        if(pagoData.getDatosClienteId().equals(pago.getDatosClienteId())){
                                            pagoData.setTarjetaStatus(pago.getTarjetaStatus());
                                            pagoData.setFechaVencimiento(pago.getFechaVencimiento());
                                            pagoData.setCedula(pago.getCedula());
                                            pagoData.setTarjetahabiente(pago.getTarjetahabiente());
                                            pagoData.setNumeroTarjeta(pago.getNumeroTarjeta());
                                            pagoData.setCodBanco(pago.getCodBanco());
                                            pagoData.setUsuario(pago.getUsuario());
                                            pagoData.setPais(pago.getPais());
                                            pagoData.setEstado(pago.getEstado());
                                            pagoData.setCiudad(pago.getCiudad());
                                            pagoData.setDireccion(pago.getDireccion());
                                            pagoData.setZipCode(pago.getZipCode());
                                            pagoData.setValidado(pago.getValidado());
                                            contenido = true;
                                        }
                                    }

                                    // Entries new to the device get an empty cvv. Only the card
                                    // add and edit flows ever set a cvv, because the server reply
                                    // is never read for one.
                                    if(!contenido){
                                        pago.setCvv("");
                                        ArrayList<DatosMetodosPago> pagoTemp = user.getMetodosPagosList();
                                        pagoTemp.add(pago);
                                        user.setMetodosPagosList(pagoTemp);
                                    }
                                }else{
                                    // With no stored list yet, the first server entry starts one.
                                    // From the next entry on, the list is non-null, so the
                                    // matching branch above is taken.
                                    ArrayList<DatosMetodosPago> pagosTemp = new ArrayList<>();
                                    pago.setCvv("");
                                    pagosTemp.add(pago);
                                    user.setMetodosPagosList(pagosTemp);
                                }
                            }
                            // Prune step: stored entries of the current type whose id is missing
                            // from the server reply are dropped, and entries of other types are
                            // left alone. Example: stored ids A and B have this type and the
                            // server returns only A, so B is removed while a stored C of another
                            // type stays.
                            if(user.getMetodosPagosList() != null){
                                Iterator<DatosMetodosPago> localIterator = user.getMetodosPagosList().iterator();
                                while (localIterator.hasNext()) {
                                    DatosMetodosPago local = localIterator.next();
                                    if(tipoPago.equals(local.getTipoPago()) && !estaContenido(local.getDatosClienteId())){
                                        // Removal goes through the iterator, because removing
                                        // inside a for-each over the same list would throw
                                        // ConcurrentModificationException.
                                        localIterator.remove();
                                    }
                                }
                            }
                            // saveUser persists the merged list and rebuilds metodoPago from it.
                            // The list bound next therefore holds the stored copies, including any
                            // locally kept cvv, rather than the raw server objects parsed above.
                            saveUser();

                            setMetodos();
                        } catch (JSONException ex) {
                            // Any parse failure, from the outer object, the decrypted array or a
                            // missing key, ends on the error view with nothing saved.
                            Log.e("Error", "en parseo");
                            loadingView.setVisibility(View.GONE);
                            mainView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Failure and no-connection replies end in the same error view. The screen
                    // does not retry on its own.
                    @Override
                    public void onFailure(String result) {
                        loadingView.setVisibility(View.GONE);
                        mainView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void noConnect(String result) {
                        loadingView.setVisibility(View.GONE);
                        mainView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                };
        // Each request builds its own SSLContext and OkHttpClient through the project's helpers.
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(this);
        HttpClientSSL httpClientSSL = new HttpClientSSL();
        OkHttpClient okHttpClient = httpClientSSL.init(sslContext, contextSSL);
        // Passes the path and the JSON body to the handler; the reply arrives in the callback
        // above.
        new DoCahsOutCashtHttpHandlerEncryp(requestCallback, okHttpClient).execute("/MetodosPagos", jsonFav);
    }
    //funciones set cada adaptador
    private void setMetodos(){
        // Binds metodoPago to the list with the adapter for the current type, then switches to the
        // empty view when there are no entries. A code outside 1, 2, 3 and 8 leaves any previous
        // adapter in place but still runs the empty check. Each call wraps the current metodoPago
        // object, so callers must assign metodoPago before calling.
        RecyclerView rvMetodos = findViewById(R.id.rvMetodos);
        if(tipoPago.equals("3") || tipoPago.equals("2") || tipoPago.equals("8")){
            MetodosPagosTDCAdapter metodosPagosAdapter = new MetodosPagosTDCAdapter(Activity_MetodosPagos_dashboard.this, metodoPago);
            metodosPagosAdapter.setHasStableIds(true);
            rvMetodos.setAdapter(metodosPagosAdapter);
            rvMetodos.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.VERTICAL, false));
            rvMetodos.setNestedScrollingEnabled(false);
            metodosPagosAdapter.notifyDataSetChanged();
        }else if(tipoPago.equals("1")){
            MetodosPagosP2CAdapter metodosPagosAdapter = new MetodosPagosP2CAdapter(Activity_MetodosPagos_dashboard.this, metodoPago);
            metodosPagosAdapter.setHasStableIds(true);
            rvMetodos.setAdapter(metodosPagosAdapter);
            rvMetodos.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.VERTICAL, false));
            rvMetodos.setNestedScrollingEnabled(false);
            metodosPagosAdapter.notifyDataSetChanged();
        }
        //si no hay metodos
        if(metodoPago.size()<1){
            // This branch only moves toward the empty view. Callers that need the list view back
            // after adding set mainView and sinMetodos themselves.
            mainView.setVisibility(View.GONE);
            sinMetodos.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Linear search of metodoPago by datosClienteId, returning false for an empty list. It drives
     * two things: pruning stale stored entries, and confirming that a selected method still exists
     * before editing or deleting it.
     */
    public Boolean estaContenido(String id){
        Boolean contiene = false;
        for (DatosMetodosPago pago: metodoPago) {
            if(pago.getDatosClienteId().equals(id)){
                contiene = true;
                break;
            }
        }
        return contiene;
    }
    /**
     * Rebinds eliminar and editar to the given method, replacing the toast-only listeners from
     * botones. Each call overwrites the previous binding, so the last method passed is the one
     * acted on. Both listeners re-run estaContenido at click time, so a method deleted since its
     * selection only produces the toast.
     */
    public void seleccionoPago(DatosMetodosPago pago){
        eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the delete confirmation from a custom layout with a transparent window
                // background. Aceptar dismisses it first and then calls wsEliminar for the bound
                // method.
                AlertDialog alertDialog = new AlertDialog.Builder(Activity_MetodosPagos_dashboard.this).create();
                View alertView = LayoutInflater.from(Activity_MetodosPagos_dashboard.this).inflate(R.layout.dialog_metodopago_eliminar, null);

                alertDialog.setView(alertView);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The dialog is shown before its buttons are looked up, because an AlertDialog
                // installs its content view only when it is first shown. Looking the buttons up
                // earlier would return null.
                if(estaContenido(pago.getDatosClienteId())){
                    alertDialog.show();
                    Button aceptar = alertDialog.findViewById(R.id.aceptar);
                    Button cancelar = alertDialog.findViewById(R.id.cancelar);
                    aceptar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            wsEliminar(pago);
                        }
                    });
                    cancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                }else{
                    Toast.makeText(Activity_MetodosPagos_dashboard.this,"Debe seleccionar un medio de pago",Toast.LENGTH_SHORT).show();
                }
            }
        });
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Card codes open the card edit sheet, and code "1" opens the phone-and-bank edit
                // sheet. Any other code is reported as unavailable, without an existence check.
                if(tipoPago.equals("3") || tipoPago.equals("2") || tipoPago.equals("8")){
                    if(estaContenido(pago.getDatosClienteId())){
                        pagoTDCEditar(pago);
                    }else{
                        Toast.makeText(Activity_MetodosPagos_dashboard.this,"Debe seleccionar un medio de pago",Toast.LENGTH_SHORT).show();
                    }
                }else if(tipoPago.equals("1")){
                    if(estaContenido(pago.getDatosClienteId())){
                        pagoP2CEditar(pago);
                    }else{
                        Toast.makeText(Activity_MetodosPagos_dashboard.this,"Debe seleccionar un medio de pago",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(Activity_MetodosPagos_dashboard.this,"Actualmente no esta disponible",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //Agregar
    private void pagoP2CAgregar(){
        // Builds the phone-and-bank add sheet. The sheet cannot be cancelled by back or an outside
        // touch, so the regresar button is the way to close it without submitting.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_metodopago_agregar_p2c,null);
        bottomSheetDialog = new BottomSheetDialog(Activity_MetodosPagos_dashboard.this, R.style.TransparentDialog);
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.setCancelable(false);

        Button regresar = bottomSheetDialog.findViewById(R.id.btn_exit);
        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        final TextInputLayout telefono = bottomSheetDialog.findViewById(R.id.telefono);
        final TextInputLayout cedulaTDC = bottomSheetDialog.findViewById(R.id.ci);
        MaterialBetterSpinner spinnerCITDC = bottomSheetDialog.findViewById(R.id.ci_prefixTDC);
        MaterialBetterSpinner spinnerBanco = bottomSheetDialog.findViewById(R.id.banco);

        //mascara
        telefono.getEditText().addTextChangedListener(PhoneNumberTextWatcher.insert(telefono.getEditText()));

        Button aceptar = bottomSheetDialog.findViewById(R.id.aceptar);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet closes only when validacionP2C passes. Otherwise the warning dialog
                // appears over the still-open sheet, so the user can correct the fields in place.
                if(validacionP2C(telefono,spinnerCITDC,cedulaTDC,spinnerBanco)){
                    bottomSheetDialog.dismiss();
                    wsAgregar(telefono,spinnerCITDC,cedulaTDC,spinnerBanco);
                }
            }
        });

        // Only the V and E prefixes are offered here, with V preselected. The request joins prefix
        // and number as "prefix-number", and the edit sheet later splits that form on the hyphen.
        String[] items_small = new String[]{"V", "E"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items_small);

        spinnerCITDC.setAdapter(adapter);
        spinnerCITDC.setText("V");

        ArrayAdapter<String> bancosAdapater = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, BANCOS_LISTA);

        spinnerBanco.setAdapter(bancosAdapater);

        bottomSheetDialog.show();

        // The sheet's frame is looked up after show(), then forced open with its peek height set
        // to its current height. Making it non-hideable means a swipe cannot dismiss the form.
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(bottomSheet.getHeight());
        behavior.setHideable(false);
    }
    /**
     * Builds the card add sheet, shapes its fields by tipoPago, then wires validation, scanning
     * and the card-number watcher. The accept handler chains three validators before wsAgregar.
     */
    private void pagoTDCAgregar(){
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_metodopago_agregar,null);
        bottomSheetDialog = new BottomSheetDialog(Activity_MetodosPagos_dashboard.this, R.style.TransparentDialog);
        bottomSheetDialog.setContentView(dialogView);

        try {

            // Reads the dialog's private "behavior" field by reflection so the callback below can
            // be attached. If the field is missing or inaccessible, the exception is only printed
            // and the sheet opens without that callback.
            Field behaviorField = bottomSheetDialog.getClass().getDeclaredField("behavior");
            behaviorField.setAccessible(true);

            final BottomSheetBehavior behavior = (BottomSheetBehavior) behaviorField.get(bottomSheetDialog);
            // keeps the sheet expanded when the user tries to drag it
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }
            });
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        Button regresar = bottomSheetDialog.findViewById(R.id.btn_exit);

        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        final View_Credit_Card_EditText tarjetaTDC = bottomSheetDialog.findViewById(R.id.TDCdato);
        final TextInputLayout tarjetaTDD = bottomSheetDialog.findViewById(R.id.tarjetaTDD);
        final TextInputLayout cvvTDC = bottomSheetDialog.findViewById(R.id.cvvTDC);
        final TextInputLayout cedulaTDC = bottomSheetDialog.findViewById(R.id.ciTDC);

        /** DIRECCION**/
        final TextInputLayout estadoTDC = bottomSheetDialog.findViewById(R.id.estadoTDCI);
        final TextInputLayout ciudadTDC = bottomSheetDialog.findViewById(R.id.ciudadTDCI);
        final TextInputLayout avenidaTDC = bottomSheetDialog.findViewById(R.id.avenidaTDCI);
        final TextInputLayout zipcodeTDC = bottomSheetDialog.findViewById(R.id.zipcodeTDCI);

        final MaterialBetterSpinner spinnerMesTDC = bottomSheetDialog.findViewById(R.id.mesTDC);
        final MaterialBetterSpinner spinnerCITDC = bottomSheetDialog.findViewById(R.id.ci_prefixTDC);
        final MaterialBetterSpinner spinnerAnoTDC = bottomSheetDialog.findViewById(R.id.anoTDC);
        final MaterialBetterSpinner paisTDC = bottomSheetDialog.findViewById(R.id.paisTDCI);

        TextInputLayout cliente = bottomSheetDialog.findViewById(R.id.cliente);
        // The holder-name field starts hidden. Only code "8" shows it again below.
        cliente.setVisibility(View.GONE);

        final ImageButton scan = bottomSheetDialog.findViewById(R.id.scanCamera);

        LinearLayout linearDireccion = bottomSheetDialog.findViewById(R.id.linearDireccion);

        String[] items_small;
        // Code "8" swaps the identity fields for the holder name and the billing address. Because
        // cedula and its prefix are hidden, validateRif later sees the default prefix V with an
        // empty number and passes at its first check.
        if(tipoPago.equals("8")){
            cedulaTDC.setVisibility(View.GONE);
            spinnerCITDC.setVisibility(View.GONE);
            linearDireccion.setVisibility(View.VISIBLE);

            cliente.setVisibility(View.VISIBLE);
        }

        //si es debito
        if(tipoPago.equals("2")){
            // Code "2" uses the plain text field tarjetaTDD and hides the scanner button. Every
            // other card code uses the card-type-aware field and offers five identity prefixes.
            items_small = new String[]{"V", "E"};
            tarjetaTDD.setVisibility(View.VISIBLE);
            tarjetaTDC.setVisibility(View.GONE);
            scan.setVisibility(View.GONE);
        }else{
            items_small = new String[]{"V", "E", "J", "C", "G"};
            tarjetaTDD.setVisibility(View.GONE);
            tarjetaTDC.setVisibility(View.VISIBLE);
        }

        Button aceptar = bottomSheetDialog.findViewById(R.id.aceptar);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three gates run in order, and each shows its own warning: field completeness and
                // lengths, then the billing address (enforced only for "8"), then the identity
                // check digit (enforced only for "3"). The callback in wsAgregar reads the cvv and
                // address fields again later; dismissing the sheet keeps its views, so those
                // values are still there.
                if(validacionTD(1,tarjetaTDC,cvvTDC,spinnerCITDC,cedulaTDC,spinnerMesTDC,spinnerAnoTDC, tarjetaTDD, cliente)){
                    if(validateBillingAddress(paisTDC, estadoTDC, ciudadTDC, avenidaTDC, zipcodeTDC)){
                        if(validateRif(spinnerCITDC.getText().toString(), cedulaTDC.getEditText().getText().toString())) {
                            wsAgregar(tarjetaTDC, cvvTDC, spinnerCITDC, cedulaTDC, spinnerMesTDC, spinnerAnoTDC, tarjetaTDD, cliente, paisTDC, estadoTDC, ciudadTDC, avenidaTDC, zipcodeTDC);
                            bottomSheetDialog.dismiss();
                        }
                    }
                }
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items_small);
        spinnerCITDC.setAdapter(adapter);
        spinnerCITDC.setText("V");

        // Months are offered as two-digit strings. That is the form joined into the "year/month"
        // expiry text sent by the request.
        String[] items2 = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items2);
        spinnerMesTDC.setAdapter(adapter2);

        // The country spinner shows paises through its elements' toString(), and the request later
        // sends the spinner's displayed text.
        ArrayAdapter<Paises> paisSpinner = new ArrayAdapter<Paises>(this, android.R.layout.simple_dropdown_item_1line, paises);
        paisTDC.setAdapter(paisSpinner);

        // The year list runs from ten years before the current year to ten years after, both ends
        // included. For a current year N it holds N-10 through N+10, which is 21 entries in
        // ascending order.
        ArrayList<String> anos = new ArrayList<>();
        Date date = Calendar.getInstance().getTime();
        // The current year is formatted with the default locale and parsed back into an int, which
        // is then used as the base year.
        DateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        int fecha = Integer.parseInt(dateFormat.format(date));
        int mark = fecha - 10;
        //año del pasado
        while (mark < fecha){
            anos.add(Integer.toString(mark));
            mark++;
        }
        //año futuro y actual
        int currentAno = fecha;
        while (currentAno <= (fecha+10)){
            anos.add(Integer.toString(currentAno));
            currentAno++;
        }
        ArrayAdapter<String> adapterAno = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, anos);
        spinnerAnoTDC.setAdapter(adapterAno);


        bottomSheetDialog.show();

        // The same post-show expansion as the phone-and-bank sheet: the sheet is forced open and
        // made non-hideable.
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(bottomSheet.getHeight());
        behavior.setHideable(false);
        // Scanning needs the camera permission. If the permission is denied, it is requested, and
        // onRequestPermissionsResult starts the scanner once granted. Otherwise the sheet is
        // dismissed here and the scanner started directly. onActivityResult later re-shows this
        // same sheet.
        final ImageButton scanCamera = bottomSheetDialog.findViewById(R.id.scanCamera);
        scanCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Scan", "PASO");
                if (ContextCompat.checkSelfPermission(Activity_MetodosPagos_dashboard.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {

                    ActivityCompat.requestPermissions(Activity_MetodosPagos_dashboard.this,
                            new String[]{Manifest.permission.CAMERA},
                            MY_CAMERA_REQUEST_CODE);

                } else {
                    bottomSheetDialog.dismiss();
                    Intent scanIntent = new ScanCardIntent.Builder(Activity_MetodosPagos_dashboard.this).build();
                    startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
                }
            }
        });
        final View_Credit_Card_EditText finalTarjetaEditText = tarjetaTDC;
        // Toggles errorTDC while the user types. Example: 15 characters, or any length without a
        // detected card type, shows the error, and 16 to 19 characters with a detected type hides
        // it. Clearing the field leaves the error view as it was.
        tarjetaTDC.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error view is looked up on every change from whatever sheet the
                // bottomSheetDialog field holds at that moment.
                TextView errorTDC = bottomSheetDialog.findViewById(R.id.errorTDC);
                if (!TextUtils.isEmpty(s)) {
                    if (finalTarjetaEditText.getTypeOfSelectedCreditCard() != null && s.length()>=16 && s.length()<=19) {
                        errorTDC.setVisibility(View.GONE);
                        validateTDC = true;
                    } else {
                        errorTDC.setVisibility(View.VISIBLE);
                        validateTDC = false;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Checks the identity number's check digit, but only for tipoPago "3". Prefix E, or prefix V
     * with at most 8 characters, passes at once. Other input becomes "type-number", and types
     * other than "3" then pass too. Otherwise the weighted digit sum plus four times the prefix
     * value gives 11 minus the sum mod 11, with 10 or 11 taken as 0, and that result must equal
     * the last digit. A mismatch shows a warning and returns false.
     */
    private boolean validateRif(String type, String rif){
        // && binds tighter than ||, so this reads as (V with at most 8 characters) or E. A V
        // number of 9 characters goes on to the check.
        if(type.equals("V") && rif.length() <= 8 || type.equals("E")){
            Log.e("Es","Cedula");
            return true;
        }else{
            rif = type+"-"+rif;
        }

        // Every type other than "3" is accepted here, without the check-digit calculation.
        if (!tipoPago.equals("3"))
            return true;

        int digTipo=0,  c1 =  0, c2 = 0, c3 = 0, c4 = 0, c5 = 0, c6 = 0, c7 = 0, c8 = 0;
        int suma =  0,  fin1 = 0, fin2 = 0;

        // Example: J with 123456789 gives J-123456789. The weighted digits 1 to 8 sum to
        // 3+4+21+24+25+24+21+16 = 138, and J adds 3*4 = 12, giving 150. 150 mod 11 = 7 and 11-7 =
        // 4, while the last digit is 9, so the check fails. J-123456784 would pass.
        String tipo = rif.substring(0,1);
        // Prefix values are V 1, E 2, C and J 3, P 4 and G 5. Any other prefix leaves digTipo at
        // 0.
        switch (tipo) {
            case "V": digTipo = 1; break;
            case "E": digTipo = 2; break;
            case "C": digTipo = 3; break;
            case "J": digTipo = 3; break;
            case "P": digTipo = 4; break;
            case "G": digTipo = 5; break;
        }

        System.out.println(digTipo);

        // Positions run from index 2, just after the hyphen, up to the one before the last
        // character, with weights 3,2,7,6,5,4,3,2. Only indexes 2 to 9 carry weights, so extra
        // middle characters of a longer number add nothing. Each weighted position is read with
        // Integer.parseInt, so it must be a digit.
        for (int i = 2; i < rif.length() -1 ; i++) {
            if(i == 2) { c1 = Integer.parseInt(rif.substring(i, i + 1)) * 3; suma = suma + c1;  System.out.println(suma); }
            if(i == 3) { c2 = Integer.parseInt(rif.substring(i, i + 1)) * 2; suma = suma + c2;  System.out.println(suma); }
            if(i == 4) { c3 = Integer.parseInt(rif.substring(i, i + 1)) * 7; suma = suma + c3;  System.out.println(suma); }
            if(i == 5) { c4 = Integer.parseInt(rif.substring(i, i + 1)) * 6; suma = suma + c4;  System.out.println(suma); }
            if(i == 6) { c5 = Integer.parseInt(rif.substring(i, i + 1)) * 5; suma = suma + c5;  System.out.println(suma); }
            if(i == 7) { c6 = Integer.parseInt(rif.substring(i, i + 1)) * 4; suma = suma + c6;  System.out.println(suma); }
            if(i == 8) { c7 = Integer.parseInt(rif.substring(i, i + 1)) * 3; suma = suma + c7;  System.out.println(suma); }
            if(i == 9) { c8 = Integer.parseInt(rif.substring(i, i + 1)) * 2; suma = suma + c8;  System.out.println(suma); }
        }
        // The prefix value, multiplied by 4, joins the sum before the remainder is taken.
        digTipo = digTipo * 4;suma = suma + digTipo;System.out.println(suma); fin1 = suma % 11; fin2 = 11 - fin1;

        // Remainders of 0 and 1 give 11 and 10, and both map to check digit 0.
        if (fin2 >= 10)
            fin2 = 0;

        Log.i("UBII", "validRif: " + fin2);
        // The last character is also parsed as an int before the comparison, so it must be a digit
        // as well.
        if(fin2 == Integer.parseInt(rif.substring(rif.length()-1,rif.length())))
            return true;
        else{
            // The warning's confirm button and title are restyled after show(), once
            // SweetAlertDialog has created those views.
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Número de identificación invalido")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            dialog.show();


            Button btn = (Button) dialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);

            TextView textView = (TextView) dialog.findViewById(R.id.title_text);
            textView.setTextSize(12);

            return false;
        }
    }


    /**
     * Applies only to code "8"; every other code returns true at once. Checks country, state,
     * city, address and zip in that order, and stops at the first empty one with a warning naming
     * it. Finally the zip code must have at least three characters.
     */
    private boolean validateBillingAddress(MaterialBetterSpinner paisTDC, TextInputLayout estadoTDC, TextInputLayout ciudadTDC, TextInputLayout avenidaTDC, TextInputLayout zipcodeTDC){
        if(!tipoPago.equals("8"))
            return true;

        // The country is taken from the spinner's displayed text and is only checked for being
        // non-empty. It is not matched against paises.
        if (paisTDC.getText().toString().equals("")) {
            SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Debes ingresar un pais")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            alertDialog.show();

            Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);

            TextView textView = (TextView) alertDialog.findViewById(R.id.title_text);
            textView.setTextSize(12);

            return false;
        }else if (estadoTDC.getEditText().getText().toString().equals("")) {
            SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Debes ingresar un estado")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            alertDialog.show();

            Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);

            TextView textView = (TextView) alertDialog.findViewById(R.id.title_text);
            textView.setTextSize(12);

            return false;
        }else if (ciudadTDC.getEditText().getText().toString().equals("")) {
            SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Debes ingresar una ciudad")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            alertDialog.show();

            Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);

            TextView textView = (TextView) alertDialog.findViewById(R.id.title_text);
            textView.setTextSize(12);

            return false;
        }else if (avenidaTDC.getEditText().getText().toString().equals("")) {
            SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Debes ingresar una dirección")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            alertDialog.show();

            Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);

            TextView textView = (TextView) alertDialog.findViewById(R.id.title_text);
            textView.setTextSize(12);

            return false;
        }else if (zipcodeTDC.getEditText().getText().toString().equals("")) {
            SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Debes ingresar un código postal")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            alertDialog.show();

            Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);

            TextView textView = (TextView) alertDialog.findViewById(R.id.title_text);
            textView.setTextSize(12);

            return false;
        }else if (zipcodeTDC.getEditText().getText().toString().length() < 3) {
            // A zip code of one or two characters fails here, after passing the emptiness check
            // above.
            SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Debes ingresar un código postal válido")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            alertDialog.show();

            Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);

            TextView textView = (TextView) alertDialog.findViewById(R.id.title_text);
            textView.setTextSize(12);

            return false;
        }

        return true;
    }

    /**
     * Opens the phone-and-bank edit sheet prefilled from the chosen method and sends changes
     * through wsEditarP2C. Like the add sheet, it cannot be cancelled by back or an outside touch.
     */
    private void pagoP2CEditar(final DatosMetodosPago datosMetodosPago){
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_metodopago_editar_p2c,null);
        bottomSheetDialog = new BottomSheetDialog(Activity_MetodosPagos_dashboard.this, R.style.TransparentDialog);
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.setCancelable(false);

        final TextInputLayout telefono = bottomSheetDialog.findViewById(R.id.telefono);
        final TextInputLayout cedulaTDC = bottomSheetDialog.findViewById(R.id.ci);
        MaterialBetterSpinner spinnerCITDC = bottomSheetDialog.findViewById(R.id.ci_prefixTDC);
        MaterialBetterSpinner spinnerBanco = bottomSheetDialog.findViewById(R.id.banco);

        telefono.getEditText().setText(datosMetodosPago.getTelefono());
        String[] items_small = new String[]{"V", "E"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items_small);
        spinnerCITDC.setAdapter(adapter);

        // The stored cedula must contain "-", as "prefix-number". The first part goes to the
        // prefix spinner and the second part to the number field. A value without a hyphen has no
        // index 1 and throws.
        String[] splitted = datosMetodosPago.getCedula().split("\\-");
        spinnerCITDC.setText(splitted[0]);

        cedulaTDC.getEditText().setText(splitted[1]);

        ArrayAdapter<String> bancosAdapater = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, BANCOS_LISTA);
        spinnerBanco.setAdapter(bancosAdapater);
        // The stored bank code is turned back into a display name. An unknown code sets the
        // spinner text to "0000", and findBanco would map that text back to "0000" on submit.
        spinnerBanco.setText(this.findBancoByCode(datosMetodosPago.getCodBanco()));

        bottomSheetDialog.show();

        /*********** Bottom Sheet ********/
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(bottomSheet.getHeight());
        behavior.setHideable(false);

        Button regresar = bottomSheetDialog.findViewById(R.id.btn_exit);
        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        //-----Mascara
        telefono.getEditText().addTextChangedListener(PhoneNumberTextWatcher.insert(telefono.getEditText()));


        Button aceptar = bottomSheetDialog.findViewById(R.id.aceptar);

        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation mirrors the add sheet. On success the sheet closes before the request
                // goes out, leaving the loading dialog on top.
                if(validacionP2C(telefono,spinnerCITDC,cedulaTDC,spinnerBanco)){
                    bottomSheetDialog.dismiss();
                    wsEditarP2C(datosMetodosPago,telefono,spinnerCITDC,cedulaTDC,spinnerBanco);
                }
            }
        });
    }

    /**
     * Handles the card scanner's return. On RESULT_OK it re-shows the sheet that was dismissed to
     * launch the scanner and fills the number, holder and expiry from the recognized Card. It
     * clears cvv and cedula so they are entered again. Cancelled and failed scans are only logged
     * and leave the sheet dismissed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("UBII", "onActivityResult: " + requestCode);

        if (requestCode == MY_SCAN_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {

                // The recognized Card comes from the "RESULT_PAYCARDS_CARD" extra of the result
                // intent.
                Card resultCard = data.getParcelableExtra("RESULT_PAYCARDS_CARD");
                bottomSheetDialog.show();

                // Views are found by id on the current sheet. This works for both card sheets
                // because they share these ids. The scanner button is hidden for code "2", so only
                // the card-type field is ever filled here.
                View_Credit_Card_EditText tarjetaEditText = bottomSheetDialog.findViewById(R.id.TDCdato);
                final TextInputLayout cvvTDC = bottomSheetDialog.findViewById(R.id.cvvTDC);
                final TextInputLayout cedulaTDC = bottomSheetDialog.findViewById(R.id.ciTDC);

                final TextInputLayout cliente = bottomSheetDialog.findViewById(R.id.cliente);

                final MaterialBetterSpinner spinnerMesTDC = bottomSheetDialog.findViewById(R.id.mesTDC);
                final MaterialBetterSpinner spinnerAnoTDC = bottomSheetDialog.findViewById(R.id.anoTDC);

                tarjetaEditText.setText(resultCard.getCardNumber());

                cliente.getEditText().setText(resultCard.getCardHolderName());

                // Expiry arrives as two parts separated by "/". The first part becomes the month,
                // and the second gets "20" prepended as the year, so a value AA/BB sets month AA
                // and year 20BB. With no expiry, the spinners keep what they had.
                if(resultCard.getExpirationDate() != null){
                    String[] fecha = resultCard.getExpirationDate().split("/");

                    spinnerAnoTDC.setText("20"+fecha[1]);
                    spinnerMesTDC.setText(fecha[0]);
                }

                cvvTDC.getEditText().setText("");
                cedulaTDC.getEditText().setText("");

                // Only the redacted card number is put into the log line.
                String card = "Card number: " + resultCard.getCardNumberRedacted()
                        + "\nCard holder: " + resultCard.getCardHolderName()
                        + "\nCard expiration date: " + resultCard.getExpirationDate();

                Log.i(TAG, "Card info: " + card);

            } else if (resultCode == RESULT_CANCELED) {
                Log.i(TAG, "Scan canceled");
            } else {
                Log.i(TAG, "Scan failed");
            }

        }
        else if (requestCode == MY_CAMERA_REQUEST_CODE) {
            // Starts the scanner when a result carrying the camera request code arrives with
            // RESULT_OK, dismissing the sheet first as the button handlers do.
            if(resultCode == RESULT_OK){
                bottomSheetDialog.dismiss();
                Intent scanIntent = new ScanCardIntent.Builder(this).build();
                startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
            }
        }

    }

    /**
     * When the camera permission requested by a scan button is granted, dismisses the sheet and
     * starts the scanner. A denial or an empty result array changes nothing, and the sheet stays
     * open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            bottomSheetDialog.dismiss();
            Intent scanIntent = new ScanCardIntent.Builder(this).build();
            startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
        }
    }

    /**
     * Opens the card edit sheet prefilled from the chosen method. The card-number field starts
     * empty, with the stored mask as its hint. Leaving it empty makes wsEditarTDC resend the
     * stored number. Submission goes through the same three validators as adding, but with tipo 2.
     */
    private void pagoTDCEditar(final DatosMetodosPago pago){
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_metodopago_editar,null);
        bottomSheetDialog = new BottomSheetDialog(Activity_MetodosPagos_dashboard.this, R.style.TransparentDialog);
        bottomSheetDialog.setContentView(dialogView);

        try {

            // Same reflective drag lock as the add sheet; failures are only printed.
            Field behaviorField = bottomSheetDialog.getClass().getDeclaredField("behavior");
            behaviorField.setAccessible(true);

            final BottomSheetBehavior behavior = (BottomSheetBehavior) behaviorField.get(bottomSheetDialog);
            // keeps the sheet expanded when the user tries to drag it
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }
            });
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        final View_Credit_Card_EditText tarjetaTDC = bottomSheetDialog.findViewById(R.id.TDCdato);
        final TextInputLayout cvvTDC = bottomSheetDialog.findViewById(R.id.cvvTDC);

        final TextInputLayout tarjetaTDD = bottomSheetDialog.findViewById(R.id.tarjetaTDD);

        final TextInputLayout cedulaTDC = bottomSheetDialog.findViewById(R.id.ciTDC);

        final TextInputLayout cliente = bottomSheetDialog.findViewById(R.id.cliente);
        final TextInputLayout estadoTDC = bottomSheetDialog.findViewById(R.id.estadoTDCI);
        final TextInputLayout ciudadTDC = bottomSheetDialog.findViewById(R.id.ciudadTDCI);
        final TextInputLayout avenidaTDC = bottomSheetDialog.findViewById(R.id.avenidaTDCI);
        final TextInputLayout zipcodeTDC = bottomSheetDialog.findViewById(R.id.zipcodeTDCI);

        final MaterialBetterSpinner spinnerCITDC = bottomSheetDialog.findViewById(R.id.ci_prefixTDC);
        final MaterialBetterSpinner spinnerMesTDC = bottomSheetDialog.findViewById(R.id.mesTDC);
        final MaterialBetterSpinner spinnerAnoTDC = bottomSheetDialog.findViewById(R.id.anoTDC);
        final MaterialBetterSpinner paisTDC = bottomSheetDialog.findViewById(R.id.paisTDCI);


        LinearLayout linearDireccion = bottomSheetDialog.findViewById(R.id.linearDireccion);

        final ImageButton scan = bottomSheetDialog.findViewById(R.id.scanCamera);

        // Country adapter first, so that setting the stored country text below shows against the
        // same spinner.
        ArrayAdapter<Paises> paisSpinner = new ArrayAdapter<Paises>(this, android.R.layout.simple_dropdown_item_1line, paises);
        paisTDC.setAdapter(paisSpinner);

        // The cvv is taken from the metodoPago entry with the same id and shown decrypted when it
        // is non-null. The add and edit flows store it encrypted. Entries that only came from the
        // server carry an empty cvv.
        for (DatosMetodosPago datos:metodoPago) {
            if(datos.getDatosClienteId().equals(pago.getDatosClienteId())){
                if(datos.getCvv() != null){
                    cvvTDC.getEditText().setText(Encrypt_Fields.desencrypt_field(datos.getCvv()));
                }
            }
        }


        cliente.getEditText().setText(pago.getTarjetahabiente());
        // Null billing values are replaced by empty strings before they are written into the
        // fields.
        estadoTDC.getEditText().setText(pago.getEstado() == null ? "" : pago.getEstado());
        ciudadTDC.getEditText().setText(pago.getCiudad() == null ? "" : pago.getCiudad());
        avenidaTDC.getEditText().setText(pago.getDireccion() == null ? "" : pago.getDireccion());
        zipcodeTDC.getEditText().setText(pago.getZipCode() != null ? pago.getZipCode() : "");
        paisTDC.setText(pago.getPais());
        String[] items_small;
        if(tipoPago.equals("2")){
            items_small = new String[]{"V", "E"};
        }else{
            items_small = new String[]{"V", "E", "J", "C", "G"};
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items_small);
        spinnerCITDC.setAdapter(adapter);

        String[] items2 = new String[]{ "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items2);
        spinnerMesTDC.setAdapter(adapter2);

        // The stored expiry is "year/month": index 1 is the month here, and index 0, set further
        // down, is the year. A value without "/" has no index 1 and throws.
        spinnerMesTDC.setText(pago.getFechaVencimiento().split("\\/")[1]);

        ArrayList<String> anos = new ArrayList<>();
        Date date = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        int fecha = Integer.parseInt(dateFormat.format(date));
        int mark = fecha - 10;
        //año del pasado
        while (mark < fecha){
            anos.add(Integer.toString(mark));
            mark++;
        }
        //año futuro y actual
        int currentAno = fecha;
        while (currentAno <= (fecha+10)){
            anos.add(Integer.toString(currentAno));
            currentAno++;
        }
        ArrayAdapter<String> adapterAno = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, anos);
        spinnerAnoTDC.setAdapter(adapterAno);

        // Index 0 of the stored expiry is the year; it is set as text, so it need not be one of
        // the 21 listed years.
        spinnerAnoTDC.setText(pago.getFechaVencimiento().split("\\/")[0]);
        bottomSheetDialog.show();

        // Code "8" hides the identity fields and shows the holder and the address. Other codes
        // hide the holder field and split the stored cedula into prefix and number, which needs a
        // "-" in it.
        if(tipoPago.equals("8")){
            cedulaTDC.setVisibility(View.GONE);
            spinnerCITDC.setVisibility(View.GONE);

            cliente.setVisibility(View.VISIBLE);
            linearDireccion.setVisibility(View.VISIBLE);
        }else{
            cliente.setVisibility(View.GONE);
            spinnerCITDC.setText(pago.getCedula().split("\\-")[0]);

            String[] cedula = pago.getCedula().split("\\-");
            cedulaTDC.getEditText().setText(cedula[1]);
        }

        // For code "2", the plain field's hint shows the stored mask while unfocused and a generic
        // label while focused. The card-type field in the other branch gets the same swap through
        // its enclosing layout.
        if(tipoPago.equals("2")){
            tarjetaTDD.setVisibility(View.VISIBLE);
            tarjetaTDC.setVisibility(View.GONE);
            scan.setVisibility(View.GONE);

            final TextInputEditText numeroTarjeta = bottomSheetDialog.findViewById(R.id.tarjetaTDDText);

            tarjetaTDD.setHint(pago.getMascaraTarjeta());
            numeroTarjeta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b)
                        tarjetaTDD.setHint("Número de tarjeta");
                    else
                        tarjetaTDD.setHint(pago.getMascaraTarjeta());
                }
            });
        }else{
            tarjetaTDD.setVisibility(View.GONE);
            tarjetaTDC.setVisibility(View.VISIBLE);

            // The TextInputLayout with id tarjetaTDC wraps the card field. Its hint, not the
            // field's, is swapped.
            final TextInputLayout tarjetaEditText = bottomSheetDialog.findViewById(R.id.tarjetaTDC);

            tarjetaEditText.setHint(pago.getMascaraTarjeta());
            tarjetaTDC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b)
                        tarjetaEditText.setHint("Número de tarjeta");
                    else
                        tarjetaEditText.setHint(pago.getMascaraTarjeta());
                }
            });

        }
        /*********** Bottom Sheet ********/
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(bottomSheet.getHeight());
        behavior.setHideable(false);

        Button regresar = bottomSheetDialog.findViewById(R.id.btn_exit);
        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        final ImageButton escanear = bottomSheetDialog.findViewById(R.id.scanCamera);
        escanear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Scan", "PASO");
                if (ContextCompat.checkSelfPermission(Activity_MetodosPagos_dashboard.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {

                    ActivityCompat.requestPermissions(Activity_MetodosPagos_dashboard.this,
                            new String[]{Manifest.permission.CAMERA},
                            MY_CAMERA_REQUEST_CODE);

                } else {
                    bottomSheetDialog.dismiss();
                    Intent scanIntent = new ScanCardIntent.Builder(Activity_MetodosPagos_dashboard.this).build();
                    startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
                }
            }
        });

        Button aceptar = bottomSheetDialog.findViewById(R.id.aceptar);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // validacionTD is called with 2, which skips every card-number requirement, so an
                // untouched number field is accepted. The address and identity checks match the
                // add sheet, and the sheet is dismissed only after all three validators pass.
                if(validacionTD(2,tarjetaTDC,cvvTDC,spinnerCITDC,cedulaTDC,spinnerMesTDC,spinnerAnoTDC, tarjetaTDD, cliente)){
                    if(validateBillingAddress(paisTDC, estadoTDC, ciudadTDC, avenidaTDC, zipcodeTDC)){
                        if(validateRif(spinnerCITDC.getText().toString(), cedulaTDC.getEditText().getText().toString())) {
                            bottomSheetDialog.dismiss();
                            wsEditarTDC(pago,tarjetaTDC,cvvTDC,spinnerCITDC,cedulaTDC,spinnerMesTDC,spinnerAnoTDC, tarjetaTDD, cliente, paisTDC, estadoTDC, ciudadTDC, avenidaTDC, zipcodeTDC);
                        }
                    }
                }
            }
        });
        // Same card-number watcher as the add sheet. It reacts only once something is typed, so an
        // untouched field leaves errorTDC as the layout set it.
        final View_Credit_Card_EditText finalTarjetaEditText = tarjetaTDC;
        tarjetaTDC.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView errorTDC = bottomSheetDialog.findViewById(R.id.errorTDC);
                if (!TextUtils.isEmpty(s)) {
                    if (finalTarjetaEditText.getTypeOfSelectedCreditCard() != null && s.length()>=16 && s.length()<=19) {
                        errorTDC.setVisibility(View.GONE);
                        validateTDC = true;
                    } else {
                        errorTDC.setVisibility(View.VISIBLE);
                        validateTDC = false;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



    }

    /**
     * Writes user to the "info" preferences as JSON with commit(), which writes synchronously,
     * then reads it back. After that, user is a new object tree, and references to the old list
     * entries no longer reach the stored state. metodoPago is then rebuilt from the stored entries
     * whose tipoPago equals the current one, in stored order.
     */
    public void saveUser() {
        SharedPreferences preferences =
                getSharedPreferences("info", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        Gson gson = new Gson();

        prefsEditor.putString("user", gson.toJson(user));
        prefsEditor.commit();

        // Re-reading yields a deserialized copy. Callers that change user after this point must
        // call saveUser again to persist the change.
        user =
                gson.fromJson(preferences.getString("user", ""), UserModel.class);

        ArrayList<DatosMetodosPago> datosMetodosPagos = new ArrayList<>();
        if(user.getMetodosPagosList() != null){
            for (DatosMetodosPago datos :user.getMetodosPagosList()) {
                // Entries of other types stay in user but are left out of the visible list.
                if(datos.getTipoPago().equals(tipoPago))
                    datosMetodosPagos.add(datos);
            }
        }

        metodoPago = datosMetodosPagos;
    }

    /**
     * Removes every stored entry whose datosClienteId matches nuevo and appends nuevo, so an
     * edited method moves to the end of the stored list. Creates the list when user has none. It
     * does not persist anything, so callers follow it with saveUser.
     */
    private void reemplazarMetodoUsuario(DatosMetodosPago nuevo){
        ArrayList<DatosMetodosPago> pagosUsuario = user.getMetodosPagosList();
        if(pagosUsuario == null){
            pagosUsuario = new ArrayList<>();
        }
        Iterator<DatosMetodosPago> usuarioIterator = pagosUsuario.iterator();
        while (usuarioIterator.hasNext()) {
            if(usuarioIterator.next().getDatosClienteId().equals(nuevo.getDatosClienteId())){
                usuarioIterator.remove();
            }
        }
        pagosUsuario.add(nuevo);
        user.setMetodosPagosList(pagosUsuario);
    }

    /**
     * Maps a bank code, trimmed first, to the display name the bank spinner uses. Unknown codes
     * return the text "0000". It knows 30 codes, and five of their names are not offered in
     * BANCOS_LISTA.
     */
    private String findBancoByCode(String codigo){
        Log.e("banco","ES "+codigo);
        switch (codigo.trim()){
            case "0001":
                return "Banco Central de Venezuela";
            case "0102":
                return "Banco de Venezuela";
            case "0104":
                return "Venezolano de Crédito";
            case "0105":
                return "Banco Mercantil";
            case "0108":
                return "Banco Provincial";
            case "0114":
                return "Bancaribe";
            case "0115":
                return "Banco Exterior";
            case "0116":
                return "Banco Occidental de Descuento";
            case "0128":
                return "Banco Caroni";
            case "0134":
                return "Banesco";
            case "0137":
                return "Banco Sofitasa";
            case "0138":
                return "Banco Plaza";
            case "0146":
                return "Banco de la Gente Emprendedora";
            case "0149":
                return "Banco del Pueblo Soberano";
            case "0151":
                return "BFC Banco Fondo Común";
            case "0156":
                return "100% Banco";
            case "0157":
                return "Delsur Banco";
            case "0163":
                return "Banco del Tesoro";
            case "0166":
                return "Banco Agrícola de Venezuela";
            case "0168":
                return "Bancrecer";
            case "0169":
                return "Mi Banco";
            case "0171":
                return "Banco Activo";
            case "0172":
                return "Bancamiga";
            case "0173":
                return "Banco Internacional de Desarrollo";
            case "0174":
                return "Banplus";
            case "0175":
                return "Banco Bicentenario";
            case "0177":
                return "BANFANB";
            case "0190":
                return "CITIBank";
            case "0191":
                return "Banco Nacional Crédito";
            case "0CC0":
                return "Credicard";
        }
        return "0000";
    }
    /**
     * Inverse of findBancoByCode: maps a trimmed display name to its code, with "0000" for names
     * it does not know. Matching is exact and case-sensitive, accents included. A name from
     * BANCOS_LISTA goes to its code here and back to the same name there.
     */
    private String findBanco(String codigo){
        Log.e("banco","ES "+codigo);
        switch (codigo.trim()){
            case "Banco Central de Venezuela":
                return "0001";
            case "Banco de Venezuela":
                return "0102";
            case "Venezolano de Crédito":
                return "0104";
            case "Banco Mercantil":
                return "0105";
            case "Banco Provincial":
                return "0108";
            case "Bancaribe":
                return "0114";
            case "Banco Exterior":
                return "0115";
            case "Banco Occidental de Descuento":
                return "0116";
            case "Banco Caroni":
                return "0128";
            case "Banesco":
                return "0134";
            case "Banco Sofitasa":
                return "0137";
            case "Banco Plaza":
                return "0138";
            case "Banco de la Gente Emprendedora":
                return "0146";
            case "Banco del Pueblo Soberano":
                return "0149";
            case "BFC Banco Fondo Común":
                return "0151";
            case "100% Banco":
                return "0156";
            case "Delsur Banco":
                return "0157";
            case "Banco del Tesoro":
                return "0163";
            case "Banco Agrícola de Venezuela":
                return "0166";
            case "Bancrecer":
                return "0168";
            case "Mi Banco":
                return "0169";
            case "Banco Activo":
                return "0171";
            case "Bancamiga":
                return "0172";
            case "Banco Internacional de Desarrollo":
                return "0173";
            case "Banplus":
                return "0174";
            case "Banco Bicentenario":
                return "0175";
            case "BANFANB":
                return "0177";
            case "CITIBank":
                return "0190";
            case "Banco Nacional Crédito":
                return "0191";
            case "Credicard":
                return "0CC0";
        }
        return "0000";
    }

    /**
     * Sends an "Agregar" request for a phone-and-bank method. On success it appends the server's
     * first returned entry to the stored list. The constructor arguments are positional and each
     * is encrypted: user id, action, type, "prefix-number" cedula, phone, bank code, then five
     * empty fields.
     */
    private void wsAgregar(TextInputLayout telefono, MaterialBetterSpinner spinnerCITDC, TextInputLayout cedulaTDC,
                           MaterialBetterSpinner bancos){
        // The loading dialog is kept in the dialog field so that each callback can dismiss it.
        dialog = dialogIns.dialogLoad(Activity_MetodosPagos_dashboard.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // One Encrypt_Fields instance encrypts the request and, captured by the callback, decrypts
        // the reply.
        final Encrypt_Fields encrypt = new Encrypt_Fields();
        AgregarMetodoPagoRequest request = new
                AgregarMetodoPagoRequest(encrypt.encrypt_field((user != null)? Integer.toString(user.getId()) : "")
                ,encrypt.encrypt_field("Agregar")
                ,encrypt.encrypt_field(tipoPago)
                ,encrypt.encrypt_field(spinnerCITDC.getText().toString()+"-"+cedulaTDC.getEditText().getText().toString().trim())
                ,encrypt.encrypt_field(telefono.getEditText().getText().toString())
                ,encrypt.encrypt_field(findBanco(bancos.getText().toString()))
                ,encrypt.encrypt_field(""),encrypt.encrypt_field(""),encrypt.encrypt_field("")
                ,encrypt.encrypt_field(""),encrypt.encrypt_field("")
        );
        Gson gsonBuilder = new GsonBuilder().create();
        String jsonObject = gsonBuilder.toJson(request);
        Log.e("REQUEST", "ES "+jsonObject);
        RequestCallback requestCallback =
                new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            mainView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            sinMetodos.setVisibility(View.GONE);

                            dialog.dismiss();
                            // The reply carries the new method in its encrypted "MetodoPago"
                            // member, parsed like the query reply, and a message in "M".
                            JSONObject obj2 = new JSONObject(result);

                            String value_decrypt = encrypt.desencrypt_field(obj2.getString("MetodoPago"));
                            JSONArray localityArray = new JSONArray(value_decrypt);

                            // Appends to the user's stored list, creating one when there is none
                            // yet.
                            ArrayList<DatosMetodosPago> pagoArrayList = user.getMetodosPagosList();

                            if(pagoArrayList == null){
                                pagoArrayList = new ArrayList<>();
                            }

                            // Only element 0 of the reply array is read. An empty array makes
                            // getJSONObject(0) throw, which lands in the catch: the loading dialog
                            // is already gone, nothing is saved and no message is shown.
                            for (int i = 0; i<1; i++){
                                DatosMetodosPago model = new DatosMetodosPago();
                                JSONObject village = localityArray.getJSONObject(i);

                                String tarjetahabiente = village.getString("tarjetahabiente");
                                model.setTarjetahabiente(tarjetahabiente);
                                String tipoPago = village.getString("tipoPago");
                                model.setTipoPago(tipoPago);
                                String clienteId = village.getString("clienteId");
                                model.setClienteId(clienteId);
                                String cedula = village.getString("cedula");
                                model.setCedula(cedula);
                                // The add reply uses "fechaVencimiento", unlike the
                                // "fechaVencimientoAndroid" key of the query reply.
                                String fechaVencimiento = village.getString("fechaVencimiento");
                                model.setFechaVencimiento(fechaVencimiento);
                                String datosclienteId = village.getString("datosClienteId");
                                model.setDatosClienteId(datosclienteId);
                                String tarjetastatus = village.getString("tarjetaStatus");
                                model.setTarjetaStatus(tarjetastatus);
                                String mascaraTarjeta = village.getString("mascaraTarjeta");
                                model.setMascaraTarjeta(mascaraTarjeta);
                                String usuario = village.getString("usuario");
                                model.setUsuario(usuario);
                                String telefono = village.getString("telefono");
                                model.setTelefono(telefono);
                                String numeroTarjeta = village.getString("numeroTarjeta");
                                // In this flow the returned card number is stored after
                                // encrypt_field. wsEditarTDC passes the stored number through
                                // desencrypt_field when its number field is left empty.
                                model.setNumeroTarjeta(encrypt.encrypt_field(numeroTarjeta));
                                String codBanco = village.getString("codBanco");
                                model.setCodBanco(codBanco);

                                String pais = village.getString("paisFact");
                                model.setPais(pais);
                                String estado = village.getString("estadoFact");
                                model.setEstado(estado);
                                String ciudad = village.getString("ciudadFact");
                                model.setCiudad(ciudad);
                                String direccion = village.getString("direccionFact");
                                model.setDireccion(direccion);
                                String zipcode = village.getString("zipcode");
                                model.setZipCode(zipcode);
                                // This kind of method has no cvv, so an empty one is stored.
                                String cvv = "";
                                model.setCvv(cvv);

                                pagoArrayList.add(model);
                            }

                            user.setMetodosPagosList(pagoArrayList);

                            // saveUser rebuilds metodoPago, including the new entry only if its
                            // tipoPago equals the current one, and setMetodos then rebinds the
                            // list.
                            saveUser();
                            setMetodos();
                            //Si no hay metodo
                            if(metodoPago == null){
                                // When the rebuilt list is empty, this forces the list view back
                                // on and hides sinMetodos, overriding what setMetodos just chose.
                                // It also swaps in a new empty list object that the adapter does
                                // not hold.
                                metodoPago = new ArrayList<>();
                                sinMetodos.setVisibility(View.GONE);
                                mainView.setVisibility(View.VISIBLE);

                            }else if(metodoPago.size()<1){
                                metodoPago = new ArrayList<>();
                                sinMetodos.setVisibility(View.GONE);
                                mainView.setVisibility(View.VISIBLE);
                            }

                            // The success dialog's title is the server's encrypted "M" member,
                            // decrypted. The dialog cannot be cancelled, so only its button closes
                            // it.
                            SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(encrypt.desencrypt_field(obj2.getString("M")))
                                    .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);

                            Button btn = (Button)alertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this,R.color.naranja_ubii));
                            btn.setBackgroundResource(R.drawable.inputroundednaranja);
                            btn.setTextSize(12);

                            TextView title = alertDialog.findViewById(R.id.title_text);
                            title.setTextSize(12);

                        } catch (JSONException ex) {
                            Log.e("Error", "en parseo");
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        // A failure reply is parsed as JSON too, and its decrypted "M" becomes the
                        // error dialog's title. If the reply is not JSON, the catch only logs,
                        // after the loading dialog and the view states have been reset.
                        try {
                            dialog.dismiss();
                            mainView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            sinMetodos.setVisibility(View.GONE);
                            //Si no hay metodo
                            if(metodoPago == null){
                                metodoPago = new ArrayList<>();
                                sinMetodos.setVisibility(View.GONE);
                                mainView.setVisibility(View.VISIBLE);
                            }else if(metodoPago.size()<1){
                                metodoPago = new ArrayList<>();
                                sinMetodos.setVisibility(View.GONE);
                                mainView.setVisibility(View.VISIBLE);
                            }
                            // The same list-view forcing as on success runs before the reply is
                            // parsed, so it happens even when parsing fails.
                            JSONObject obj2 = new JSONObject(result);

                            SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(encrypt.desencrypt_field(obj2.getString("M")))
                                    .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);

                            Button btn = (Button)alertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this,R.color.naranja_ubii));
                            btn.setBackgroundResource(R.drawable.inputroundednaranja);
                            btn.setTextSize(12);

                            TextView title = alertDialog.findViewById(R.id.title_text);
                            title.setTextSize(12);

                        } catch (JSONException ex) {
                            Log.e("Error", "en parseo");
                        }
                    }

                    @Override
                    public void noConnect(String result) {
                        // No connection dismisses the loading dialog, hides the list and shows the
                        // error view.
                        dialog.dismiss();
                        loadingView.setVisibility(View.GONE);
                        mainView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        sinMetodos.setVisibility(View.GONE);
                    }
                };
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(Activity_MetodosPagos_dashboard.this);
        HttpClientSSL httpClientSSL = new HttpClientSSL();
        OkHttpClient okHttpClient = httpClientSSL.init(sslContext, contextSSL);
        new DoCahsOutCashtHttpHandlerEncryp(requestCallback, okHttpClient).execute("/MetodosPagos", jsonObject);
    }
    /**
     * Card variant of the add request. The 15 positional arguments carry the user id, action,
     * type, cedula, two empty slots, the number, the holder name, the "year/month" expiry, an
     * empty slot and then the five billing fields. All are encrypted. Billing values are sent as
     * the address fields hold them, even when the sheet hid them.
     */
    private void wsAgregar(View_Credit_Card_EditText tarjetaEditText, TextInputLayout cvvTDC, MaterialBetterSpinner spinnerCITDC, TextInputLayout cedulaTDC,
                           MaterialBetterSpinner spinnerMesTDC, MaterialBetterSpinner spinnerAnoTDC, TextInputLayout tarjetaTDD, TextInputLayout cliente,
                           MaterialBetterSpinner paisTDC, TextInputLayout estadoTDC, TextInputLayout ciudadTDC, TextInputLayout avenidaTDC, TextInputLayout zipcodeTDC){

        dialog = dialogIns.dialogLoad(Activity_MetodosPagos_dashboard.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Encrypt_Fields encrypt = new Encrypt_Fields();

        String tarjetaNumero;

        // Code "2" reads the number from the plain field, and the other codes from the card-type
        // field.
        if(tipoPago.equals("2")){
            tarjetaNumero = tarjetaTDD.getEditText().getText().toString().replace("-","");
        }else{
            // Any hyphens in the field text are removed, so 1234-5678-9012-3456 would be sent as
            // 1234567890123456.
            tarjetaNumero = tarjetaEditText.getText().toString().replace("-","");
        }
        // The expiry is joined year first, then month, matching how pagoTDCEditar splits a stored
        // value.
        AgregarMetodoPagoRequest request = new
                AgregarMetodoPagoRequest(encrypt.encrypt_field((user != null)? Integer.toString(user.getId()) : "")
                ,encrypt.encrypt_field("Agregar")
                ,encrypt.encrypt_field(tipoPago)
                ,encrypt.encrypt_field(spinnerCITDC.getText().toString()+"-"+cedulaTDC.getEditText().getText().toString().trim())
                ,encrypt.encrypt_field("")
                ,encrypt.encrypt_field("")
                ,encrypt.encrypt_field(tarjetaNumero)
                ,encrypt.encrypt_field(cliente.getEditText().getText().toString().trim())
                ,encrypt.encrypt_field(spinnerAnoTDC.getText().toString() + "/"+spinnerMesTDC.getText().toString())
                ,encrypt.encrypt_field("")
                ,encrypt.encrypt_field(paisTDC.getText().toString())
                ,encrypt.encrypt_field(estadoTDC.getEditText().getText().toString())
                ,encrypt.encrypt_field(ciudadTDC.getEditText().getText().toString())
                ,encrypt.encrypt_field(avenidaTDC.getEditText().getText().toString())
                ,encrypt.encrypt_field(zipcodeTDC.getEditText().getText().toString()));
        Gson gsonBuilder = new GsonBuilder().create();
        String jsonObject = gsonBuilder.toJson(request);
        Log.e("REQUEST", "ES "+jsonObject);
        RequestCallback requestCallback =
                new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            mainView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            sinMetodos.setVisibility(View.GONE);

                            dialog.dismiss();
                            JSONObject obj2 = new JSONObject(result);

                            String value_decrypt = encrypt.desencrypt_field(obj2.getString("MetodoPago"));
                            JSONArray localityArray = new JSONArray(value_decrypt);

                            ArrayList<DatosMetodosPago> pagoArrayList = user.getMetodosPagosList();

                            if(pagoArrayList == null){
                                pagoArrayList = new ArrayList<>();
                            }

                            // As in the phone-and-bank add, only the first returned entry is read,
                            // and an empty array ends in the catch.
                            for (int i = 0; i<1; i++){
                                DatosMetodosPago model = new DatosMetodosPago();
                                JSONObject village = localityArray.getJSONObject(i);

                                String tarjetahabiente = village.getString("tarjetahabiente");
                                model.setTarjetahabiente(tarjetahabiente);
                                String tipoPago = village.getString("tipoPago");
                                model.setTipoPago(tipoPago);
                                String clienteId = village.getString("clienteId");
                                model.setClienteId(clienteId);
                                String cedula = village.getString("cedula");
                                model.setCedula(cedula);
                                String fechaVencimiento = village.getString("fechaVencimiento");
                                model.setFechaVencimiento(fechaVencimiento);
                                String datosclienteId = village.getString("datosClienteId");
                                model.setDatosClienteId(datosclienteId);
                                String tarjetastatus = village.getString("tarjetaStatus");
                                model.setTarjetaStatus(tarjetastatus);
                                String mascaraTarjeta = village.getString("mascaraTarjeta");
                                model.setMascaraTarjeta(mascaraTarjeta);
                                String usuario = village.getString("usuario");
                                model.setUsuario(usuario);
                                String telefono = village.getString("telefono");
                                model.setTelefono(telefono);
                                // Unlike the phone-and-bank add, this stores the returned number
                                // as received, without encrypt_field.
                                String numeroTarjeta = village.getString("numeroTarjeta");
                                model.setNumeroTarjeta(numeroTarjeta);
                                String codBanco = village.getString("codBanco");
                                model.setCodBanco(codBanco);

                                // The cvv and billing values come from the form, not from the
                                // reply. The cvv is stored encrypted so that pagoTDCEditar can
                                // decrypt it to prefill the edit sheet.
                                String cvv = cvvTDC.getEditText().getText().toString();
                                model.setCvv(encrypt.encrypt_field(cvv));

                                String pais = paisTDC.getText().toString();
                                model.setPais(pais);
                                String estado = estadoTDC.getEditText().getText().toString();
                                model.setEstado(estado);
                                String ciudad = ciudadTDC.getEditText().getText().toString();
                                model.setCiudad(ciudad);
                                String direccion = avenidaTDC.getEditText().getText().toString();
                                model.setDireccion(direccion);
                                String zipcode = zipcodeTDC.getEditText().getText().toString();
                                model.setZipCode(zipcode);

                                pagoArrayList.add(model);
                            }

                            user.setMetodosPagosList(pagoArrayList);

                            // Persist first so that metodoPago is rebuilt with the new entry, then
                            // rebind the list.
                            saveUser();
                            setMetodos();
                            //Si no hay metodo
                            if(metodoPago == null){
                                // Same override as in the phone-and-bank add when the filtered
                                // list is empty.
                                metodoPago = new ArrayList<>();
                                sinMetodos.setVisibility(View.GONE);
                                mainView.setVisibility(View.VISIBLE);

                            }else if(metodoPago.size()<1){
                                metodoPago = new ArrayList<>();
                                sinMetodos.setVisibility(View.GONE);
                                mainView.setVisibility(View.VISIBLE);
                            }

                            SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(encrypt.desencrypt_field(obj2.getString("M")))
                                    .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);

                            Button btn = (Button)alertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this,R.color.naranja_ubii));
                            btn.setBackgroundResource(R.drawable.inputroundednaranja);
                            btn.setTextSize(12);

                            TextView title = alertDialog.findViewById(R.id.title_text);
                            title.setTextSize(12);

                        } catch (JSONException ex) {
                            Log.e("Error", "en parseo");
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        try {
                            dialog.dismiss();
                            mainView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            sinMetodos.setVisibility(View.GONE);
                            //Si no hay metodo
                            if(metodoPago == null){
                                metodoPago = new ArrayList<>();
                                sinMetodos.setVisibility(View.GONE);
                                mainView.setVisibility(View.VISIBLE);
                            }else if(metodoPago.size()<1){
                                metodoPago = new ArrayList<>();
                                sinMetodos.setVisibility(View.GONE);
                                mainView.setVisibility(View.VISIBLE);
                            }
                            JSONObject obj2 = new JSONObject(result);

                            SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(encrypt.desencrypt_field(obj2.getString("M")))
                                    .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);

                            Button btn = (Button)alertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this,R.color.naranja_ubii));
                            btn.setBackgroundResource(R.drawable.inputroundednaranja);
                            btn.setTextSize(12);

                            TextView title = alertDialog.findViewById(R.id.title_text);
                            title.setTextSize(12);

                        } catch (JSONException ex) {
                            Log.e("Error", "en parseo");
                        }
                    }

                    @Override
                    public void noConnect(String result) {
                        dialog.dismiss();
                        loadingView.setVisibility(View.GONE);
                        mainView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        sinMetodos.setVisibility(View.GONE);
                    }
                };
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(Activity_MetodosPagos_dashboard.this);
        HttpClientSSL httpClientSSL = new HttpClientSSL();
        OkHttpClient okHttpClient = httpClientSSL.init(sslContext, contextSSL);
        new DoCahsOutCashtHttpHandlerEncryp(requestCallback, okHttpClient).execute("/MetodosPagos", jsonObject);
    }

    /**
     * Sends an "Actualizar" request for a phone-and-bank method. Its positional arguments match
     * the add request, except that the last one carries the method's datosClienteId where the add
     * sends an empty field.
     */
    private void wsEditarP2C(final DatosMetodosPago pago, TextInputLayout telefono, MaterialBetterSpinner spinnerCITDC, TextInputLayout cedulaTDC,
                             MaterialBetterSpinner bancos){
        dialog = dialogIns.dialogLoad(Activity_MetodosPagos_dashboard.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Encrypt_Fields encrypt = new Encrypt_Fields();
        AgregarMetodoPagoRequest request = new
                AgregarMetodoPagoRequest(encrypt.encrypt_field((user != null)? Integer.toString(user.getId()) : "")
                ,encrypt.encrypt_field("Actualizar")
                ,encrypt.encrypt_field(tipoPago)
                ,encrypt.encrypt_field(spinnerCITDC.getText().toString()+"-"+cedulaTDC.getEditText().getText().toString().trim())
                ,encrypt.encrypt_field(telefono.getEditText().getText().toString())
                ,encrypt.encrypt_field(findBanco(bancos.getText().toString()))
                ,encrypt.encrypt_field(""),encrypt.encrypt_field(""),encrypt.encrypt_field("")
                ,encrypt.encrypt_field(""),encrypt.encrypt_field(pago.getDatosClienteId())
        );
        Gson gsonBuilder = new GsonBuilder().create();
        String jsonObject = gsonBuilder.toJson(request);
        Log.e("REQUEST", "ES "+jsonObject);
        RequestCallback requestCallback =
                new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            mainView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);

                            dialog.dismiss();
                            JSONObject obj2 = new JSONObject(result);

                            // On success the old entry is removed from metodoPago by id, and a
                            // rebuilt entry is added and shown. Fields the form does not cover are
                            // passed to the constructor as empty strings. The same object then
                            // replaces the stored entry through reemplazarMetodoUsuario, so those
                            // empty values are what gets persisted.
                            Iterator<DatosMetodosPago> datosIterator = metodoPago.iterator();
                            while (datosIterator.hasNext()) {
                                if(datosIterator.next().getDatosClienteId().equals(pago.getDatosClienteId())){
                                    datosIterator.remove();
                                }
                            }
                            // The rebuilt entry keeps clienteId, tarjetaStatus and tipoPago from
                            // the old one. It takes cedula, phone and bank code from the form,
                            // with the bank name turned into its code by findBanco.
                            DatosMetodosPago datosMetodosPago = new DatosMetodosPago(
                                    "", pago.getClienteId(), spinnerCITDC.getText().toString()+"-"+cedulaTDC.getEditText().getText().toString(),
                                    "", pago.getDatosClienteId(), pago.getTarjetaStatus(), pago.getTipoPago(),
                                    "", "", telefono.getEditText().getText().toString(), "",
                                    findBanco(bancos.getText().toString()),"", ""
                            );
                            metodoPago.add(datosMetodosPago);
                            // setMetodos binds the list built here. saveUser then replaces
                            // metodoPago with a new list loaded from storage, in which the edited
                            // method sits last among its type.
                            setMetodos();
                            reemplazarMetodoUsuario(datosMetodosPago);
                            saveUser();
                            SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(encrypt.desencrypt_field(obj2.getString("M")))
                                    .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);

                            Button btn = (Button)alertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this,R.color.naranja_ubii));
                            btn.setBackgroundResource(R.drawable.inputroundednaranja);
                            btn.setTextSize(12);

                            TextView title = alertDialog.findViewById(R.id.title_text);
                            title.setTextSize(12);

                        } catch (JSONException ex) {
                            Log.e("Error", "en parseo");
                        }
                    }
                    // On failure, neither list is touched; only the decrypted "M" of the reply is
                    // shown, and a non-JSON reply is just logged.
                    @Override
                    public void onFailure(String result) {
                        try {
                            dialog.dismiss();
                            mainView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            JSONObject obj2 = new JSONObject(result);

                            SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(encrypt.desencrypt_field(obj2.getString("M")))
                                    .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);

                            Button btn = (Button)alertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this,R.color.naranja_ubii));
                            btn.setBackgroundResource(R.drawable.inputroundednaranja);
                            btn.setTextSize(12);

                            TextView title = alertDialog.findViewById(R.id.title_text);
                            title.setTextSize(12);

                        } catch (JSONException ex) {
                            Log.e("Error", "en parseo");
                        }
                    }
                    @Override
                    public void noConnect(String result) {
                        dialog.dismiss();
                        loadingView.setVisibility(View.GONE);
                        mainView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        sinMetodos.setVisibility(View.GONE);
                    }
                };
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(Activity_MetodosPagos_dashboard.this);
        HttpClientSSL httpClientSSL = new HttpClientSSL();
        OkHttpClient okHttpClient = httpClientSSL.init(sslContext, contextSSL);
        new DoCahsOutCashtHttpHandlerEncryp(requestCallback, okHttpClient).execute("/MetodosPagos", jsonObject);
    }
    /**
     * Sends an "Actualizar" request for a card method through the 16-argument request constructor.
     * That constructor inserts the method's datosClienteId after the empty slot that follows the
     * expiry. The other arguments match the card add.
     */
    private void wsEditarTDC(final DatosMetodosPago p, View_Credit_Card_EditText tarjetaEditText, TextInputLayout cvvTDC, MaterialBetterSpinner spinnerCITDC, TextInputLayout cedulaTDC,
                             MaterialBetterSpinner spinnerMesTDC, MaterialBetterSpinner spinnerAnoTDC, TextInputLayout tarjetaTDD, TextInputLayout cliente,
                             MaterialBetterSpinner paisTDC, TextInputLayout estadoTDC, TextInputLayout ciudadTDC, TextInputLayout avenidaTDC, TextInputLayout zipcodeTDC){

        dialog = dialogIns.dialogLoad(Activity_MetodosPagos_dashboard.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Encrypt_Fields encrypt = new Encrypt_Fields();

        String tarjetaNumero;

        if(tipoPago.equals("2")){
            tarjetaNumero = tarjetaTDD.getEditText().getText().toString().replace("-","");
        }else{
            tarjetaNumero = tarjetaEditText.getText().toString().replace("-","");
        }
        // An empty number field falls back to the stored numeroTarjeta, passed through
        // desencrypt_field and resent. A non-empty field replaces the stored number.
        if(tarjetaNumero.equals("")||tarjetaNumero==null){
            tarjetaNumero = encrypt.desencrypt_field(p.getNumeroTarjeta());
        }

        // Copied into a final local so that the callback can build the mask and the stored number
        // from it.
        final String finalTarjetaNumero = tarjetaNumero;
        AgregarMetodoPagoRequest request = new
                AgregarMetodoPagoRequest(encrypt.encrypt_field((user != null)? Integer.toString(user.getId()) : "")
                ,encrypt.encrypt_field("Actualizar")
                ,encrypt.encrypt_field(tipoPago)
                ,encrypt.encrypt_field(spinnerCITDC.getText().toString()+"-"+cedulaTDC.getEditText().getText().toString().trim())
                ,encrypt.encrypt_field("")
                ,encrypt.encrypt_field("")
                ,encrypt.encrypt_field(finalTarjetaNumero)
                ,encrypt.encrypt_field(cliente.getEditText().getText().toString().trim())
                ,encrypt.encrypt_field(spinnerAnoTDC.getText().toString() + "/"+spinnerMesTDC.getText().toString())
                ,encrypt.encrypt_field("")
                ,encrypt.encrypt_field(p.getDatosClienteId())
                ,encrypt.encrypt_field(paisTDC.getText().toString())
                ,encrypt.encrypt_field(estadoTDC.getEditText().getText().toString())
                ,encrypt.encrypt_field(ciudadTDC.getEditText().getText().toString())
                ,encrypt.encrypt_field(avenidaTDC.getEditText().getText().toString())
                ,encrypt.encrypt_field(zipcodeTDC.getEditText().getText().toString())
                );
        Gson gsonBuilder = new GsonBuilder().create();
        String jsonObject = gsonBuilder.toJson(request);
        Log.e("REQUEST", "ES "+jsonObject);
        RequestCallback requestCallback =
                new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            mainView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);

                            dialog.dismiss();
                            JSONObject obj2 = new JSONObject(result);

                            // The old entry is removed from metodoPago by id before the rebuilt
                            // one is added.
                            Iterator<DatosMetodosPago> pagoIterator = metodoPago.iterator();
                            while (pagoIterator.hasNext()) {
                                if(pagoIterator.next().getDatosClienteId().equals(p.getDatosClienteId())){
                                    pagoIterator.remove();
                                }
                            }

                            // The rebuilt entry keeps clienteId, status, type and validado from
                            // the old one and takes the rest from the form. The mask drops the
                            // first 7 characters, then stars every word character that still has 4
                            // after it. Example: 1234567890123456 becomes 890123456, then
                            // *****3456. The number needs at least 7 characters for substring(7).
                            // The number and cvv are stored encrypted.
                            DatosMetodosPago datosMetodosPago = new DatosMetodosPago(
                                    cliente.getEditText().getText().toString(),
                                    p.getClienteId(),spinnerCITDC.getText().toString() + "-" + cedulaTDC.getEditText().getText().toString(),
                                    spinnerAnoTDC.getText().toString() + "/" + spinnerMesTDC.getText().toString(),
                                    p.getDatosClienteId(), p.getTarjetaStatus(), p.getTipoPago(),
                                    finalTarjetaNumero.substring(7).replaceAll("\\w(?=\\w{4})", "*"), "","",
                                    encrypt.encrypt_field(finalTarjetaNumero),"",
                                    encrypt.encrypt_field(cvvTDC.getEditText().getText().toString()),
                                    paisTDC.getText().toString(),
                                    estadoTDC.getEditText().getText().toString(),
                                    ciudadTDC.getEditText().getText().toString(),
                                    avenidaTDC.getEditText().getText().toString(),
                                    zipcodeTDC.getEditText().getText().toString(),
                                    p.getValidado()
                            );

                            // The entry is added before setMetodos, then stored through
                            // reemplazarMetodoUsuario and saveUser, which moves it to the end of
                            // the stored list and rebuilds metodoPago.
                            metodoPago.add(datosMetodosPago);
                            setMetodos();
                            reemplazarMetodoUsuario(datosMetodosPago);
                            saveUser();

                            SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(encrypt.desencrypt_field(obj2.getString("M")))
                                    .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);

                            Button btn = (Button)alertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this,R.color.naranja_ubii));
                            btn.setBackgroundResource(R.drawable.inputroundednaranja);
                            btn.setTextSize(12);

                            TextView title = alertDialog.findViewById(R.id.title_text);
                            title.setTextSize(12);
                        } catch (JSONException ex) {
                            Log.e("Error", "en parseo");
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        try {
                            dialog.dismiss();
                            mainView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            JSONObject obj2 = new JSONObject(result);

                            SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(encrypt.desencrypt_field(obj2.getString("M")))
                                    .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);

                            Button btn = (Button)alertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this,R.color.naranja_ubii));
                            btn.setBackgroundResource(R.drawable.inputroundednaranja);
                            btn.setTextSize(12);

                            TextView title = alertDialog.findViewById(R.id.title_text);
                            title.setTextSize(12);

                        } catch (JSONException ex) {
                            Log.e("Error", "en parseo");
                        }
                    }

                    @Override
                    public void noConnect(String result) {
                        dialog.dismiss();
                        loadingView.setVisibility(View.GONE);
                        mainView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        sinMetodos.setVisibility(View.GONE);
                    }
                };
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(Activity_MetodosPagos_dashboard.this);
        HttpClientSSL httpClientSSL = new HttpClientSSL();
        OkHttpClient okHttpClient = httpClientSSL.init(sslContext, contextSSL);
        new DoCahsOutCashtHttpHandlerEncryp(requestCallback, okHttpClient).execute("/MetodosPagos", jsonObject);
    }

    //eliminar
    private void wsEliminar(final DatosMetodosPago p) {
        // Sends an "Eliminar" request with the method's own tipoPago and datosClienteId, not the
        // screen's field. On success every stored entry with that id is removed, and saveUser
        // rebuilds metodoPago without it. setMetodos then shows the empty view if nothing is left.
        dialog = dialogIns.dialogLoad(Activity_MetodosPagos_dashboard.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Encrypt_Fields encrypt = new Encrypt_Fields();
        // The request carries only four encrypted fields: user id, action, type and method id.
        EliminarMetodoPagoRequest request = new  EliminarMetodoPagoRequest(
                encrypt.encrypt_field((user != null)? Integer.toString(user.getId()) : "")
                ,encrypt.encrypt_field("Eliminar")
                ,encrypt.encrypt_field(p.getTipoPago())
                ,encrypt.encrypt_field(p.getDatosClienteId()));
        Gson gsonBuilder = new GsonBuilder().create();
        String jsonObject = gsonBuilder.toJson(request);
        Log.e("REQUEST", "ES "+jsonObject);
        RequestCallback requestCallback =
                new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            mainView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);

                            dialog.dismiss();
                            JSONObject obj2 = new JSONObject(result);

                            // The local lists change only after the server confirms. A failure
                            // reply leaves both lists as they were.
                            if(user.getMetodosPagosList() != null){
                                Iterator<DatosMetodosPago> pagoIterator = user.getMetodosPagosList().iterator();
                                while (pagoIterator.hasNext()) {
                                    DatosMetodosPago planta = pagoIterator.next();
                                    if (planta.getDatosClienteId().equals(p.getDatosClienteId())) {
                                        pagoIterator.remove();
                                    }
                                }
                            }
                            // Here saveUser runs before setMetodos, so the new adapter is built
                            // around the freshly rebuilt list.
                            saveUser();
                            setMetodos();

                            SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(encrypt.desencrypt_field(obj2.getString("M")))
                                    .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);

                            Button btn = (Button)alertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this,R.color.naranja_ubii));
                            btn.setBackgroundResource(R.drawable.inputroundednaranja);
                            btn.setTextSize(12);

                            TextView title = alertDialog.findViewById(R.id.title_text);
                            title.setTextSize(12);

                        } catch (JSONException ex) {
                            Log.e("Error", "en parseo");
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        try {
                            // The loading dialog is dismissed before the reply is parsed, so a
                            // non-JSON failure reply still clears it.
                            dialog.dismiss();
                            JSONObject obj2 = new JSONObject(result);
                            mainView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(encrypt.desencrypt_field(obj2.getString("M")))
                                    .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);

                            Button btn = (Button)alertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this,R.color.naranja_ubii));
                            btn.setBackgroundResource(R.drawable.inputroundednaranja);
                            btn.setTextSize(12);

                            TextView title = alertDialog.findViewById(R.id.title_text);
                            title.setTextSize(12);

                        } catch (JSONException ex) {
                            Log.e("Error", "en parseo");
                        }
                    }

                    @Override
                    public void noConnect(String result) {
                        dialog.dismiss();
                        loadingView.setVisibility(View.GONE);
                        mainView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        sinMetodos.setVisibility(View.GONE);
                    }
                };
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(Activity_MetodosPagos_dashboard.this);
        HttpClientSSL httpClientSSL = new HttpClientSSL();
        OkHttpClient okHttpClient = httpClientSSL.init(sslContext, contextSSL);
        new DoCahsOutCashtHttpHandlerEncryp(requestCallback, okHttpClient).execute("/MetodosPagos", jsonObject);
    }
    //Validaciones
    private boolean validacionP2C(TextInputLayout telefono, MaterialBetterSpinner spinnerCITDC, TextInputLayout cedulaTDC,
                                  MaterialBetterSpinner bancos){
        // Checks the phone-and-bank form, and the first failure wins. All four fields must be
        // non-empty, the cedula must have at least 5 characters, and the phone field at least 16
        // characters. Each failure shows a warning dialog and returns false, and the caller keeps
        // the sheet open.
        if(bancos.getText().toString().equals("") || spinnerCITDC.getText().toString().equals("") ||
                cedulaTDC.getEditText().getText().toString().equals("")|| telefono.getEditText().getText().toString().equals("")){
            SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Datos incompletos")
                    .setContentText("Debes completar todos los campos")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            alertDialog.show();

            Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            return false;
        }else if (cedulaTDC.getEditText().getText().toString().length()<5){
            // This applies to both the add and edit sheets. Example: a 4-character cedula fails
            // here even though every field is filled.
            SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Cédula inválida")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            alertDialog.show();

            Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            return false;
        }else if (telefono.getEditText().getText().toString().length()<16){
            // The length is measured on the phone field's text as it stands, so any formatting
            // characters in it count toward the 16.
            SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Ingresa un teléfono válido")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            alertDialog.show();

            Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            return false;
        }else{
            return true;
        }
    }

    /**
     * Checks the card forms; tipo 1 means the add sheet and 2 the edit sheet, as passed by
     * pagoTDCAgregar and pagoTDCEditar. Checks run in order, and the first failure shows its
     * warning and returns false. The order is: completeness per type, cvv of at least 3
     * characters, card-number rules for adds, holder name for "8", cedula of at least 6 characters
     * for "2" and "3", and finally a recognized card type with 16 to 19 characters for "3" and "8"
     * adds.
     */
    private boolean validacionTD(int tipo,View_Credit_Card_EditText tarjetaEditText, TextInputLayout cvvTDC, MaterialBetterSpinner spinnerCITDC, TextInputLayout cedulaTDC,
                                 MaterialBetterSpinner spinnerMesTDC, MaterialBetterSpinner spinnerAnoTDC, TextInputLayout tarjetaTDDLayout, TextInputLayout cliente){
        // Code "2" add: the expiry, cvv, tarjetaTDD number, prefix and cedula must all be filled.
        if(tipoPago.equals("2") && tipo == 1 && (spinnerAnoTDC.getText().toString().equals("") || spinnerMesTDC.getText().toString().equals("") ||
                cvvTDC.getEditText().getText().toString().equals("") || tarjetaTDDLayout.getEditText().getText().toString().equals("")||
                spinnerCITDC.getText().toString().equals("") || cedulaTDC.getEditText().getText().toString().equals(""))){
            SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Datos incompletos")
                    .setContentText("Debes completar todos los campos")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            alertDialog.show();

            Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            return false;
        }else if(tipoPago.equals("2") && tipo == 2 && (spinnerAnoTDC.getText().toString().equals("") || spinnerMesTDC.getText().toString().equals("") ||
                    cvvTDC.getEditText().getText().toString().equals("")||
                    spinnerCITDC.getText().toString().equals("") || cedulaTDC.getEditText().getText().toString().equals(""))){

                // Code "2" edit: the same as the add check minus the card number, which may stay
                // empty.
                SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Datos incompletos")
                        .setContentText("Debes completar todos los campos")
                        .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });

                alertDialog.show();

                Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                return false;
            //Si es credito
        }else if((tipoPago.equals("3")) && tipo == 1 && (spinnerAnoTDC.getText().toString().equals("") || spinnerMesTDC.getText().toString().equals("") ||
                cvvTDC.getEditText().getText().toString().equals("") || tarjetaEditText.getText().toString().equals("") ||
                spinnerCITDC.getText().toString().equals("") || cedulaTDC.getEditText().getText().toString().equals(""))){
            // Code "3" add: also needs the card-type field filled, along with the prefix and
            // cedula.
            SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Datos incompletos")
                    .setContentText("Debes completar todos los campos")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            alertDialog.show();

            Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            return false;
        }else if(tipoPago.equals("8") && tipo == 1 && (spinnerAnoTDC.getText().toString().equals("") || spinnerMesTDC.getText().toString().equals("") ||
                cvvTDC.getEditText().getText().toString().equals("") || tarjetaEditText.getText().toString().equals(""))){

                // Code "8" add: only the expiry, cvv and number are required, since this form
                // hides the cedula fields.
                SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Datos incompletos")
                        .setContentText("Debes completar todos los campos")
                        .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });

                alertDialog.show();

                Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                return false;
            }else if(tipoPago.equals("3") && tipo == 2 && (spinnerAnoTDC.getText().toString().equals("") || spinnerMesTDC.getText().toString().equals("") ||
                    cvvTDC.getEditText().getText().toString().equals("") ||
                    spinnerCITDC.getText().toString().equals("") || cedulaTDC.getEditText().getText().toString().equals(""))){
                    // Code "3" edit: the number is not required.
                    SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Datos incompletos")
                            .setContentText("Debes completar todos los campos")
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });

                    alertDialog.show();

                    Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    return false;
                }else if(tipoPago.equals("8") && tipo == 2 && (spinnerAnoTDC.getText().toString().equals("") || spinnerMesTDC.getText().toString().equals("") ||
                        cvvTDC.getEditText().getText().toString().equals(""))){

                    // Code "8" edit: only the expiry and cvv are required.
                    SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Datos incompletos")
                            .setContentText("Debes completar todos los campos")
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });

                    alertDialog.show();

                    Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    return false;
                }else if(cvvTDC.getEditText().getText().toString().length() <3){
                    // Applies to every type on both sheets: a cvv of one or two characters fails.
                    SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Datos incorrectos")
                            .setContentText("CVV inválido")
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });

                    alertDialog.show();

                    Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    return false;
                }else if (tipoPago.equals("2") && tipo == 1 &&
                        (tarjetaTDDLayout.getEditText().getText().toString().length() < 16
                                || !tarjetaTDDLayout.getEditText().getText().toString().startsWith("501878"))) {

                    // Code "2" add: the number must have at least 16 characters and start with
                    // 501878. Example: a 16-digit number starting 501879 fails here.
                    SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Datos incorrectos")
                            .setContentText("Nro. Tarjeta inválida")
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });

                    alertDialog.show();

                    Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    return false;

                } else if ((tipoPago.equals("3") || tipoPago.equals("8")) && tipo == 1
                        && tarjetaEditText.getText().toString().length() < 16) {
                    // Codes "3" and "8" add: fewer than 16 characters fails here, before the
                    // card-type check below.
                    SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Datos incorrectos")
                            .setContentText("Nro. Tarjeta inválida")
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });

                    alertDialog.show();

                    Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    return false;
                }else if (tipoPago.equals("8") && cliente.getEditText().getText().toString().length() < 2) {
                    // A holder name of at least two characters, checked on both sheets for code
                    // "8".
                    SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Datos incorrectos")
                            .setContentText("Coloque un nombre válido")
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });

                    alertDialog.show();

                    Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    return false;
                }else if((tipoPago.equals("3") || tipoPago.equals("2")) && cedulaTDC.getEditText().getText().toString().length() < 6){
                    // The cedula length rule applies to "2" and "3" on both sheets. Code "8" hides
                    // that field, so it is skipped.
                    SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Datos incorrectos")
                            .setContentText("Cédula inválida")
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });

                    alertDialog.show();

                    Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    return false;
                }else if((tipoPago.equals("3") || tipoPago.equals("8")) && tipo == 1 &&
                        (tarjetaEditText.getTypeOfSelectedCreditCard() == null || tarjetaEditText.length() < 16 || tarjetaEditText.length() > 19)){

                    // Last gate for "3" and "8" adds. The card field must detect a card type and
                    // hold 16 to 19 characters, the same rule the text watcher applies. Example:
                    // 20 characters passes the check above but fails here.
                    SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_MetodosPagos_dashboard.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Debe ingresar una tarjeta válida")
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });

                    alertDialog.show();

                    Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_MetodosPagos_dashboard.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    return false;
                }
                // Reaching this line means no rule matched. That includes codes such as "1" that
                // no branch names.
                return true;
            }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event is still passed to the superclass afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}

/*
 * Shows a full-screen card form in an AlertDialog, fills it from the user stored as JSON under
 * "info" shared preferences, and passes the entered card and ID to the hosting Activity_Pago once
 * a server call returns a "tf" value. The constructor inflates and shows the dialog, then onCreate
 * binds views, reloads the stored user and builds the saved-card spinner from entries whose
 * tipoPago is "2". Picking a saved card hides the manual fields and fills the card number
 * (decrypted) and ID. The confirm button validates those same fields and calls getClave, which
 * posts encrypted device and card data through an OkHttp client built from ContextSSL.
 * getMetodosPagos, run only when the spinner rebuild is given true, fetches remote payment
 * methods, merges unseen ones into the stored user and rebuilds the spinner without fetching
 * again.
 */
package com.pridavex.ubiimarketp.LoadDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.CallbackManager;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Activities.Activity_Carrito;
import com.pridavex.ubiimarketp.Activities.Activity_Pago;
import com.pridavex.ubiimarketp.Api.Request.ConsultaMetodoPagoRequest;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandlerEncryp;
import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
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

public class DialogMecantilTDD {

    /**
     * Endpoint path that getClave passes to the request handler.
     */
    public String auth = "/AuthMercantilTDD";
    /**
     * Factory whose dialogLoad builds the loading dialog kept in dialogT.
     */
    DialogSplash dialogIns = new DialogSplash();
    /**
     * Each onCreate() replaces the loading dialog. getClave() callbacks dismiss whichever one was
     * created last.
     */
    Dialog dialogT;
    TextInputLayout tarjeta, cvv, ci, pin;
    /**
     * Holds the ID prefix, the part before "-" in stored cedula strings; ci holds the part after
     * it.
     */
    MaterialBetterSpinner ci_prefix;
    CallbackManager callbackManager;
    public Activity c;
    Location mLastLocation;
    /**
     * The constructor value of totalFinal is overwritten by updateUser with the "total" preference
     * before onCreate displays it.
     */
    String totalFinal, latitud, longitud;
    ProgressBar loadingView;
    CheckBox addCardToWallet;
    private UserModel user;
    /**
     * Filtered list backing the saved-card adapter; spinner positions index straight into it, so
     * it must be replaced only together with a new adapter.
     */
    private ArrayList<DatosMetodosPago> datosMetodosPagos;
    /**
     * Last saved card picked in the spinner, handed to setTitle; null until a pick, and nuevaTDD
     * leaves it unchanged.
     */
    private DatosMetodosPago datosMetodosPago;
    MaterialBetterSpinner spinnerSelectCard;
    MaterialBetterSpinner spinnerMes,spinnerAno;
    public Button nuevaTDD,confirmarMercantil;
    /**
     * True after a saved card is picked, false again after nuevaTDD; forwarded to setTitle with
     * the field values.
     */
    private Boolean preseleccionado = false;
    LinearLayout linearTdd,cuadroTdd;
    /**
     * Every findViewById in the class searches this dialog's hierarchy, so it must already be
     * shown when lookups run.
     */
    final AlertDialog dialogBuilder;

    final private static String TAG = "DIALOG TDD";
    private final static int LOCATION_REQUEST = 1200;

    public DialogMecantilTDD(Activity a,String totalFinalini, String lat,String lon) {

        c = a;
        totalFinal= totalFinalini;
        latitud=lat;
        longitud=lon;
        // Full-screen black theme without a title bar, so the inflated layout fills the screen.
        dialogBuilder = new AlertDialog.Builder(a,android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();
        View dialogView = this.c.getLayoutInflater().inflate(R.layout.dialog_mercantil, null);
        dialogBuilder.setView(dialogView);
        // AlertDialog installs its content view when first shown, so show() must come before
        // onCreate or its findViewById calls return null.
        dialogBuilder.show();
        onCreate();
    }

    /**
     * Reuses the same dialog, so bound views, listeners and field text persist across show and
     * dismiss.
     */
    public void show() {
        dialogBuilder.show();
    }
    public void dismiss(){
        dialogBuilder.dismiss();
    }

    /**
     * Order matters: updateUser must run before user.getCi is read, and initComponent before the
     * spinner rebuild, which relies on the same views.
     */
    public void onCreate(){
        // A new loading dialog is created on every call and replaces the previous reference.
        dialogT = dialogIns.dialogLoad(c);
        // Keeps taps outside from closing the loading dialog while a request is running.
        dialogT.setCanceledOnTouchOutside(false);

        ci_prefix = (MaterialBetterSpinner) dialogBuilder.findViewById(R.id.ci_prefix);

        ci = (TextInputLayout) dialogBuilder.findViewById(R.id.ci);
        tarjeta= (TextInputLayout) dialogBuilder.findViewById(R.id.tarjeta);

        addCardToWallet=(CheckBox) dialogBuilder.findViewById(R.id.addCardToWallet);
        loadingView = (ProgressBar) dialogBuilder.findViewById(R.id.loadingView);
        linearTdd=(LinearLayout) dialogBuilder.findViewById(R.id.linearTdd);
        spinnerSelectCard=(MaterialBetterSpinner) dialogBuilder.findViewById(R.id.selectCardTDD);
        nuevaTDD=(Button) dialogBuilder.findViewById(R.id.nuevaTDD);
        cuadroTdd=(LinearLayout) dialogBuilder.findViewById(R.id.cuadroTDD);

        String[] CI_PREFIX = new String[]{
                "V", "E"
        };
        // Dropdown choices for the ID prefix; the values are used as plain strings and joined with
        // "-" in getClave.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(c, android.R.layout.simple_dropdown_item_1line, CI_PREFIX);
        ci_prefix.setAdapter(adapter);
        /* Actualizamos el objeto del usuario cargado */
        updateUser();

        TextView montoTDC2 = (TextView) dialogBuilder.findViewById(R.id.montoTDC2);
        montoTDC2.setText((this.totalFinal == null) ? "Bs. 0" : this.totalFinal);

        // The stored ci must contain "-": "V-12345678" gives prefix "V" and number "12345678";
        // without a "-", index 1 throws ArrayIndexOutOfBoundsException, and a null user throws
        // NullPointerException.
        String cedula_original = user.getCi().split("-")[1];
        String ci_prefix_original = user.getCi().split("-")[0];

        ci.getEditText().setText(cedula_original, TextView.BufferType.EDITABLE);
        ci_prefix.setText(ci_prefix_original);
        // The card field always starts empty; only a spinner pick or typing fills it.
        tarjeta.getEditText().setText("", TextView.BufferType.EDITABLE);

        initComponent();

        //Iniciamos el spinner
        updateSpinnerMyCardsStorage(false);


    }
    private void initComponent() {
        // Back arrow returns to the cart; CLEAR_TOP with SINGLE_TOP reuses an existing
        // Activity_Carrito above which the stack is cleared instead of stacking a new one.
        ImageView backBtnCodificado = (ImageView) dialogBuilder.findViewById(R.id.backBtn);

        backBtnCodificado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(c,Activity_Carrito.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                c.startActivity(intent);
                dialogBuilder.dismiss();
            }
        });

        confirmarMercantil = (Button) dialogBuilder.findViewById(R.id.confirmarMercantil);
        confirmarMercantil.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "confirmarMercantil.setOnClickListener " );

                // Values are trimmed before validation; a picked saved card writes into these same
                // fields, so it is validated the same way.
                String ci_prefix = DialogMecantilTDD.this.ci_prefix.getText().toString().trim();
                String ci = DialogMecantilTDD.this.ci.getEditText().getText().toString().trim();
                String numeroTarjeta = tarjeta.getEditText().getText().toString().trim();


                Boolean validado = validate(numeroTarjeta,ci,ci_prefix);

                if (validado)
                {
                    getClave();
                }
                else
                {
                    Log.e(TAG, "No paso la validacion" );
                    // Shows the manual panel again so the error set by validate is visible even
                    // when a saved-card pick had hidden it.
                    linearTdd.setVisibility(View.VISIBLE);
                }
            }
        });

        // Cancel (for example back press) opens Activity_Carrito without the flags used by the
        // back arrow, then closes the form.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                Intent intent = new Intent(c, Activity_Carrito.class);
                c.startActivity(intent);
                dialogBuilder.dismiss();
            }
        });
    }


    /**
     * Checks in order and stops at the first failure, setting the error on that field: card length
     * exactly 18 with the fixed leading digits, then ID length 6 to 9, then a non-empty prefix.
     * Example: a valid card with ci "12345" fails at length 5 and marks ci.
     */
    private Boolean validate(String numeroTarjeta, String ci, String ci_prefix) {

        if (numeroTarjeta.length() == 18 && tarjeta.getEditText().getText().toString().startsWith("501878"))
        {

            if (ci.length() < 6 || ci.length() > 9 ){
                this.ci.setError("Ingresa una c\u00e9dula v\u00e1lida");

                return false;
            }

            if(ci_prefix.equals(""))
            {
                this.ci_prefix.setError("Ingresa un tipo de documento");

                return false;
            }

            return true;

        }else{
            tarjeta.setError("Ingresa una tarjeta v\u00e1lida");

            return false;
        }

    }

    /**
     * Reloads both user and total from preferences on every call, so callers always see what
     * guardarUser last wrote.
     */
    private void updateUser() {
        SharedPreferences prefs = c.getSharedPreferences("info",Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String storedObject = prefs.getString("user","");
        user = gson.fromJson(storedObject, UserModel.class);
        totalFinal = prefs.getString("total","");
    }


    /*CONTROL DE TARJETAS EN LA TDC*/

    private void updateSpinnerMyCardsStorage(boolean flagConectar) {
        // Rebuilds the filtered list, the saved-card box visibility, the adapter and both click
        // listeners on each call; true also triggers a remote fetch.
        Log.e(TAG, "updateSpinnerMyCardsStorage init => " + flagConectar);
        // Looked up again if still unbound, since this method can run from network callbacks.
        if(spinnerSelectCard == null) spinnerSelectCard = (MaterialBetterSpinner) dialogBuilder.findViewById(R.id.selectCardTDD);

        // Obteniendo todos los metodosPagos y quedandonos solo con los de tipo "2"
        ArrayList<DatosMetodosPago> listadoMetodos =  user.getMetodosPagosList();
        // A missing list is treated as empty, so the box is just hidden.
        if(listadoMetodos == null) listadoMetodos = new ArrayList<>();
        datosMetodosPagos = new ArrayList<>();

        for(DatosMetodosPago mp:listadoMetodos) {
            // Only entries whose tipoPago equals exactly "2" are kept; an entry with null tipoPago
            // would throw NullPointerException here.
            if (mp.getTipoPago().equals("2"))
            {
                datosMetodosPagos.add(mp);
            }
        }

        Drawable icon = null;
        // The list is never null at this point, so only the size decides: zero saved cards hides
        // the box.
        if(datosMetodosPagos!=null && (datosMetodosPagos.size() < 1))
        {
            cuadroTdd.setVisibility(View.GONE);
        }else{
            cuadroTdd.setVisibility(View.VISIBLE);
        }

        // getCompoundDrawables returns left, top, right, bottom; the loop keeps the last non-null
        // one, which the click listener later reuses as the right drawable.
        Drawable[] drawables = spinnerSelectCard.getCompoundDrawables();

        for (Drawable dwable:drawables) {
            if(dwable!=null){
                icon = dwable;
                Log.e("OTO DRAWABLE",dwable.toString());
            }
            else{
                Log.e("OTO DRAWABLE","No hay");
            }
        }

        // The manual card panel is shown after every rebuild, including the one after a fetch.
        linearTdd.setVisibility(View.VISIBLE);


        // Clears all fields and the preselection flag so the user types a new card; the listener
        // is replaced on each rebuild.
        nuevaTDD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 linearTdd.setVisibility(View.VISIBLE);
                 nuevaTDD.setVisibility(View.GONE);

                tarjeta.getEditText().setText("");
                spinnerSelectCard.setText("");
                ci_prefix.setText("");
                ci.getEditText().setText("");
                preseleccionado=false;
            }
        });

        /*Agregando icono al Spinner de las tarjetas de Metodos Pago*/
        ArrayAdapter<DatosMetodosPago> arrayAdapter = new ArrayAdapter<DatosMetodosPago>(
                c,
                android.R.layout.simple_list_item_1,
                android.R.id.text1,
                datosMetodosPagos)
        {
            // Rows with null tipoPago would be disabled; after the "2" filter every row is
            // enabled.
            @Override
            public boolean isEnabled(int position){
                DatosMetodosPago tipoPago = datosMetodosPagos.get(position);

                return  tipoPago.getTipoPago() != null;
            }

            @Override
            public View getDropDownView(int position, View convertView,ViewGroup parent) {
                // The dropdown rows use the same text and icon rendering as the closed spinner.
                return getView(position, convertView, parent);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // The base adapter inflates simple_list_item_1; its text is then replaced with the
                // entry's toString and a card icon.
                View view = super.getView(position, convertView, parent);
                TextView tv1 = (TextView) view.findViewById(android.R.id.text1);

                DatosMetodosPago metodoPago = datosMetodosPagos.get(position);

                tv1.setText(metodoPago.toString());
                tv1.setTextSize(13);

                Drawable icon = Activity_Pago.generateDrawableFromPaymentMethods(metodoPago, c);

                tv1.setCompoundDrawables(icon,null,null,null);
                // Converts 10 dp to pixels, truncating: density 3.0 gives 30.1, cast to 30 px.
                int icon_padding = (int) (c.getResources().getDisplayMetrics().density * 10 + .1f);
                tv1.setCompoundDrawablePadding(icon_padding);

                return view;
            }

        };

        spinnerSelectCard.setAdapter(arrayAdapter);
        // The adapter is new, so this only forces the first redraw.
        arrayAdapter.notifyDataSetChanged();

        /*Agregando el listener correspondiente para que se pueda ubicar el metodo Pago seleccionado correctamente*/

        // buscamos los icons a utilizar en el resto del metodo para agregarlos al objeto
        final Drawable final_icon_metodoPago =icon;
        // Index maps into datosMetodosPagos as built above; a pick hides the manual panel and
        // shows nuevaTDD.
        spinnerSelectCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                final DatosMetodosPago metodoPago_selected = datosMetodosPagos.get(index);
                nuevaTDD.setVisibility(View.VISIBLE);
                 linearTdd.setVisibility(View.GONE);
                  preseleccionado=true;

                if(metodoPago_selected != null){
                    datosMetodosPago = metodoPago_selected;



                    // Card icon and decrypted number are set only when a number is stored;
                    // otherwise the card field keeps its earlier text.
                    if(metodoPago_selected.getNumeroTarjeta() != null){
                        /* Si tiene los datos para TCD seteamos los datos */
                        // creando el nuevo drawable para el icono correspondiente de tcd
                        Drawable icon = Activity_Pago.generateDrawableFromPaymentMethods(metodoPago_selected,c);
                        // Card icon on the left, while the drawable captured before the adapter
                        // was built stays on the right.
                        spinnerSelectCard.setCompoundDrawables(icon, null,final_icon_metodoPago, null);
                        int icon_padding = (int) (c.getResources().getDisplayMetrics().density * 10 + .1f);
                        spinnerSelectCard.setCompoundDrawablePadding(icon_padding);



                        /* Decriptamos el numero de la tarjeta usada */
                        tarjeta.getEditText().setText(Encrypt_Fields.desencrypt_field(metodoPago_selected.getNumeroTarjeta()));
                    }
                    // Same "-" split as in onCreate, so a stored cedula without "-" throws here.
                    if(metodoPago_selected.getCedula() != null){
                        final String cedula_dest = metodoPago_selected.getCedula();

                        ci_prefix.setText(cedula_dest.split("-")[0]);
                        ci.getEditText().setText(cedula_dest.split("-")[1]);
                    }

                }
            }
        });

        /* Si le pasamos el parametro en true conectamos con el servidor, de lo contrario no */
        if(flagConectar) getMetodosPagos();
    }




    //Iniciar petiicion http

    private void getMetodosPagos(){
        // Sends the encrypted user id (encrypt of an empty string when user is null), the action
        // "Consultar" and type 2, each field encrypted on its own.
        Log.e(TAG, "getMetodosPagos init" );
        // Each of the three callbacks hides the spinner again, so it cannot stay visible after a
        // reply.
        this.loadingView.setVisibility(View.VISIBLE);

        Encrypt_Fields mEncrypt = new Encrypt_Fields();
        ConsultaMetodoPagoRequest peticion = new ConsultaMetodoPagoRequest(
                Encrypt_Fields.encrypt_field((user != null) ? Integer.toString(user.getId()) : ""),
                Encrypt_Fields.encrypt_field("Consultar"),
                Encrypt_Fields.encrypt_field(Integer.toString(2)));

        String pet = new Gson().toJson(peticion);

        RequestCallback calback = new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Hidden before parsing so a malformed reply still clears it.
                    DialogMecantilTDD.this.loadingView.setVisibility(View.GONE);
                    JSONObject jo = new JSONObject(result);
                    ArrayList<DatosMetodosPago> metodosPagos = new ArrayList<>();
                    // The reply carries an encrypted "MetodoPago" string whose decrypted text is a
                    // JSON array of payment methods.
                    String x = Encrypt_Fields.desencrypt_field(jo.getString("MetodoPago"));
                    Log.e("PASO", "1");
                    JSONArray ja = new JSONArray(x);
                    for (int i = 0; i < ja.length(); i++) {
                        DatosMetodosPago metodoPago = new DatosMetodosPago();
                        // getString throws when any key is missing, which abandons the whole
                        // reply, so no method from it is stored.
                        JSONObject aux = ja.getJSONObject(i);
                        metodoPago.setTarjetahabiente(aux.getString("tarjetahabiente"));
                        metodoPago.setTipoPago(aux.getString("tipoPago"));
                        metodoPago.setClienteId(aux.getString("clienteId"));
                        metodoPago.setCedula(aux.getString("cedula"));
                        metodoPago.setFechaVencimiento(aux.getString("fechaVencimiento"));
                        metodoPago.setDatosClienteId(aux.getString("datosClienteId"));
                        metodoPago.setTarjetaStatus(aux.getString("tarjetaStatus"));
                        metodoPago.setMascaraTarjeta(aux.getString("mascaraTarjeta"));
                        metodoPago.setUsuario(aux.getString("usuario"));
                        metodoPago.setTelefono(aux.getString("telefono"));
                        metodoPago.setNumeroTarjeta(aux.getString("numeroTarjeta"));
                        metodoPago.setCodBanco(aux.getString("codBanco"));
                        metodosPagos.add(metodoPago);

                    }
                    // Merges the parsed methods into the stored user and refreshes the spinner.
                    matchCards(metodosPagos);

                } catch (JSONException e) {
                    Log.e("Error", "en parseo");
                }
            }

            @Override
            public void onFailure(String result) {
                DialogMecantilTDD.this.loadingView.setVisibility(View.GONE);
                Log.e(TAG, "OnFailure");
            }

            @Override
            public void noConnect(String msg) {
                DialogMecantilTDD.this.loadingView.setVisibility(View.GONE);
                Log.e(TAG, "No conecto getMetodosPago");
            }
        };

        // A fresh SSL context and OkHttp client are built for each request.
        ContextSSL contexto = new ContextSSL();
        SSLContext context = contexto.context(c);
        HttpClientSSL a = new HttpClientSSL();
        OkHttpClient client = a.init(context, contexto);
        DoCahsOutCashtHttpHandlerEncryp request = new DoCahsOutCashtHttpHandlerEncryp(calback, client);

        request.execute("/MetodosPagos", pet);
    }

    /**
     * Writes the user back under the same "user" key; apply updates the in-memory preferences
     * immediately, so the next updateUser already reads the new list.
     */
    private void guardarUser() {
        //guardamos los datos para de la información personal
        SharedPreferences prefs = c.getSharedPreferences("info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        Gson gson = new Gson();

        String json = gson.toJson(user);

        editor.putString("user",json);
        editor.apply();
    }

    /**
     * Reloads the user first so each append builds on the list saved by the previous call, then
     * persists it.
     */
    private void addCardToWallet(DatosMetodosPago metodoPago)
    {
        //Se actualizan los datos del usuario
        updateUser();
        ArrayList<DatosMetodosPago> melis = user.getMetodosPagosList();
        // Si es null se crea el array vacio
        if(melis == null) melis = new ArrayList<>();
        Log.e("addCardToWallet", "Paso");
        //Se agrega el metodo en la lista de los metodos pago de la tarjeta.
        melis.add(metodoPago);
        this.user.setMetodosPagosList(melis);
        guardarUser();
    }

    /**
     * Duplicates are judged only by datosClienteId; a method with a null datosClienteId never
     * matches, so it is added each time it arrives.
     */
    private boolean existsCard(DatosMetodosPago metodoPago) {
        Log.e("existsCard", "Paso" );
        //Actualizamos los datos del usuario
        updateUser();

        ArrayList<DatosMetodosPago> melis = user.getMetodosPagosList();

        if(melis == null) melis = new ArrayList<>();
        boolean a = false;
        if(melis != null && metodoPago!= null){
            for(DatosMetodosPago ml: melis){
                if(
                        metodoPago.getDatosClienteId() != null && ml != null && ml.getDatosClienteId() != null &&
                        metodoPago.getDatosClienteId().equals(ml.getDatosClienteId())
                )
                {
                    a = true;
                    break;
                }
            }
        }

        return a;
    }

    /**
     * Reloads and saves once per new method, then rebuilds the spinner with false so the fetch is
     * not repeated.
     */
    private void matchCards(ArrayList<DatosMetodosPago> metodoPagos){
        Log.e("matchCards", "Paso" );
        Log.e(TAG, "matchCards init" );
        for(DatosMetodosPago mp : metodoPagos){
            if(!existsCard(mp)){
                addCardToWallet(mp);
            }
        }
        updateUser();
        updateSpinnerMyCardsStorage(false);
    }



    /* PETICION PARA OBTENER LA CLAVE DE MERCANTIL = TF */

    private void getClave() {

         JSONObject jsonParams = new JSONObject();
        Encrypt_Fields mEncrypt = new Encrypt_Fields();
        try
        {
            WifiManager wm = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

            String phoneBrand = Build.MANUFACTURER;
            // A fixed "1.0" is sent as osVersion, and the manufacturer is sent both as
            // phoneManufacturer and as model.
            String buildVersionRelease = "1.0";

            jsonParams.put("ip", Encrypt_Fields.encrypt_field(ip));
            jsonParams.put("phoneManufacturer", phoneBrand);
            jsonParams.put("latitud", latitud);
            jsonParams.put("longitud", longitud);
            jsonParams.put("browserAgent", "Android");
            jsonParams.put("osVersion", buildVersionRelease);
            // Rebuilt in the stored format, for example prefix "V" and number "12345678" become
            // "V-12345678" before encryption.
            jsonParams.put("cedula", Encrypt_Fields.encrypt_field(ci_prefix.getText().toString() + "-" + ci.getEditText().getText().toString()));
            jsonParams.put("model", phoneBrand);
            jsonParams.put("numeroTarjeta",Encrypt_Fields.encrypt_field(tarjeta.getEditText().getText().toString()));

        }
        catch (JSONException e)
        {
            // A JSON failure is only printed; the request is still sent with whatever params were
            // added.
            e.printStackTrace();
        }

         RequestCallback calback = new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Both the loading dialog and the form close before parsing, so a reply
                    // without "tf" leaves the form closed with nothing handed over.
                    dialogT.dismiss();
                    dialogBuilder.dismiss();
                JSONObject jsonObj = new JSONObject(result);
                // The reply must hold "tf"; it goes to the host, which is cast to Activity_Pago,
                // together with the field values, the preselection flag and the picked saved card.
                String tf=jsonObj.getString("tf");
                String addcard="0";
                // The checkbox becomes "1" when checked and "0" otherwise; the cast to
                // Activity_Pago follows.
                if(addCardToWallet!=null && addCardToWallet.isChecked())
                {
                    addcard="1";
                }
                ((Activity_Pago) c).setTitle(preseleccionado,tf,
                        tarjeta.getEditText().getText().toString(),
                        ci.getEditText().getText().toString(),
                        ci_prefix.getText().toString(),
                        addcard,
                        datosMetodosPago);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

             @Override
             public void onFailure(String result) {
                 // Only the loading dialog closes on failure, so the form stays open for another
                 // attempt.
                 try {
                     dialogT.dismiss();
                     Log.e(TAG, "error"+result);
                     // The error body should be JSON holding an encrypted message under "M". If it
                     // is not, a generic message is shown instead.
                     String M=mensajeError(result);
                     SweetAlertDialog error= new SweetAlertDialog(c, SweetAlertDialog.ERROR_TYPE)
                             .setTitleText("Error")
                             .setContentText(M)
                             .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                 @Override
                                 public void onClick(SweetAlertDialog sDialog) {
                                     sDialog.dismissWithAnimation();
                                 }
                             });
                     error.show();
                     // The button is looked up after show so the alert's views exist;
                     // setBackgroundResource then replaces the color set just before it.
                     Button btn = (Button) error.findViewById(R.id.confirm_button);
                     btn.setBackgroundColor(ContextCompat.getColor(c,R.color.naranja_ubii));
                     btn.setBackgroundResource(R.drawable.inputroundednaranja);
                     Log.e(TAG, "onSuccess: estoy haciendo el intent");

                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }

            @Override
            public void noConnect(String msg) {
                // Shows the handler's message as is, without decryption, and leaves the form open.
                dialogT.dismiss();
                Log.i("no Conecto", "OK No "+msg);
                SweetAlertDialog error= new SweetAlertDialog(c, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText(msg)
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        });
                error.show();
                Button btn = (Button) error.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(c,R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                Log.e(TAG, "onSuccess: estoy haciendo el intent");
            }
        };
        // Shown before the request starts; every callback dismisses this same dialog.
        dialogT.show();
        ContextSSL contexto = new ContextSSL();
        SSLContext context = contexto.context(c);
        HttpClientSSL a = new HttpClientSSL();
        OkHttpClient client = a.init(context, contexto);
        DoCahsOutCashtHttpHandlerEncryp request = new DoCahsOutCashtHttpHandlerEncryp(calback, client);
        request.execute(auth, jsonParams.toString());
    }

    /**
     * A JSONException yields the fixed message; any other exception from desencrypt_field
     * propagates, and onFailure's catch then skips the alert entirely.
     */
    private String mensajeError(String result) {
        try {
            return Encrypt_Fields.desencrypt_field(new JSONObject(result).getString("M"));
        } catch (JSONException e) {
            e.printStackTrace();
            return "No se pudo completar la operaci\u00f3n";
        }
    }



}

/*
 * Shows the payment methods for the stored user in two lists, split by currency. On creation it
 * reads the user JSON from the "info" preferences and sets up the tab bar. It then posts an
 * encrypted request to "/MetodosPagos" through an OkHttp client built from ContextSSL and
 * HttpClientSSL. The response callback decrypts the "metodosPago" and "paises" fields, fills one
 * RecyclerView with VES methods and another with all other currencies, and saves the countries as
 * JSON in the "comida" preferences. Tapping a method stores its tipoPago under "idPago" and opens
 * Activity_MetodosPagos_dashboard.
 */
package com.pridavex.ubiimarketp.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Adapters.MetodosPagosAdapter;
import com.pridavex.ubiimarketp.Api.Request.MetodosPagoRequest;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandlerEncryp;
import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.Model.Paises;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.ModelData.PayType;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_MetodosPago extends AppCompatActivity
{

    /**
     * mainView, errorView and loadingView act as three display states that the request callbacks
     * switch between.
     */
    private RelativeLayout mainView, relativeError;
    private LinearLayout errorView;
    private ProgressBar loadingView;
    private static final String TAG = "PAGO";
    /**
     * Filled by menu() from the stored user JSON and handed to the tab bar; getMetodosPagos parses
     * the same JSON again into its own local variable.
     */
    private UserModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before the layout is inflated, so the screen opens without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_metodos_pago);
        // The spinner is shown at once; every callback path of the request hides it again.
        loadingView = (ProgressBar) findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        errorView = (LinearLayout) findViewById(R.id.errorView);
        mainView = (RelativeLayout) findViewById(R.id.mainView);
        relativeError = (RelativeLayout) findViewById(R.id.relativeError);
        // menu() must run before menuTabbar(), because menuTabbar passes the user field that
        // menu() fills; in the other order the tab bar would receive null.
        menu();
        menuTabbar();
        // The views toggled by the request callbacks are looked up above, so they are already
        // assigned when any callback runs.
        getMetodosPagos();
        botones();

    }
    /**
     * The back arrow returns to Activity_NuevoEscritorio with the extra "intent" set to "3".
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above it if it is already in the task, this
     * one included, instead of stacking a new copy.
     */
    private void botones()
    {
        ImageView btnBack = (ImageView)findViewById(R.id.backBtn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Activity_MetodosPago.this.getApplicationContext(), Activity_NuevoEscritorio.class);
                myIntent.putExtra("intent", "3");
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Activity_MetodosPago.this.startActivity(myIntent);
            }
        });
    }

    /**
     * Reads the "user" entry, defaulting to an empty string, and deserializes it with Gson into
     * the user field; nothing is written back.
     */
    private void menu()
    {
        SharedPreferences userSettingsss = getSharedPreferences("info", Context.MODE_PRIVATE);
        String UsuarioString = userSettingsss.getString("user", "");
        Gson gson = new Gson();
        user = gson.fromJson(UsuarioString, UserModel.class);
    }

    private void menuTabbar()
    {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        Tabbar2 tabbar = new Tabbar2();

        ViewPager viewPager =  (ViewPager) findViewById(R.id.viewpager);
        // Passes the activity, tabs, user and pager to Tabbar2 together with the value 7 as it
        // stands.
        tabbar.init(this,tabLayout,user,viewPager, 7 );
    }


    /**
     * Builds the request from the stored user, wires the callback that fills the screen, and
     * starts the call; the local user here shadows the field.
     */
    private void getMetodosPagos()
    {
        SharedPreferences prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
        String user_json = prefs.getString("user", null);
        final UserModel user = new Gson().fromJson(user_json, UserModel.class);
        Encrypt_Fields encrip = new Encrypt_Fields();
        MetodosPagoRequest auth;
        // With no stored user the id is sent as an encrypted empty string rather than stopping;
        // both branches encrypt the same literal "Opciones" as the second field.
        if (user != null)
        {
            auth = new MetodosPagoRequest(Encrypt_Fields.encrypt_field(Integer.toString(user.getId())), Encrypt_Fields.encrypt_field("Opciones"));
        } else
        {
            auth = new MetodosPagoRequest(Encrypt_Fields.encrypt_field(""),Encrypt_Fields.encrypt_field("Opciones"));
        }
        final Gson gson = new Gson();
        // Gson turns the request object into the JSON body that is passed to execute below.
        final String postParameters = gson.toJson(auth);
        // Three outcomes: onSuccess parses and fills the lists, while onFailure and noConnect both
        // show the same error state.
        RequestCallback listener = new  RequestCallback()
        {
            @Override
            public  void onSuccess(String content)
            {
                try
                {
                    // The views switch to the main state before parsing. A JSONException below
                    // then switches them to the error state.
                    mainView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    Log.i("Response MPOpciones",content);
                    JSONObject mainObject = new JSONObject(content);
                    ArrayList<PayType> PagosDolares = new ArrayList<PayType>();
                    ArrayList<PayType> PagosBolivares = new ArrayList<PayType>();
                    ArrayList<Paises> paises = new ArrayList<>();

                    Encrypt_Fields encrip = new Encrypt_Fields();
                    // getString throws when "metodosPago" is absent, and the decrypted text must
                    // be a JSON array or new JSONArray throws; either case ends in the catch block
                    // below.
                    String encrypto_data = mainObject.getString("metodosPago");
                    encrypto_data = Encrypt_Fields.desencrypt_field(encrypto_data);

                    JSONArray metodosPageArray = new JSONArray(encrypto_data);
                    for (int i = 0;i<metodosPageArray.length();i++)
                    {

                        PayType pay = new PayType();
                        JSONObject PT = metodosPageArray.getJSONObject(i);

                        // Each getString throws on a missing key, so one incomplete entry sends
                        // the whole response to the error view before any list is filled.
                        pay.setTipoPagoNombre(PT.getString("tipoPagoNombre"));
                        pay.setTipoPago(PT.getString("tipoPago"));
                        pay.setTpImagenUrl(PT.getString("tpImagenUrl"));
                        pay.setCurrency(PT.getString("currency"));
                        pay.setStatus(PT.getString("status"));

                        // VES methods go to the bolivares list, everything else to dolares
                        if(PT.getString("currency").equals("VES"))
                        {
                            PagosBolivares.add(pay);
                        }else
                        {
                            PagosDolares.add(pay);
                        }
                    }
                    // Both lists are bound even when empty; a response with only VES methods
                    // leaves the dolares list blank.
                    setPagosBolivares(PagosBolivares);
                    setPagosDolares(PagosDolares);

                    // Countries are parsed after the lists are bound, so a failure here still
                    // hides mainView even though both RecyclerViews were already filled.
                    encrypto_data = mainObject.getString("paises");
                    encrypto_data = Encrypt_Fields.desencrypt_field(encrypto_data);
                    JSONArray paisesArray = new JSONArray(encrypto_data);
                    for(int i = 0;i<paisesArray.length();i++)
                    {
                        Paises p = new Paises();
                        JSONObject PayP= paisesArray.getJSONObject(i);
                        p.setPaisId(PayP.getString("paisId"));
                        p.setNombrePais(PayP.getString("nombrePais"));
                        p.setCodigoPais(PayP.getString("codigoPais"));
                        paises.add(p);
                    }
                    // The countries go into the separate "comida" preferences as Gson JSON under
                    // "paises"; "comida2" is reset to empty in the same edit, and commit writes
                    // synchronously.
                    SharedPreferences setting = Activity_MetodosPago.this.getSharedPreferences("comida", Context.MODE_PRIVATE);

                    SharedPreferences.Editor editors = setting.edit();
                    editors.putString("comida2", "");
                    String data = new Gson().toJson(paises);
                    editors.putString("paises",data);
                    editors.commit();
                }catch (JSONException e)
                {
                    // The loading spinner is already hidden; the error view replaces the main view.
                    Log.e("Error","en parseo " + e.toString());
                    mainView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(String content)
            {
                // Same error state as noConnect: spinner and main content hidden, error view
                // shown.
                loadingView.setVisibility(View.GONE);
                mainView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
            @Override
            public void noConnect(String content)
            {
                loadingView.setVisibility(View.GONE);
                mainView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        };
        // The SSLContext from ContextSSL and the ContextSSL object itself are both handed to
        // HttpClientSSL.init to build the OkHttp client.
        ContextSSL SLLContext = new ContextSSL();
        SSLContext contexto = SLLContext.context(this);
        HttpClientSSL httpSSLClient = new HttpClientSSL();
        OkHttpClient clietHttps = httpSSLClient.init(contexto,SLLContext);

        // The handler reports back through the listener above; execute receives the endpoint path
        // and the JSON body.
        DoCahsOutCashtHttpHandlerEncryp http = new DoCahsOutCashtHttpHandlerEncryp(listener,clietHttps);
        http.execute("/MetodosPagos",postParameters);
    }
    /**
     * Binds the non-VES methods to rvDolares with a vertical LinearLayoutManager and nested
     * scrolling turned off.
     */
    private void setPagosDolares(final ArrayList<PayType> dolares)
    {
        final RecyclerView rvDolares = (RecyclerView) findViewById(R.id.rvDolares);
        MetodosPagosAdapter dolaresAdapter = new MetodosPagosAdapter(getApplicationContext(), dolares);
        // setHasStableIds must stay before setAdapter, since RecyclerView.Adapter throws
        // IllegalStateException once it has observers.
        dolaresAdapter.setHasStableIds(true);
        rvDolares.setAdapter(dolaresAdapter);
        rvDolares.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rvDolares.setNestedScrollingEnabled(false);

        rvDolares.addOnItemTouchListener(new RecyclerItemClickListener(this, rvDolares, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                Log.i("onClick", "Alguna tienda");
                // The tapped position indexes the same list the adapter was built from, so it maps
                // directly to the chosen PayType.
                PayType pay_t = dolares.get(position);
                SharedPreferences userSettingsss = getSharedPreferences("info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userSettingsss.edit();
                Log.e("TipoPago","es "+pay_t.getTipoPago());
                // The choice is committed to "info" synchronously before the dashboard starts;
                // NEW_TASK is added because the intent is built with the application context.
                editor.putString("idPago", pay_t.getTipoPago());
                editor.commit();
                Intent myIntent = new Intent(getApplicationContext(), Activity_MetodosPagos_dashboard.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            }
            @Override
            public void onLongItemClick(View view, int position) {}
        }));
    }
    /**
     * Same wiring as setPagosDolares, applied to rvBolivares and the VES list, with the same
     * ordering rule for stable ids.
     */
    private void setPagosBolivares(final ArrayList<PayType> bolivares)
    {
        final RecyclerView rvBolivares = (RecyclerView) findViewById(R.id.rvBolivares);
        MetodosPagosAdapter boivaresAdapter = new MetodosPagosAdapter(getApplicationContext(), bolivares);
        boivaresAdapter.setHasStableIds(true);
        rvBolivares.setAdapter(boivaresAdapter);
        rvBolivares.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rvBolivares.setNestedScrollingEnabled(false);

        rvBolivares.addOnItemTouchListener(new RecyclerItemClickListener(this, rvBolivares, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                Log.i("onClick", "Alguna tienda");
                // The position maps directly into the bolivares list that backs this adapter.
                PayType pay_t = bolivares.get(position);
                SharedPreferences userSettingsss = getSharedPreferences("info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userSettingsss.edit();
                Log.e("TipoPago","es "+pay_t.getTipoPago());
                // Overwrites any earlier "idPago", so only the most recently tapped method stays
                // stored.
                editor.putString("idPago", pay_t.getTipoPago());
                editor.commit();
                Intent myIntent = new Intent(getApplicationContext(), Activity_MetodosPagos_dashboard.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            }
            @Override
            public void onLongItemClick(View view, int position) {}
        }));
    }
}

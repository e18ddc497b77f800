/*
 * Lists the saved user's addresses, fetched from the "/Direccion" endpoint, and exposes
 * eliminarDireccion to delete one of them. onCreate first restores the user from shared
 * preferences in menu(), because both requests read its id. ws() then sends a "Consultar" request,
 * parses the reply into Direcciones objects and hands them to a new DireccionesAdapter.
 * eliminarDireccion sends "Eliminar" for one id, starts a fresh query and writes the returned list
 * back into the saved user. A loading spinner, the list and an error panel share the screen, and
 * each callback chooses which of them is visible.
 */
package com.pridavex.ubiimarketp.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Adapters.DireccionesAdapter;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.Model.Direcciones;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Direcciones extends AppCompatActivity {
    /**
     * Holds the address list; the query callback makes it visible only once the reply parses as a
     * JSON object.
     */
    private RelativeLayout mainView;
    private ProgressBar loadingView;
    /**
     * Shown in place of the list when a request fails, has no connection or returns a body that
     * doesn't parse.
     */
    private LinearLayout errorView;
    private RecyclerView recycler;
    /**
     * Restored by menu() from the "user" preference, and null until then; ws() and
     * eliminarDireccion both read its id.
     */
    private UserModel user ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_direcciones);

        mainView = findViewById(R.id.mainView);
        loadingView = findViewById(R.id.loadingView);
        errorView = findViewById(R.id.errorView);
        recycler = findViewById(R.id.rvDireccion);

        // The order matters: menu() must fill user before ws() reads its id to build the request.
        menu();
        ws();
        botones();
    }

    private void botones(){
        ((ImageView)findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and opens Activity_NuevoEscritorio with "intent" set to "3".
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task forward and
                // removes the activities above it.
                finish();
                Intent intent = new Intent(getApplicationContext(), Activity_NuevoEscritorio.class);
                intent.putExtra("intent","3");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    private void menu(){
        SharedPreferences sharedPreferences = getSharedPreferences("info", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // The user is kept as one Gson-serialized JSON string under the key "user" in the "info"
        // preferences.
        this.user = gson.fromJson(sharedPreferences.getString("user", ""), UserModel.class);
    }
    private void ws(){
        JSONObject jsonobject = new JSONObject();
        try {
            // The numeric id is sent as text, so an id of 42 goes out as "42"; "oper" selects the
            // action on the same endpoint.
            jsonobject.put("clienteId", Integer.toString(this.user.getId()));
            jsonobject.put("oper", "Consultar");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.i("MABRACA RESPONSE ",response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A body that isn't a JSON object throws before this line. The exception is
                    // caught, and the error view is shown instead.
                    loadingView.setVisibility(View.GONE);
                    mainView.setVisibility(View.VISIBLE);

                    // A missing or non-array "direcciones" key throws here, and the catch below
                    // swaps the just-shown list for the error view.
                    JSONArray direcciones = jsonObject.getJSONArray("direcciones");
                    ArrayList<Direcciones> listDireccioes = new ArrayList<>();

                    // Every entry must carry all of the keys read below. getString and getInt
                    // throw when a key is absent, and one incomplete entry sends the whole screen
                    // to the error view. getInt also accepts a numeric string, so "7" becomes 7.
                    for (int i=0; direcciones.length()>i; i++){
                        JSONObject direccion = direcciones.getJSONObject(i);
                        Direcciones d = new Direcciones();
                        d.setAlias(direccion.getString("alias"));
                        d.setEstado(direccion.getString("estado"));
                        d.setMunicipio(direccion.getString("municipio"));
                        d.setCasa(direccion.getString("edificio"));
                        d.setCiudad(direccion.getString("ciudad"));
                        d.setCalle(direccion.getString("calle"));
                        d.setReferencia(direccion.getString("puntoReferencia"));
                        d.setEdificio(direccion.getString("edificio"));
                        d.setDireccionId(direccion.getInt("direccionId"));
                        d.setEstadoId(direccion.getString("estadoId"));
                        d.setMunicipioId(direccion.getString("municipioId"));
                        d.setCiudadId(direccion.getString("ciudadId"));
                        d.setPiso(direccion.getString("piso"));
                        d.setApartamento(direccion.getString("apartamento"));
                        d.setUrbanizacionId(direccion.getString("urbanizacionId"));
                        d.setUrbanizacion(direccion.getString("urbanizacion"));
                        listDireccioes.add(d);
                    }

                    // A new adapter replaces any previous one on each successful query.
                    setDirecciones(listDireccioes);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingView.setVisibility(View.GONE);
                    mainView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String response) {
                loadingView.setVisibility(View.GONE);
                mainView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void noConnect(String response) {
                loadingView.setVisibility(View.GONE);
                mainView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        };

        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(this);
        OkHttpClient httpClient = new HttpClientSSL().init(sslContext, contextSSL);

        new DoCahsOutCashtHttpHandler(callback,httpClient).execute("/Direccion", jsonobject.toString());
    }

    /**
     * The id is passed as text and sent unchanged; the request also carries the client id and
     * "oper" set to "Eliminar".
     */
    public void eliminarDireccion(String direccionId){
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("clienteId", Integer.toString(this.user.getId()));
            jsonobject.put("direccionId", direccionId);
            jsonobject.put("oper", "Eliminar");
            Log.i("MABRACA JSON",jsonobject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.i("MABRACA RESPONSE ",response);
                    // This starts a separate "Consultar" request before the reply is parsed. When
                    // that request answers, its callback hides the spinner and redraws the list.
                    ws();
                    JSONObject jsonObject = new JSONObject(response);

                    // The delete reply is expected to carry the remaining addresses under
                    // "direcciones", in the same shape as the query reply.
                    JSONArray direcciones = jsonObject.getJSONArray("direcciones");
                    ArrayList<Direcciones> listDireccioes = new ArrayList<>();
                    Log.e("DIRECCIONES",direcciones.toString() );
                    for (int i = 0; direcciones.length() > i; i++){
                        JSONObject direccion = direcciones.getJSONObject(i);
                        Direcciones d = new Direcciones();
                        d.setAlias(direccion.getString("alias"));
                        d.setEstado(direccion.getString("estado"));
                        d.setMunicipio(direccion.getString("municipio"));
                        d.setCasa(direccion.getString("edificio"));
                        d.setCiudad(direccion.getString("ciudad"));
                        d.setCalle(direccion.getString("calle"));
                        d.setReferencia(direccion.getString("puntoReferencia"));
                        d.setEdificio(direccion.getString("edificio"));
                        d.setDireccionId(direccion.getInt("direccionId"));
                        d.setEstadoId(direccion.getString("estadoId"));
                        d.setMunicipioId(direccion.getString("municipioId"));
                        d.setCiudadId(direccion.getString("ciudadId"));
                        d.setPiso(direccion.getString("piso"));
                        d.setApartamento(direccion.getString("apartamento"));
                        d.setUrbanizacionId(direccion.getString("urbanizacionId"));
                        d.setUrbanizacion(direccion.getString("urbanizacion"));
                        listDireccioes.add(d);
                    }
                    setDirecciones(listDireccioes);
                    SharedPreferences sharedPreferences = getSharedPreferences("info", Context.MODE_PRIVATE);
                    Gson gson = new Gson();

                    // The user is read again from preferences rather than taken from this.user,
                    // and only its address list is replaced before it is saved back.
                    UserModel userModel = gson.fromJson(sharedPreferences.getString("user", ""), UserModel.class);
                    userModel.setDirectionList(listDireccioes);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("user", gson.toJson(userModel));
                    // commit writes synchronously and returns whether the write succeeded; that
                    // result is not checked.
                    editor.commit();
                } catch (JSONException e) {
                    // A parse failure here is only logged. The screen is then updated by the ws()
                    // call started above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {
                loadingView.setVisibility(View.GONE);
                mainView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void noConnect(String response) {
                loadingView.setVisibility(View.GONE);
                mainView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        };

        // The spinner stays up during the delete. It is hidden by the failure callbacks here, or
        // on success by the query that ws() starts.
        loadingView.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);

        // Each request builds its own SSL context and OkHttp client instead of sharing one.
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(this);
        OkHttpClient httpClient = new HttpClientSSL().init(sslContext, contextSSL);

        new DoCahsOutCashtHttpHandler(callback,httpClient).execute("/Direccion", jsonobject.toString());

    }
    /**
     * The list is laid out vertically, top to bottom, not reversed.
     */
    private void setDirecciones(ArrayList<Direcciones> direcciones){
        DireccionesAdapter direccionesAdapter = new DireccionesAdapter(this,direcciones);
        this.recycler.setAdapter(direccionesAdapter);
        this.recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does the same as the on-screen back button, and the event is still
        // passed to super.onKeyDown afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Intent intent = new Intent(getApplicationContext(), Activity_NuevoEscritorio.class);
            intent.putExtra("intent","3");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}

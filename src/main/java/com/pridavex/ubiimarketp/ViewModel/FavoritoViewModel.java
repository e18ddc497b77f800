/*
 * Fetches and deletes the stored client's favourite products by posting JSON to the "/Favoritos"
 * resource, and the server tells the two requests apart by the "oper" value ("Consultar" or
 * "Eliminar"). Each method builds an OkHttpClient from the activity's SSL context and reads the
 * saved user JSON from the "info" preferences to get the client id. It then gives a
 * DoCahsOutCashtHttpHandler a RequestCallback that parses the reply and calls execute. Parsed
 * results, server failures and connection problems all reach the caller only through the callback
 * it passed in. The httpHandler field is replaced on every call.
 */
package com.pridavex.ubiimarketp.ViewModel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.Callbacks;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.Model.Category;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.UserModel;

import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no loaded data between calls, so nothing survives here for later reads; each call starts a
 * fresh request, and its results exist only in the caller's callback.
 */
public class FavoritoViewModel extends ViewModel {

    /**
     * Shared by loading and deleting; only the "oper" field in the body differs between the two
     * requests.
     */
    private String url = "/Favoritos";
    /**
     * Reassigned by each loadFavoritos or deleteFavoritos call, so it refers only to the handler
     * of the most recent request.
     */
    private DoCahsOutCashtHttpHandler httpHandler;

    /**
     * Requests the favourites for city ciudadD and hands two lists to callback.onSuccess: the
     * products, each with its extras split into mandatory and optional children, and the
     * categories from "clasificaciones". Nothing is returned, and the outcome arrives only through
     * callback.
     */
    public void loadFavoritos(String ciudadD, Callbacks.Callback2<ArrayList<MenuRestaurantExtras>, ArrayList<Category>> callback, Activity activity){

        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(activity);
        OkHttpClient okHttpClient = new HttpClientSSL().init(sslContext,contextSSL);
        final SharedPreferences prefs = activity.getSharedPreferences("info", 0);
        final SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        // An empty string means no user is saved, and Gson yields null for it; the clienteId
        // expression below dereferences user only when user_set is non-empty.
        String user_set = prefs.getString("user", "");
        UserModel user = gson.fromJson(user_set,UserModel.class);

        httpHandler = new DoCahsOutCashtHttpHandler(new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.i("MABRACA RESPUESTA",response);
                    // Every product must carry all the keys read in this loop. One missing key or
                    // wrong type throws JSONException, which drops the whole response and ends in
                    // onFailure(null).
                    JSONArray productos = jsonObject.getJSONArray("productos");
                    ArrayList<MenuRestaurantExtras> dishes = new ArrayList<>();
                    for (int i=0; i<productos.length(); i++){
                        JSONObject producto = productos.getJSONObject(i);
                        MenuRestaurantExtras prod = new MenuRestaurantExtras();
                        prod.setId(producto.getInt("productoId"));
                        prod.setIdDetalle(producto.getInt("productoDetalleId"));
                        prod.setName(producto.getString("productoNombre"));

                        prod.setMontoDolar(producto.getString("productoPrecioUSD"));
                        prod.setMontoTotal("");
                        prod.setClasificacionId(producto.getInt("clasificacionId"));
                        prod.setClasificacionTipo(producto.getString("clasificacionDescripcion"));
                        prod.setClasificacion(producto.getString("clasificacionTipo"));
                        prod.setDescripcion(producto.getString("productoDescripcion"));
                        prod.setComercioId(producto.getString("comercioId"));
                        prod.setImage(producto.getString("productoDetalleImagen"));
                        // Each product from this list is flagged as a favourite ("1") and as
                        // non-promotional (0), whatever the response says.
                        prod.setEsFavorito("1");
                        prod.setEsPromo(0);
                        JSONArray prodExtras = producto.getJSONArray("extras");


                        ArrayList<MenuRestaurantExtras> extrasObligados = new ArrayList<>();
                        ArrayList<MenuRestaurantExtras> extras = new ArrayList<>();

                        for (int j=0; j<prodExtras.length(); j++){
                            JSONObject pe = prodExtras.getJSONObject(j);
                            // Each extra starts with quantity 0 and empty child lists.
                            // productoCantidad sets both its maximum and its original quantity,
                            // and productoId fills both the id and the extra id.
                            MenuRestaurantExtras extra = new MenuRestaurantExtras();
                            extra.setId(pe.getInt("productoId"));
                            extra.setName(pe.getString("productoNombre"));
                            extra.setDescripcion(pe.getString("productoDescripcion"));

                            extra.setIdDetalle(pe.getInt("productoDetalleId"));
                            extra.setChild(new ArrayList<MenuRestaurantExtras>());
                            extra.setChildObligatorios(new ArrayList<MenuRestaurantExtras>());
                            extra.setQuantity(0);
                            extra.setQuantityMax(pe.getInt("productoCantidad"));
                            extra.setQuantityOriginal(pe.getInt("productoCantidad"));
                            extra.setFranquiciaID(pe.getInt("franquiciaId"));
                            extra.setExtraID(pe.getInt("productoId"));
                            extra.setPreguntaID(pe.getInt("clasificacionId"));
                            extra.setExtraPregunta(pe.getString("pregunta"));
                            extra.setClasificacionTipo(pe.getString("clasificacionDescripcion"));
                            extra.setClasificacion(pe.getString("clasificacionTipo"));
                            extra.setMontoDolar(pe.getString("productoPrecioUSD"));

                            // Only an obligatorio of exactly 1 makes an extra mandatory, and any
                            // other integer goes to the optional list. For example, extras with
                            // obligatorio 1, 0, 1 give two mandatory children and one optional
                            // child.
                            if (pe.getInt("obligatorio") == 1){
                                extrasObligados.add(extra);
                            }else {
                                extras.add(extra);
                            }

                        }

                        Log.e("hijos obligados","es "+ extrasObligados.size());
                        Log.e("hijos no obligados","es "+ extras.size());

                        prod.setChildObligatorios(extrasObligados);
                        prod.setChild(extras);
                        dishes.add(prod);

                    }

                    // Categories are parsed only after every product succeeded, and this array
                    // must be present even when "productos" is empty.
                    JSONArray categorias = jsonObject.getJSONArray("clasificaciones");
                    ArrayList<Category> categories = new ArrayList<>();
                    for (int i=0; i<categorias.length(); i++){
                        JSONObject categoria = categorias.getJSONObject(i);
                        Category cat = new Category();
                        cat.setCategory(categoria.getString("clasificacionDescripcion"));
                        cat.setImage_url(categoria.getString("clasifFotoURL"));
                        cat.setId(categoria.getInt("clasificacionId"));
                        categories.add(cat);
                    }

                    // Reached only when both arrays parsed in full; empty arrays still count as
                    // success and give empty lists.
                    callback.onSuccess(dishes,categories);


                } catch (JSONException e) {
                    Log.e("Error en parseo",e.toString());
                    // A malformed body is reported with a null message, whereas server failures
                    // below pass the handler's response text.
                    callback.onFailure(null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {
                // Server-side failures and missing connectivity are passed through unchanged,
                // without parsing.
                callback.onFailure(response);
            }

            @Override
            public void noConnect(String message) {
                callback.noConnect(message);
            }
        }, okHttpClient);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ciudadId",ciudadD);
            // The client id is sent as text, or as "" when no user is saved; a saved user with id
            // 42 sends "42".
            jsonObject.put("clienteId",(!user_set.equals(""))?Integer.toString(user.getId()):"");
            jsonObject.put("oper","Consultar");
            Log.i("MABRACA JSON",jsonObject.toString());
            // Runs only if every put succeeded; a JSONException while building the body skips
            // execute, so the callback is never invoked.
            httpHandler.execute(url,jsonObject.toString(),"post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the favourite identified by detalleId for the saved user and passes the server's "M"
     * message to callback.onSuccess. The body mirrors the load request but carries
     * productoDetalleId and oper "Eliminar".
     */
    public void deleteFavoritos(String detalleId, Callbacks.Callback<String> callback, Activity activity){
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(activity);
        OkHttpClient okHttpClient = new HttpClientSSL().init(sslContext,contextSSL);
        final SharedPreferences prefs = activity.getSharedPreferences("info", 0);
        final SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String user_set = prefs.getString("user", "");
        UserModel user = gson.fromJson(user_set,UserModel.class);

        httpHandler = new DoCahsOutCashtHttpHandler(new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without an "M" string throws here and is reported as
                    // onFailure(null).
                    String mensaje = jsonObject.getString("M");
                    callback.onSuccess(mensaje);

                } catch (JSONException e) {
                    Log.e("Error en parseo",e.toString());
                    callback.onFailure(null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {
                callback.onFailure(response);
            }

            @Override
            public void noConnect(String message) {
                callback.noConnect(message);
            }
        }, okHttpClient);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productoDetalleId",detalleId);
            // Same rule as in loading: the saved user's id as text, or "" when no user JSON is
            // stored.
            jsonObject.put("clienteId",(!user_set.equals(""))?Integer.toString(user.getId()):"");
            jsonObject.put("oper","Eliminar");
            Log.i("MABRACA JSON",jsonObject.toString());
            // As with loading, an error while building the body means no request and no callback.
            httpHandler.execute(url,jsonObject.toString(),"post");
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}

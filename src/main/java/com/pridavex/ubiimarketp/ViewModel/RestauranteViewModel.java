/*
 * Queries the merchants available in a city for a delivery method and returns them together with
 * their categories. One overload posts a plain listing request to "/Comercios", and the other
 * filters by a searched product name through "/BusquedaAvanzada". Both build an HTTPS OkHttpClient
 * from the activity and read the saved user and "tipoComercioId" from the "info" preferences. They
 * post a body with oper "Comercios" and parse the "comercios" and "clasificaciones" arrays into
 * RestaurantModel and Category lists. They differ in the productoNombre field, in the endpoint,
 * and in how server failures are reported. httpHandler is replaced on every call.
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
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.Model.UserModel;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestauranteViewModel extends ViewModel {

    /**
     * Reassigned by each loadRestaurants call, so it holds only the handler of the latest request.
     */
    private DoCahsOutCashtHttpHandler httpHandler;

    /**
     * Used only by the overload without productoBuscado; the search overload posts to its own
     * path.
     */
    private String urlLogin = "/Comercios";

    /**
     * Fetches the merchants for ciudadId and deliveryMethod, narrowed by the merchant-type id
     * saved under "tipoComercioId" ("" when none is saved). The merchant list and category list
     * reach callback.onSuccess together.
     */
    public void loadRestaurants(String ciudadId, String deliveryMethod, Callbacks.Callback2<List<RestaurantModel>, ArrayList<Category>> callback, Activity activity){
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(activity);
        OkHttpClient okHttpClient = new HttpClientSSL().init(sslContext,contextSSL);
        final SharedPreferences prefs = activity.getSharedPreferences("info", 0);
        final SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String user_set = prefs.getString("user", "");
        // Gson yields null when no user JSON is saved, so the clienteId expression below reads
        // user only when user_set is non-empty.
        UserModel user = gson.fromJson(user_set,UserModel.class);
        // Read once when the call starts, so a value saved later affects only later calls.
        String id = prefs.getString("tipoComercioId","");

        httpHandler = new DoCahsOutCashtHttpHandler(new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.i("MABRACA",response);
                    // Every merchant must carry all the keys read in this loop; one missing key
                    // fails the whole response with the JSONException message.
                    JSONArray comercios = jsonObject.getJSONArray("comercios");
                    List<RestaurantModel> restaurants = new ArrayList<>();

                    for (int i=0; i<comercios.length(); i++){
                        JSONObject comercio = comercios.getJSONObject(i);
                        RestaurantModel restaurant = new RestaurantModel();
                        restaurant.setId(comercio.getInt("comercioId"));
                        restaurant.setName(comercio.getString("nombre"));
                        restaurant.setRating(comercio.getString("rating"));
                        restaurant.setType(comercio.getString("clasificacionComercioDescripcion"));
                        restaurant.setCostoPromedio(comercio.getString("costoPromedio"));
                        restaurant.setTiempoPromerdio(comercio.getString("tiempoPromedio"));
                        restaurant.setImage_drawable(comercio.getString("resFotoUrl"));
                        // estaAbierto is read with getInt, so a numeric value (or numeric string)
                        // is required and a boolean throws.
                        restaurant.setEstaAbierto(comercio.getInt("estaAbierto")); 
                        restaurant.setHorario(comercio.getString("horario"));
                        restaurant.setDiasAbiertos(comercio.getString("diasAbiertos"));
                        restaurants.add(restaurant);
                    }
                    // Categories are parsed only after every merchant succeeded, and this array
                    // must exist even when "comercios" is empty.
                    ArrayList<Category> categorias_comercios = new ArrayList<>();
                            JSONArray clasificaciones = jsonObject.getJSONArray("clasificaciones");//CATEGORIAS
                            for (int i = 0; i < clasificaciones.length(); i++) {
                                JSONObject categoria = clasificaciones.getJSONObject(i);
                                Category nuevacat = new Category();
                                nuevacat.setCategory(categoria.getString("clasificacionDescripcion"));
                                nuevacat.setImage_url(categoria.getString("clasifFotoURL"));
                                nuevacat.setId(categoria.getInt("clasificacionId"));
                                categorias_comercios.add(nuevacat);
                            }

                    // Empty arrays produce empty lists and still count as success.
                    callback.onSuccess(restaurants,categorias_comercios);
                    
                } catch (JSONException e) {
                    // A parse error here is logged and reported through callback.onFailure.
                    e.printStackTrace();
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String response) {
                // Unlike the search overload, this passes the failure body on without parsing it.
                callback.onFailure(response);
            }

            @Override
            public void noConnect(String message) {
                callback.noConnect(message);
            }
        }, okHttpClient);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ciudadId",ciudadId);
            jsonObject.put("deliveryId",deliveryMethod);
            // The saved user's id is sent as text, or "" when no user is stored; user is
            // dereferenced only in the first case.
            jsonObject.put("clienteId",(!user_set.equals(""))?Integer.toString(user.getId()):"");
            jsonObject.put("tipoComercioId",id);
            jsonObject.put("oper","Comercios");
            Log.i("MABRACA JSON",jsonObject.toString());
            // Runs only if every put succeeded; otherwise nothing is sent and the callback never
            // fires.
            httpHandler.execute(urlLogin,jsonObject.toString(),"post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Search variant that sends the same request plus productoNombre to "/BusquedaAvanzada".
     * Success parsing matches the other overload, but failure bodies are unwrapped to the server's
     * "M" message when possible.
     */
    public void loadRestaurants(String ciudadId, String deliveryMethod, String productoBuscado, Callbacks.Callback2<List<RestaurantModel>, ArrayList<Category>> callback, Activity activity){
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(activity);
        OkHttpClient okHttpClient = new HttpClientSSL().init(sslContext,contextSSL);
        final SharedPreferences prefs = activity.getSharedPreferences("info", 0);
        final SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String user_set = prefs.getString("user", "");
        UserModel user = gson.fromJson(user_set,UserModel.class);
        String id = prefs.getString("tipoComercioId","");


        // Built per call like the other overload, and the reference replaces any earlier handler.
        httpHandler = new DoCahsOutCashtHttpHandler(new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.i("MABRACA",response);
                    // Same requirement as the plain listing: any missing merchant key fails the
                    // response and reports the JSONException message.
                    JSONArray comercios = jsonObject.getJSONArray("comercios");
                    List<RestaurantModel> restaurants = new ArrayList<>();

                    for (int i=0; i<comercios.length(); i++){
                        JSONObject comercio = comercios.getJSONObject(i);
                        RestaurantModel restaurant = new RestaurantModel();
                        restaurant.setId(comercio.getInt("comercioId"));
                        restaurant.setName(comercio.getString("nombre"));//nombre del comercio
                        restaurant.setRating(comercio.getString("rating"));
                        restaurant.setType(comercio.getString("clasificacionComercioDescripcion"));
                        restaurant.setCostoPromedio(comercio.getString("costoPromedio"));//valor cP.
                        restaurant.setTiempoPromerdio(comercio.getString("tiempoPromedio"));
                        restaurant.setImage_drawable(comercio.getString("resFotoUrl"));
                        restaurant.setEstaAbierto(comercio.getInt("estaAbierto"));
                        restaurant.setHorario(comercio.getString("horario"));
                        restaurant.setDiasAbiertos(comercio.getString("diasAbiertos"));
                        restaurants.add(restaurant);
                    }
                    ArrayList<Category> categorias_comercios = new ArrayList<>();
                    JSONArray clasificaciones = jsonObject.getJSONArray("clasificaciones");//CATEGORIAS
                    for (int i = 0; i < clasificaciones.length(); i++) {
                        JSONObject categoria = clasificaciones.getJSONObject(i);
                        Category nuevacat = new Category();
                        nuevacat.setCategory(categoria.getString("clasificacionDescripcion"));
                        nuevacat.setImage_url(categoria.getString("clasifFotoURL"));
                        nuevacat.setId(categoria.getInt("clasificacionId"));
                        categorias_comercios.add(nuevacat);
                    }

                    // Delivers merchants and categories together, and empty results still count as
                    // success.
                    callback.onSuccess(restaurants,categorias_comercios);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error passes the exception message, not the raw body.
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String response) {
                // A failure body such as {"M":"text"} makes the callback receive "text".
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String mensaje = jsonObject.getString("M");
                    callback.onFailure(mensaje);

                } catch (JSONException e) {
                    // If the failure body is not JSON with an "M" string, this line is logged
                    // and the callback receives the raw body.
                    Log.e("Error","al parsear la consulta");
                    callback.onFailure(response);
                }
            }

            @Override
            public void noConnect(String message) {
                // Connection problems are forwarded unchanged.
                callback.noConnect(message);
            }
        }, okHttpClient);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ciudadId",ciudadId);
            jsonObject.put("deliveryId",deliveryMethod);
            jsonObject.put("clienteId",(!user_set.equals(""))?Integer.toString(user.getId()):"");
            // Same saved merchant-type id as the plain listing, or "" when none is stored.
            jsonObject.put("tipoComercioId",id);
            // The search term is sent as given; with org.json, putting null removes the key
            // instead of sending it.
            jsonObject.put("productoNombre",productoBuscado);
            jsonObject.put("oper","Comercios");
            Log.i("MABRACA JSON",jsonObject.toString());
            // Posts to a literal path rather than the urlLogin field, and the oper value stays
            // "Comercios".
            httpHandler.execute("/BusquedaAvanzada",jsonObject.toString(),"post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

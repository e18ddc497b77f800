/*
 * Fetches the dashboard data for a city and delivery option and turns the reply into lists of
 * restaurants, advertisements and categories. It builds an SSL-configured OkHttp client from the
 * activity and reads the cached user from the "info" preferences. It then posts a JSON request to
 * the "/Comercios" path through the handler. Parsing runs in the handler's success callback, which
 * also refreshes the stored user's USD and VES balances when a user is cached, then hands five
 * results to the caller's callback. Parse errors go to the caller's failure method, and the
 * handler's own failure and no-connection reports are forwarded unchanged.
 */
package com.pridavex.ubiimarketp.ViewModel;

import android.app.Activity;
import android.content.Context;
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
import com.pridavex.ubiimarketp.Model.PublicidadModel;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.Model.UserModel;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call to loadRestaurants replaces httpHandler with a fresh handler bound to that call's
 * callback, client and preferences.
 */
public class DashboardViewModel extends ViewModel {

    /**
     * Relative path sent with every request from this view model.
     */
    private String url = "/Comercios";
    private DoCahsOutCashtHttpHandler httpHandler;

    public void loadRestaurants(String paramCiudad, String deliveryId,
                              Callbacks.Callback4<List<RestaurantModel>, ArrayList<PublicidadModel>, List<Category>, ArrayList<PublicidadModel>, String> callback, Activity mActivity) {

        // Inicialización de contexto SSL y cliente HTTP
        ContextSSL contextSSl = new ContextSSL();
        SSLContext sslContext = contextSSl.context(mActivity);

        HttpClientSSL httpClientSSL = new HttpClientSSL();
        // A new SSL context and OkHttp client are built on every call rather than reused.
        OkHttpClient httpClient = httpClientSSL.init(sslContext, contextSSl);

        // Obtener datos de SharedPreferences
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("info", Context.MODE_PRIVATE);
        // The editor is created here but used only inside the success callback, to write the user
        // back with updated balances.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String userJson = sharedPreferences.getString("user", "");
        // With no stored user, userJson is "" and Gson returns null, so every later use of user is
        // guarded by the same userJson emptiness check.
        UserModel user = gson.fromJson(userJson, UserModel.class);


        // Crear el manejador HTTP
        httpHandler =   new DoCahsOutCashtHttpHandler(
                new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {

                        JSONObject mJsonObject = null;

                        try {
                            // getJSONArray, getString and getInt throw JSONException when a key is
                            // missing or has the wrong type, so one bad field aborts the whole
                            // parse and reports failure.
                            mJsonObject = new JSONObject(response);
                            Log.i("MABRACA RESPUESTA", response);

                            ArrayList<PublicidadModel> publicidadSuperior = new ArrayList<>();

                            // Top banners keep only an image URL and a business id.
                            JSONArray responsePromocion = mJsonObject.getJSONArray("PublicidadPrincipal");

                            for (int i = 0; i < responsePromocion.length(); i++) {
                                JSONObject promociones  = responsePromocion.getJSONObject(i);
                                PublicidadModel pAux = new PublicidadModel();

                                pAux.setUrlImagen(promociones.getString("publicidadFotoUrl"));
                                pAux.setId(promociones.getString("comercioId"));

                                publicidadSuperior.add(pAux);
                            }

                            // Passed through untouched as the fifth callback argument.
                            String iconVerMas = mJsonObject.getString("iconVermas");


                            ArrayList<PublicidadModel> publicidadCategoria = new ArrayList<>();

                            // Secondary advertisements carry an icon URL and a message in addition
                            // to the image and id.
                            JSONArray responsePromocionListVertical = mJsonObject.getJSONArray("PublicidadSecundaria");

                            for (int i = 0; i < responsePromocionListVertical.length(); i++) {

                                JSONObject promociones  = responsePromocionListVertical.getJSONObject(i);
                                PublicidadModel mPublicidad = new PublicidadModel();

                                mPublicidad.setUrlImagen(promociones.getString("publicidadFotoUrl"));
                                mPublicidad.setId(promociones.getString("comercioId"));
                                mPublicidad.setPublicidadIconoUrl(promociones.getString("publicidadIconoUrl"));
                                mPublicidad.setPublicidadMensaje(promociones.getString("publicidadMensaje"));

                                publicidadCategoria.add(mPublicidad);
                            }


                            List<RestaurantModel> restaurantsArray = new ArrayList<>();
                            // The restaurant list is built from the footer advertisements, one
                            // restaurant per entry, in server order.
                            JSONArray responsePublicidad = mJsonObject.getJSONArray("publicidadFooter");

                            Log.e("Publicidad","Footer es "+ responsePublicidad.toString());

                            for (int i = 0; i < responsePublicidad.length(); i++) {
                                JSONObject publicidades = responsePublicidad.getJSONObject(i);
                                RestaurantModel restaurant = new RestaurantModel();

                                // comercioId is read as an int here, while the advertisement loops
                                // above read the same key as a string.
                                restaurant.setId(publicidades.getInt("comercioId"));
                                restaurant.setName(publicidades.getString("publicidadNombre"));
                                restaurant.setImage_drawable(publicidades.getString("publicidadFotoUrl"));
                                restaurant.setRating(publicidades.getString("rating"));
                                restaurant.setType(publicidades.getString("clasificacionComercioDescripcion"));
                                restaurant.setCostoPromedio(publicidades.getString("costoPromedio"));
                                restaurant.setTiempoPromerdio(publicidades.getString("tiempoPromedio"));
                                restaurant.setTituloPublicidad(publicidades.getString("publicidadTitulo"));
                                // The order arrives as text and is converted with
                                // Integer.parseInt, so "3" gives 3. Non-numeric text throws
                                // NumberFormatException, which the JSONException handler below
                                // does not catch.
                                restaurant.setPublicidadOrden(Integer.parseInt(publicidades.getString("publicidadOrden")));
                                restaurant.setEstaAbierto(publicidades.getInt("estaAbierto"));
                                restaurant.setHorario(publicidades.getString("horario"));
                                restaurant.setDiasAbiertos(publicidades.getString("diasAbiertos"));
                                restaurant.setTipoComercio(publicidades.getString("tipoComercioId"));

                                restaurantsArray.add(restaurant);
                            }

                            List<Category> categoryList = new ArrayList<>();

                            // Business types become categories, with tipoComercioStatus stored as
                            // the availability flag.
                            JSONArray responseCategory = mJsonObject.getJSONArray("tipoComercios");

                            for (int i = 0; i < responseCategory.length(); i++) {

                                JSONObject category      = responseCategory.getJSONObject(i);
                                Category   categoryData  = new Category();

                                categoryData.setCategory(category.getString("tipoComercioNombre"));
                                categoryData.setImage_url(category.getString("tipoComercioURL"));
                                categoryData.setId(category.getInt("tipoComercioId"));
                                categoryData.setDisponible(category.getInt("tipoComercioStatus"));

                                categoryList.add(categoryData);
                            }


                            String saldo = "";
                            // The balance is read only when a user was cached. In that case a
                            // missing "Balance" object makes the whole parse fail, even though the
                            // lists were already built.
                            if(!userJson.equals("")) {
                                JSONObject balance = mJsonObject.getJSONObject("Balance");
                                saldo = balance.getString("balanceSaldoUSD");
                                user.setSaldo(saldo);
                                user.setSaldoBs(balance.getString("balanceSaldoVES"));
                                editor.putString("user",gson.toJson(user));
                                // commit writes synchronously, so the updated user is stored
                                // before the callback runs.
                                editor.commit();
                            }

                            // The argument order differs from the parse order: restaurants,
                            // secondary ads, categories, top banners, then the icon string.
                            callback.onSuccess(restaurantsArray,publicidadCategoria,categoryList,publicidadSuperior,iconVerMas);

                        } catch (JSONException e) {
                            Log.e("Error en parseo", e.toString());
                            // Parse failures carry a null message, whereas handler failures below
                            // pass the handler's own text.
                            callback.onFailure(null);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.onFailure(errorMessage);
                    }

                    @Override
                    public void noConnect(String errorMessage) {
                        callback.noConnect(errorMessage);
                    }
                }, httpClient);

        // Parámetros de JSON que se envían en la solicitud
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ciudadId", paramCiudad);
            jsonObject.put("deliveryId", deliveryId);
            // A guest sends an empty clienteId; a cached user with id 42 sends "42".
            jsonObject.put("clienteId", !userJson.equals("") ? Integer.toString(user.getId()) : "");
            // The operation name, version and app type are fixed values sent with every dashboard
            // request.
            jsonObject.put("oper", "Dashboard");
            jsonObject.put("version", "2.0.8");
            jsonObject.put("tipoApp", "1");
            Log.i("MABRACA JSON", jsonObject.toString());
            // The request is sent only after the handler holds its callback, so the reply is
            // always parsed by the code above. If building the JSON throws, nothing is sent and
            // the caller's callback is never called.
            httpHandler.execute(url, jsonObject.toString(), "post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

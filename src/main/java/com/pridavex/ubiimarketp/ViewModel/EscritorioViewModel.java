/*
 * Loads the businesses, promotional products and product classifications for the business type
 * saved in the "info" preferences. It builds an SSL-configured OkHttp client from the activity and
 * reads the cached user and "tipoComercioId" from preferences. It then posts an "oper" "Comercios"
 * request to the "/Comercios" path. The handler's success callback parses "comercios" into
 * restaurants. It parses "promociones" into product entries whose extras are split into required
 * and optional child lists, and "clasificaciones" into categories. For a cached user it stores the
 * refreshed USD balance, then delivers four lists to the caller; the advertisement list is always
 * empty. JSON errors go to the caller's failure method, and the handler's failure and
 * no-connection reports are forwarded unchanged.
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
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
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
 * Each call to loadRestaurants replaces httpHandler with a fresh handler tied to that call's
 * callback and preferences.
 */
public class EscritorioViewModel extends ViewModel {

    private String url = "/Comercios";
    private DoCahsOutCashtHttpHandler httpHandler;

    public void loadRestaurants(String paramCiudad, String deliveryId,
                              Callbacks.Callback3<List<RestaurantModel>, List<MenuRestaurantExtras>, List<Category>, ArrayList<PublicidadModel>> callback, Activity mActivity) {

        // Inicialización de contexto SSL y cliente HTTP
        ContextSSL contextSSl = new ContextSSL();
        SSLContext sslContext = contextSSl.context(mActivity);

        HttpClientSSL httpClientSSL = new HttpClientSSL();
        // A new SSL context and client are built on every call.
        OkHttpClient httpClient = httpClientSSL.init(sslContext, contextSSl);

        // Obtener datos de SharedPreferences
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String userJson = sharedPreferences.getString("user", "");
        // With no stored user, userJson is "" and Gson yields null, so every use of user below
        // sits behind a userJson emptiness check.
        UserModel user = gson.fromJson(userJson, UserModel.class);

        // If no business type was saved, an empty string is sent as tipoComercioId.
        String mTipoComercioId = sharedPreferences.getString("tipoComercioId", "");

        // Crear el manejador HTTP
        httpHandler =   new DoCahsOutCashtHttpHandler(
                new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {

                        JSONObject mJsonObject = null;

                        try {

                            // Any missing key or wrong-typed field throws JSONException, which
                            // aborts the whole parse and reports failure with a null message.
                            mJsonObject = new JSONObject(response);
                            Log.i("MABRACA RESPUESTA", response);

                            // Each business keeps its image from "resFotoUrl" and its open flag as
                            // an int, in server order.
                            JSONArray responseComercios = mJsonObject.getJSONArray("comercios");
                            // La publicidad no se carga aquí; se entrega vacía
                            ArrayList<PublicidadModel> publicidadSuperior = new ArrayList<>();
                            List<RestaurantModel> listComercios = new ArrayList<>();

                            for (int i = 0; i < responseComercios.length(); i++) {
                                JSONObject comercios = responseComercios.getJSONObject(i);
                                RestaurantModel comercioAux = new RestaurantModel();

                                comercioAux.setId(comercios.getInt("comercioId"));
                                comercioAux.setName(comercios.getString("nombre"));
                                comercioAux.setRating(comercios.getString("rating"));
                                comercioAux.setType(comercios.getString("clasificacionComercioDescripcion"));
                                comercioAux.setCostoPromedio(comercios.getString("costoPromedio"));
                                comercioAux.setTiempoPromerdio(comercios.getString("tiempoPromedio"));
                                comercioAux.setImage_drawable(comercios.getString("resFotoUrl"));
                                comercioAux.setEstaAbierto(comercios.getInt("estaAbierto"));
                                comercioAux.setHorario(comercios.getString("horario"));
                                comercioAux.setDiasAbiertos(comercios.getString("diasAbiertos"));

                                listComercios.add(comercioAux);
                            }


                            //PROMOCIONES
                            JSONArray responsePromocion = mJsonObject.getJSONArray("promociones");

                            List<MenuRestaurantExtras> listPromocion = new ArrayList<>();

                            // Each promotion becomes a product entry with an empty total amount
                            // and esPromo set to 0, plus its own required and optional extras.
                            for (int i = 0; i < responsePromocion.length(); i++) {
                                JSONObject promociones  = responsePromocion.getJSONObject(i);
                                MenuRestaurantExtras aux = new MenuRestaurantExtras();

                                aux.setId(promociones.getInt("productoId"));
                                aux.setIdDetalle(promociones.getInt("productoDetalleId"));
                                aux.setName(promociones.getString("productoNombre"));
                                aux.setMonto(promociones.getString("productoPrecioUSD"));
                                aux.setMontoTotal("");
                                aux.setClasificacionId(promociones.getInt("clasificacionId"));
                                aux.setClasificacionTipo(promociones.getString("clasificacionDescripcion"));
                                aux.setClasificacion(promociones.getString("clasificacionTipo"));
                                aux.setDescripcion(promociones.getString("productoDescripcion"));
                                aux.setComercioId(promociones.getString("comercioId"));
                                aux.setImage(promociones.getString("productoDetalleImagen"));
                                aux.setEsPromo(0);

                                //EXTRAS DE PROMOCION
                                JSONArray responsePromocionExtras = promociones.getJSONArray("extras");
                                ArrayList<MenuRestaurantExtras> mChildObligatorios = new ArrayList<>();
                                ArrayList<MenuRestaurantExtras> mChildOpcionales = new ArrayList<>();

                                for (int j = 0; j < responsePromocionExtras.length(); j++) {
                                     JSONObject promocionesExtras = responsePromocionExtras.getJSONObject(j);
                                     MenuRestaurantExtras child = new MenuRestaurantExtras();

                                     child.setId(promocionesExtras.getInt("productoId"));
                                     child.setName(promocionesExtras.getString("productoNombre"));
                                     child.setDescripcion(promocionesExtras.getString("productoDescripcion"));
                                     // The detail id, classification type and price of each extra
                                     // come from the parent promotion, not from the extra itself.
                                     // So all extras of one promotion share those three values.
                                     child.setIdDetalle(promociones.getInt("productoDetalleId"));
                                     // Each extra starts with empty nested lists and quantity 0.
                                     // Its maximum and original quantity both come from
                                     // productoCantidad, so a count of 2 gives max 2, original 2
                                     // and chosen 0.
                                     child.setChild(new ArrayList<>());
                                     child.setChildObligatorios(new ArrayList<>());
                                     child.setQuantity(0);
                                     child.setQuantityMax(promocionesExtras.getInt("productoCantidad"));
                                     child.setQuantityOriginal(promocionesExtras.getInt("productoCantidad"));
                                     child.setFranquiciaID(promocionesExtras.getInt("franquiciaId"));
                                     // The extra id repeats the extra's productoId, which was also
                                     // stored as its plain id two lines above.
                                     child.setExtraID(promocionesExtras.getInt("productoId"));
                                     child.setPreguntaID(promocionesExtras.getInt("clasificacionId"));
                                     child.setExtraPregunta(promocionesExtras.getString("pregunta"));
                                     child.setClasificacionTipo(promocionesExtras.getString("clasificacionDescripcion"));
                                     child.setClasificacion(promociones.getString("clasificacionTipo"));
                                     child.setMonto(promociones.getString("productoPrecioUSD"));

                                     // Only obligatorio equal to 1 marks an extra as required; any
                                     // other value, such as 0 or 2, puts it in the optional list.
                                     if(promocionesExtras.getInt("obligatorio") == 1){
                                         mChildObligatorios.add(child);
                                     }else{
                                         mChildOpcionales.add(child);
                                     }
                                }

                                // Required extras go to childObligatorios and optional ones to
                                // child, keeping server order within each list.
                                aux.setChildObligatorios(mChildObligatorios);
                                aux.setChild(mChildOpcionales);

                                //AÑADIO // PROMOCION
                                listPromocion.add(aux);
                            }



                            //CLASIFICACION
                            List<Category> categoryList = new ArrayList<>();

                            // Classifications become categories with a description, a photo URL
                            // and an int id, but no availability flag.
                            JSONArray responseCategory = mJsonObject.getJSONArray("clasificaciones");

                            for (int i = 0; i < responseCategory.length(); i++) {

                                JSONObject category      = responseCategory.getJSONObject(i);
                                Category   categoryData  = new Category();

                                categoryData.setCategory(category.getString("clasificacionDescripcion"));
                                categoryData.setImage_url(category.getString("clasifFotoURL"));
                                categoryData.setId(category.getInt("clasificacionId"));

                                categoryList.add(categoryData);
                            }



                            //BALANCE
                            String saldo = "";
                            // Only the USD balance is refreshed here; the stored bolívar balance
                            // is left as it was. A cached user with no "Balance" object in the
                            // reply makes the whole parse fail.
                            if(!userJson.equals("")) {
                                JSONObject balance = mJsonObject.getJSONObject("Balance");
                                saldo = balance.getString("balanceSaldoUSD");
                                user.setSaldo(saldo);
                                editor.putString("user",gson.toJson(user));
                                // commit writes synchronously, so the updated user is saved before
                                // the callback fires.
                                editor.commit();
                            }


                            // The callback receives businesses, promotions, categories and the
                            // always-empty advertisement list, in that order.
                            callback.onSuccess(listComercios,listPromocion, categoryList, publicidadSuperior);

                        } catch (JSONException e) {
                            Log.e("Error en parseo", e.toString());
                            // A null message marks a parse failure, unlike the handler failures
                            // below, which carry the handler's text.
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
            // A guest sends an empty clienteId, while a cached user with id 7 sends "7".
            jsonObject.put("clienteId", !userJson.equals("") ? Integer.toString(user.getId()) : "");
            jsonObject.put("tipoComercioId", mTipoComercioId);
            // Unlike the dashboard request, this one sends no version or app-type fields.
            jsonObject.put("oper", "Comercios");

            Log.i("MABRACA JSON", jsonObject.toString());

            // The request goes out only after the handler is built with its parsing callback. If
            // building the JSON throws, nothing is sent and the caller is never notified.
            httpHandler.execute(url, jsonObject.toString(), "post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

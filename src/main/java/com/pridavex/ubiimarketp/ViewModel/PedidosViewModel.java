/*
 * Loads one page of a client's order history from "/MisPedidos" and turns each order, with its
 * products and their extras, into DeliveryModel, DishModel and ExtrasModel objects.
 * loadPedidosClientes builds an HTTPS OkHttpClient from the activity, posts the client id and a
 * counter, and parses the reply inside a RequestCallback. A fully parsed page is sorted by
 * DeliveryModel's natural ordering before it goes to the UICallback. The server's "hayMas" flag is
 * stored so that callers can ask lastPage() before requesting more.
 */
package com.pridavex.ubiimarketp.ViewModel;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.Interfaz.UICallback;
import com.pridavex.ubiimarketp.Model.DeliveryModel;
import com.pridavex.ubiimarketp.Model.DishModel;
import com.pridavex.ubiimarketp.Model.ExtrasModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosViewModel extends ViewModel {

    private static final String resource = "/MisPedidos";

    /**
     * Starts false and changes only after a page parses completely, so a failed page leaves the
     * value from the previous page.
     */
    private boolean isLastPage = false;
    /**
     * Parses each order's "fecha" with the default locale and time zone; a value in another layout
     * throws ParseException and fails the whole page.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private DoCahsOutCashtHttpHandler httpHandler;

    /**
     * Reports the flag from the most recent fully parsed page, and returns false before any load
     * has finished.
     */
    public boolean lastPage(){
        return isLastPage;
    }

    /**
     * contador is posted as a decimal string (2 becomes "2") and id as clienteId. The sorted
     * orders go to callback.onSuccess, and a JSON or date parse error goes to callback.onFailure
     * with the exception text.
     */
    public void loadPedidosClientes(
            int contador, UICallback<ArrayList<DeliveryModel>> callback, String id, Activity activity){

        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(activity);
        OkHttpClient okHttpClient = new HttpClientSSL().init(sslContext,contextSSL);

        httpHandler = new DoCahsOutCashtHttpHandler(new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // Declared outside the try so the sort and onSuccess below can use it; any parse
                // failure returns before they run.
                ArrayList<DeliveryModel> deliveries = new ArrayList<>();
                try {
                    Log.i("PEDIDOS",response);
                    JSONObject object = new JSONObject(response);
                    JSONArray pedidos = object.getJSONArray("pedidos");
                    for (int i=0; i<pedidos.length(); i++){
                        JSONObject pedido = pedidos.getJSONObject(i);
                        DeliveryModel deliveryModel = new DeliveryModel();
                        deliveryModel.setId(pedido.getInt("pedidoId"));
                        deliveryModel.setOrdenNro(pedido.getString("codigoPedido"));
                        deliveryModel.setImpuesto(pedido.getString("pedidoImpuesto"));
                        deliveryModel.setShipping(pedido.getString("pedidoEnvio"));
                        deliveryModel.setSubtotal(pedido.getString("subtotal"));

                        deliveryModel.setClient_id(pedido.getInt("clienteId"));
                        // Only the total is trimmed; the other text fields are stored exactly as
                        // received.
                        deliveryModel.setTotal(pedido.getString("total").trim());
                        deliveryModel.setName(pedido.getString("nombre"));//nombre del comercio
                        deliveryModel.setDelivered(pedido.getInt("status"));
                        deliveryModel.setPropina(pedido.getString("propina"));//valor propina
                        deliveryModel.setServicioUbii(pedido.getString("servicioUbii"));//valor servicio ubii
                        deliveryModel.setBalance(pedido.getString("balanceSaldo"));
                        deliveryModel.setTipoPago(pedido.getString("tipoPago"));
                        deliveryModel.setCorreoDestino(pedido.getString("correoDestino"));
                        deliveryModel.setImageStatus(pedido.getString("statusImagen"));
                        deliveryModel.setStatusNombre(pedido.getString("statusNombre"));
                        deliveryModel.setEsPromo(0);
                        deliveryModel.setDate(sdf.parse(pedido.getString("fecha")));
                        deliveryModel.setImageResource(pedido.getString("resFotoUrl"));
                        deliveryModel.setCalificacion(pedido.getString("calificacion"));
                        deliveryModel.setDeliveryMethod(pedido.getString("deliveryId"));

                        deliveryModel.setDireccion(pedido.getString("direccion"));
                        deliveryModel.setValorCupon(pedido.getString("cuponValor"));
                        deliveryModel.setNombreCupon(pedido.getString("cuponNombre"));
                        deliveryModel.setTiempoEstimado(pedido.getString("tiempo"));


                        // Each product and each of its extras must have every key read here, or
                        // the whole page fails.
                        JSONArray productos = pedido.getJSONArray("productos");
                        List<DishModel> dishes = new ArrayList<>();

                        for (int j=0; j<productos.length(); j++){
                            JSONObject producto = productos.getJSONObject(j);
                            DishModel dish = new DishModel();
                            dish.setName(producto.getString("productoNombre"));
                            dish.setId(producto.getInt("productoId"));
                            dish.setPrice(producto.getString("productoPrecio"));
                            dish.setCantidad(producto.getString("cantidad"));
                            JSONArray extras = producto.getJSONArray("extras");
                            List<ExtrasModel> extrasModels = new ArrayList<>();
                            for (int k=0; k<extras.length(); k++){
                                JSONObject extra = extras.getJSONObject(k);
                                ExtrasModel extrasModel = new ExtrasModel();
                                extrasModel.setId(extra.getInt("extraId"));
                                extrasModel.setName(extra.getString("productoNombre"));
                                extrasModel.setDishId(extra.getInt("productoId"));
                                extrasModel.setPrice(extra.getString("productoPrecio"));
                                // cantidad arrives as a string and is converted with
                                // Integer.parseInt, so "3" becomes 3.
                                extrasModel.setQuantity(Integer.parseInt(extra.getString("cantidad")));
                                extrasModels.add(extrasModel);
                            }
                            dish.setExtrasList(extrasModels);
                            dishes.add(dish);
                        }
                        deliveryModel.setDishes(dishes);
                        deliveries.add(deliveryModel);
                    }
                    // hayMas true means the server has more orders; hayMas false sets isLastPage
                    // to true, so lastPage() then tells callers to stop paging.
                    isLastPage = !object.getBoolean("hayMas");
                    Log.i("PEDIDOS","onSuccess: "+isLastPage);
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    // The UI receives the exception's toString, which includes the exception class
                    // name, and no partial list is delivered.
                    callback.onFailure(e.toString());
                    return;
                }

                // The order comes from DeliveryModel's own compareTo. An exception above reports a
                // failure instead, so the sort and onSuccess run only when every order parsed.
                Collections.sort(deliveries);

                // Logging only; each date here is non-null because SimpleDateFormat.parse either
                // returns a Date or throws.
                for (DeliveryModel d : deliveries){
                    Log.i("DELIVERY","ordenado: status "+d.isDelivered()+", fecha: "+d.getDate().toString());
                }

                callback.onSuccess(deliveries);
            }

            @Override
            public void onFailure(String response) {
                // Server failures and connection problems are forwarded unchanged.
                callback.onFailure(response);
            }

            @Override
            public void noConnect(String message) {
                callback.noConnect(message);
            }
        }, okHttpClient);

        // A failed put is only printed, and the request below is still sent with whatever fields
        // were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clienteId",id);
            jsonObject.put("contador",Integer.toString(contador));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("MABRACA ","JSON "+jsonObject.toString());
        httpHandler.execute(resource,jsonObject.toString(),"post");

    }
}

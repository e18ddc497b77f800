/*
 * Holds the figures and reference data for an order being prepared: amounts in USD and VES,
 * identifiers, the client, coupon, addresses, products, promotions, payment types and countries.
 * It adds nothing but accessors to the base M and R strings, so any arithmetic, formatting or
 * consistency between the USD and VES figures happens in the code that fills or reads it. Each
 * amount is a String that nothing in this class parses or validates, so callers must convert it
 * before doing arithmetic.
 */
package com.pridavex.ubiimarketp.Api.Response;

import com.pridavex.ubiimarketp.Model.Paises;
import com.pridavex.ubiimarketp.ModelData.Client;
import com.pridavex.ubiimarketp.ModelData.CuponInfo;
import com.pridavex.ubiimarketp.ModelData.Direction;
import com.pridavex.ubiimarketp.ModelData.PayType;
import com.pridavex.ubiimarketp.ModelData.Product;
import com.pridavex.ubiimarketp.ModelData.Promotion;

import java.util.ArrayList;

public class OrderPrepareResponse extends BasicResponse {
   /**
    * Most amounts come as a USD field and a matching VES field, with the subtotals also in a
    * SinIVA form; each is set and read on its own, so one currency can be present while the other
    * is null.
    */
   private String subtotalUSD;
   private String pedidoImpuestoUSD;
   private String servicioUbiiUSD;
   private String pedidoImpuestoVES;
   private String servicioUbiiVES;
   private String subtotalUSDSinIVA;
   private String subtotalVESSinIVA;
   private String totalUSD;
   private String totalVES;
   /**
    * tiempo and propina have no currency pair, and this class gives no unit or currency for them.
    */
   private String tiempo;
   private String deliveryPrecioVES;
   private String deliveryPrecioUSD;
   private String gratisUSD;
   private String gratisVES;
   private String propina;
   private String subtotalVES;
   /**
    * The two pedidoId fields, deliveryId and franquiciaId are plain identifier strings; no method
    * here checks them against the lists below.
    */
   private String pedidoIdUSD;
   private String balanceSaldoUSD;
   private String balanceSaldoVES;
   private String deliveryId;
   private String pedidoIdVES;
   private String franquiciaId;
   /**
    * Object and list fields start null; a getter for an unset list returns null, not an empty
    * list, so callers must check before iterating.
    */
   private Client cliente;
   private CuponInfo cuponInfo;
  private ArrayList<Direction> direccionesCliente;
  private ArrayList<Product> productos;
   private ArrayList<Direction> direccionesFranquicias;
  private ArrayList<Promotion> promos;
   private ArrayList<PayType> tiposDePagos;
    private ArrayList<Paises> paises;

    /**
     * Explicit no-argument constructor that sets nothing, leaving every field null until a setter
     * runs.
     */
    public OrderPrepareResponse() {
    }

    public String getFranquiciaId() {

        return franquiciaId;
    }

    public void setFranquiciaId(String franquiciaId) {

        this.franquiciaId = franquiciaId;
    }

    /**
     * gratisUSD and gratisVES are two fields here, where OrdersResponse keeps a single gratis
     * string.
     */
    public String getGratisVES() {

        return gratisVES;
    }

    public void setGratisVES(String gratisVES) {

        this.gratisVES = gratisVES;
    }

    public String getDeliveryPrecioVES() {

        return deliveryPrecioVES;
    }

    public void setDeliveryPrecioVES(String deliveryPrecioVES) {

        this.deliveryPrecioVES = deliveryPrecioVES;
    }

    public String getPropina() {

        return propina;
    }

    public void setPropina(String propina) {

        this.propina = propina;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this response too.
     */
    public ArrayList<Direction> getDireccionesFranquicias() {

        return direccionesFranquicias;
    }

    /**
     * Stores the caller's list reference without copying; later changes to that list show through
     * here.
     */
    public void setDireccionesFranquicias(ArrayList<Direction> direccionesFranquicias) {

        this.direccionesFranquicias = direccionesFranquicias;
    }

    public String getPedidoIdUSD() {

        return pedidoIdUSD;
    }

    public void setPedidoIdUSD(String pedidoIdUSD) {

        this.pedidoIdUSD = pedidoIdUSD;
    }

    public String getBalanceSaldoUSD() {

        return balanceSaldoUSD;
    }

    public void setBalanceSaldoUSD(String balanceSaldoUSD) {

        this.balanceSaldoUSD = balanceSaldoUSD;
    }

    public String getDeliveryId() {

        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {

        this.deliveryId = deliveryId;
    }

    public String getPedidoImpuestoVES() {

        return pedidoImpuestoVES;
    }

    public void setPedidoImpuestoVES(String pedidoImpuestoVES) {

        this.pedidoImpuestoVES = pedidoImpuestoVES;
    }

    public String getSubtotalVES() {

        return subtotalVES;
    }

    public void setSubtotalVES(String subtotalVES) {

        this.subtotalVES = subtotalVES;
    }

    public String getTotalVES() {

        return totalVES;
    }

    public void setTotalVES(String totalVES) {

        this.totalVES = totalVES;
    }

    public String getServicioUbiiVES() {

        return servicioUbiiVES;
    }

    public void setServicioUbiiVES(String servicioUbiiVES) {

        this.servicioUbiiVES = servicioUbiiVES;
    }

    /**
     * productos and promos are independent lists; nothing here matches promotions to products.
     */
    public ArrayList<Product> getProductos() {

        return productos;
    }

    public void setProductos(ArrayList<Product> productos) {

        this.productos = productos;
    }

    public ArrayList<Promotion> getPromos() {

        return promos;
    }

    public void setPromos(ArrayList<Promotion> promos) {

        this.promos = promos;
    }

    /**
     * A single coupon object, null until setCuponInfo stores one.
     */
    public CuponInfo getCuponInfo() {

        return cuponInfo;
    }

    public void setCuponInfo(CuponInfo cuponInfo) {

        this.cuponInfo = cuponInfo;
    }

    /**
     * Client addresses and franchise addresses share the Direction type but are kept in two
     * separate lists.
     */
    public ArrayList<Direction> getDireccionesCliente() {

        return direccionesCliente;
    }

    public void setDireccionesCliente(ArrayList<Direction> direccionesCliente) {

        this.direccionesCliente = direccionesCliente;
    }

    public String getGratisUSD() {

        return gratisUSD;
    }

    public void setGratisUSD(String gratisUSD) {

        this.gratisUSD = gratisUSD;
    }

    public String getSubtotalVESSinIVA() {

        return subtotalVESSinIVA;
    }

    public void setSubtotalVESSinIVA(String subtotalVESSinIVA) {

        this.subtotalVESSinIVA = subtotalVESSinIVA;
    }

    /**
     * This class offers no currency filter for these, unlike MetodosPagoResponse, so callers must
     * split them by currency themselves.
     */
    public ArrayList<PayType> getTiposDePagos() {

        return tiposDePagos;
    }

    public void setTiposDePagos(ArrayList<PayType> tiposDePagos) {

        this.tiposDePagos = tiposDePagos;
    }

    public String getDeliveryPrecioUSD() {

        return deliveryPrecioUSD;
    }

    public void setDeliveryPrecioUSD(String deliveryPrecioUSD) {

        this.deliveryPrecioUSD = deliveryPrecioUSD;
    }

    public String getPedidoIdVES() {

        return pedidoIdVES;
    }

    public void setPedidoIdVES(String pedidoIdVES) {

        this.pedidoIdVES = pedidoIdVES;
    }

    public String getPedidoImpuestoUSD() {

        return pedidoImpuestoUSD;
    }

    public void setPedidoImpuestoUSD(String pedidoImpuestoUSD) {

        this.pedidoImpuestoUSD = pedidoImpuestoUSD;
    }

    /**
     * Returns the Client object by reference, not a copy.
     */
    public Client getCliente() {

        return cliente;
    }

    public void setCliente(Client cliente) {

        this.cliente = cliente;
    }

    public String getSubtotalUSD() {

        return subtotalUSD;
    }

    public void setSubtotalUSD(String subtotalUSD) {

        this.subtotalUSD = subtotalUSD;
    }

    public String getTiempo() {

        return tiempo;
    }

    public void setTiempo(String tiempo) {

        this.tiempo = tiempo;
    }

    public String getTotalUSD() {

        return totalUSD;
    }

    public void setTotalUSD(String totalUSD) {

        this.totalUSD = totalUSD;
    }

    public String getSubtotalUSDSinIVA() {

        return subtotalUSDSinIVA;
    }

    public void setSubtotalUSDSinIVA(String subtotalUSDSinIVA) {

        this.subtotalUSDSinIVA = subtotalUSDSinIVA;
    }

    public String getServicioUbiiUSD() {

        return servicioUbiiUSD;
    }

    public void setServicioUbiiUSD(String servicioUbiiUSD) {

        this.servicioUbiiUSD = servicioUbiiUSD;
    }

    /**
     * Together with balanceSaldoUSD, the balance is kept per currency as text, as in
     * SaldoBalanceResponse.
     */
    public String getBalanceSaldoVES() {

        return balanceSaldoVES;
    }

    public void setBalanceSaldoVES(String balanceSaldoVES) {

        this.balanceSaldoVES = balanceSaldoVES;
    }

    /**
     * paises is a field this type has and OrdersResponse lacks.
     */
    public ArrayList<Paises> getPaises() {

        return paises;
    }

    public void setPaises(ArrayList<Paises> paises) {

        this.paises = paises;
    }


}

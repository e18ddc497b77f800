/*
 * Gathers what is needed to prepare an order: delivery, city, merchant, client and address ids,
 * coupon, tip, the USD and VES order ids, payment type, destination email, whether to use balance,
 * franchise id, and the lists of products and promotions. Every scalar value, including the tip
 * and the balance flag, is kept as a string. The only constructor sets all fifteen fields, so no
 * empty instance can be created. Getters and setters then read or replace single fields.
 */
package com.pridavex.ubiimarketp.Api.Request;

import com.pridavex.ubiimarketp.ModelData.Product;
import com.pridavex.ubiimarketp.ModelData.Promotion;

import java.util.ArrayList;

public class OrderPrepareRequest {
    private String deliveryId;
    private String ciudadId;
    private String comercioId;
    private String clienteId;
    private String direccionId;
    private String cupon;
    private String propina;
    private String pedidoIdUSD;
    private String pedidoIdVES;
    private ArrayList<Product> productos;
    private String tipoPago;
    private String correoDestino;
    private ArrayList<Promotion> promos;
    private String usarSaldo;
    private String franquiciaId;

    /**
     * The parameter order differs from the field order: usarSaldo comes right after pedidoIdVES,
     * followed by tipoPedido, franquiciaId and correoDestino, and the two lists come last. Because
     * thirteen of the parameters are strings, a misordered call still compiles.
     */
    public OrderPrepareRequest(String deliveryId, String ciudadId, String comercioId, String clienteId, String direccionId,
                               String cupon, String propina, String pedidoIdUSD, String pedidoIdVES, String usarSaldo,
                               String tipoPedido, String franquiciaId,String correoDestino, ArrayList<Product> productos, ArrayList<Promotion> promos ) {
        this.deliveryId = deliveryId;
        this.ciudadId = ciudadId;
        this.comercioId = comercioId;
        this.clienteId = clienteId;
        this.direccionId = direccionId;
        this.cupon = cupon;
        this.propina = propina;
        this.pedidoIdUSD = pedidoIdUSD;
        this.pedidoIdVES = pedidoIdVES;
        // The lists are stored by reference, not copied, so later changes the caller makes to them
        // are visible here. The getters hand back those same objects.
        this.productos = productos;
        // The parameter named tipoPedido fills the tipoPago field, which is the value getTipoPago
        // returns.
        this.tipoPago = tipoPedido;
        this.correoDestino = correoDestino;
        this.promos = promos;
        this.usarSaldo = usarSaldo;
        this.franquiciaId = franquiciaId;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getCiudadId() {
        return ciudadId;
    }

    public void setCiudadId(String ciudadId) {
        this.ciudadId = ciudadId;
    }

    public String getComercioId() {
        return comercioId;
    }

    public void setComercioId(String comercioId) {
        this.comercioId = comercioId;
    }

    public String getClienteId() {
        return clienteId;
    }

    public void setClienteId(String clienteId) {
        this.clienteId = clienteId;
    }

    public String getDireccionId() {
        return direccionId;
    }

    public void setDireccionId(String direccionId) {
        this.direccionId = direccionId;
    }

    public String getCupon() {
        return cupon;
    }

    public void setCupon(String cupon) {
        this.cupon = cupon;
    }

    /**
     * The tip is returned as the stored string; no numeric parsing happens here.
     */
    public String getPropina() {
        return propina;
    }

    public void setPropina(String propina) {
        this.propina = propina;
    }

    public String getPedidoIdUSD() {
        return pedidoIdUSD;
    }

    public void setPedidoIdUSD(String pedidoIdUSD) {
        this.pedidoIdUSD = pedidoIdUSD;
    }

    public String getPedidoIdVES() {
        return pedidoIdVES;
    }

    public void setPedidoIdVES(String pedidoIdVES) {
        this.pedidoIdVES = pedidoIdVES;
    }

    /**
     * Returned exactly as passed in; nothing here converts it to a boolean.
     */
    public String getUsarSaldo() {
        return usarSaldo;
    }

    public void setUsarSaldo(String usarSaldo) {
        this.usarSaldo = usarSaldo;
    }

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

    public String getTipoPago() {
        return tipoPago;
    }

    public void setTipoPago(String tipoPago) {
        this.tipoPago = tipoPago;
    }

    public String getFranquiciaId() {
        return franquiciaId;
    }

    public void setFranquiciaId(String franquiciaId) {
        this.franquiciaId = franquiciaId;
    }

    public String getCorreoDestino() {
        return correoDestino;
    }

    public void setCorreoDestino(String correoDestino) {
        this.correoDestino = correoDestino;
    }
}

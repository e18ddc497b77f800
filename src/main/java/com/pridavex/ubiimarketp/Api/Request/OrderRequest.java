/*
 * Holds an order's delivery, city, merchant, client and address ids, coupon, tip, USD and VES
 * order ids, and its product and promotion lists. Unlike OrderPrepareRequest, it has no payment
 * type, destination email, balance flag or franchise id fields. It can be built empty and filled
 * through setters, or set in one call through the eleven-argument constructor.
 */
package com.pridavex.ubiimarketp.Api.Request;

import com.pridavex.ubiimarketp.ModelData.Product;
import com.pridavex.ubiimarketp.ModelData.Promotion;

import java.util.ArrayList;

public class OrderRequest {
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
    private ArrayList<Promotion> promos;

    /**
     * Leaves every field null, including both lists, so code reading getProductos or getPromos
     * must allow for null until the setters run.
     */
    public OrderRequest() {
    }

    /**
     * The nine string arguments come first, in field order, followed by the product list and then
     * the promotion list; a string passed in the wrong slot still compiles.
     */
    public OrderRequest(String deliveryId, String ciudadId, String comercioId, String clienteId, String direccionId, String cupon, String propina, String pedidoIdUSD, String pedidoIdVES, ArrayList<Product> productos, ArrayList<Promotion> promos ) {
        this.deliveryId = deliveryId;
        this.ciudadId = ciudadId;
        this.comercioId = comercioId;
        this.clienteId = clienteId;
        this.direccionId = direccionId;
        this.cupon = cupon;
        this.propina = propina;
        this.pedidoIdUSD = pedidoIdUSD;
        this.pedidoIdVES = pedidoIdVES;
        // Both lists are kept by reference, so the caller and this object share them; getProductos
        // and getPromos return those same objects.
        this.productos = productos;
        this.promos = promos;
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
}

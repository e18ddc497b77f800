/*
 * Holds one product record with prices in USD and VES, classification, measurement unit, business
 * type and a list of extras, all as plain strings behind getters and setters. No method here
 * parses, converts or checks a value, so callers must parse numeric fields themselves and handle
 * null for any field never set.
 */
package com.pridavex.ubiimarketp.ModelData;

import java.util.ArrayList;

/**
 * Extras use Product, so each carries Product's own obligatorio flag and fits code that walks
 * Product extras.
 */
public class PromotionNew {
    private String productoDescripcion;
    /**
     * The four UnidadMedida fields start with a capital letter, unlike the rest, while their
     * getters and setters keep the usual camel-case names.
     */
    private String UnidadMedidaVenta;
    /**
     * Prices are kept as text in both currencies and are never compared or recalculated against
     * each other here.
     */
    private String productoPrecioUSD;
    private String productoNombre;
    private String productoId;
    private String clasificacionParentId;
    private String productoColor;
    private String productoDetalleId;
    private String tiempo;
    private String clasificacionId;
    private String UnidadMedidaDescripcion;
    private String productoDetalleImagen ;
    private String tipoComercioId ;
    private String tipoComercioNombre ;
    private String UnidadMedidaId;
    private String UnidadMedidaSiglas ;
    /**
     * Stored as given and null until setExtras is called; getExtras returns this same list object.
     */
    private ArrayList<Product> extras;
    private String productoPrecioVES;
    private String clasificacionDescripcion;
    private String clasificacionTipo;

    public String getProductoDescripcion() {
        return productoDescripcion;
    }

    public void setProductoDescripcion(String productoDescripcion) {
        this.productoDescripcion = productoDescripcion;
    }

    public String getClasificacionTipo() {
        return clasificacionTipo;
    }

    public void setClasificacionTipo(String clasificacionTipo) {
        this.clasificacionTipo = clasificacionTipo;
    }

    public String getUnidadMedidaVenta() {
        return UnidadMedidaVenta;
    }

    /**
     * Assigns without this. because the lowercase parameter name differs from the capitalised
     * field, so the parameter does not hide it.
     */
    public void setUnidadMedidaVenta(String unidadMedidaVenta) {
        UnidadMedidaVenta = unidadMedidaVenta;
    }

    public String getProductoPrecioUSD() {
        return productoPrecioUSD;
    }

    public void setProductoPrecioUSD(String productoPrecioUSD) {
        this.productoPrecioUSD = productoPrecioUSD;
    }

    public String getProductoNombre() {
        return productoNombre;
    }

    public void setProductoNombre(String productoNombre) {
        this.productoNombre = productoNombre;
    }

    public String getProductoId() {
        return productoId;
    }

    public void setProductoId(String productoId) {
        this.productoId = productoId;
    }

    public String getClasificacionParentId() {
        return clasificacionParentId;
    }

    public void setClasificacionParentId(String clasificacionParentId) {
        this.clasificacionParentId = clasificacionParentId;
    }

    public String getProductoColor() {
        return productoColor;
    }

    public void setProductoColor(String productoColor) {
        this.productoColor = productoColor;
    }

    public String getProductoDetalleId() {
        return productoDetalleId;
    }

    public void setProductoDetalleId(String productoDetalleId) {
        this.productoDetalleId = productoDetalleId;
    }

    public ArrayList<Product> getExtras() {
        return extras;
    }

    public void setExtras(ArrayList<Product> extras) {
        this.extras = extras;
    }

    public String getUnidadMedidaDescripcion() {
        return UnidadMedidaDescripcion;
    }

    /**
     * Same unqualified assignment as setUnidadMedidaVenta; renaming the parameter to match the
     * field would assign it to itself and leave the field unchanged.
     */
    public void setUnidadMedidaDescripcion(String unidadMedidaDescripcion) {
        UnidadMedidaDescripcion = unidadMedidaDescripcion;
    }

    public String getProductoDetalleImagen() {
        return productoDetalleImagen;
    }

    public void setProductoDetalleImagen(String productoDetalleImagen) {
        this.productoDetalleImagen = productoDetalleImagen;
    }

    public String getTipoComercioId() {
        return tipoComercioId;
    }

    public void setTipoComercioId(String tipoComercioId) {
        this.tipoComercioId = tipoComercioId;
    }

    public String getTipoComercioNombre() {
        return tipoComercioNombre;
    }

    public void setTipoComercioNombre(String tipoComercioNombre) {
        this.tipoComercioNombre = tipoComercioNombre;
    }

    public String getUnidadMedidaId() {
        return UnidadMedidaId;
    }

    /**
     * Relies on the same case difference between parameter and field as the other UnidadMedida
     * setters.
     */
    public void setUnidadMedidaId(String unidadMedidaId) {
        UnidadMedidaId = unidadMedidaId;
    }

    public String getClasificacionId() {
        return clasificacionId;
    }

    public void setClasificacionId(String clasificacionId) {
        this.clasificacionId = clasificacionId;
    }

    public String getTiempo() {
        return tiempo;
    }

    public void setTiempo(String tiempo) {
        this.tiempo = tiempo;
    }

    public String getUnidadMedidaSiglas() {
        return UnidadMedidaSiglas;
    }

    /**
     * Also assigns unqualified, so the parameter must keep its lowercase name for the field to
     * change.
     */
    public void setUnidadMedidaSiglas(String unidadMedidaSiglas) {
        UnidadMedidaSiglas = unidadMedidaSiglas;
    }

    public String getProductoPrecioVES() {
        return productoPrecioVES;
    }

    public void setProductoPrecioVES(String productoPrecioVES) {
        this.productoPrecioVES = productoPrecioVES;
    }

    public String getClasificacionDescripcion() {
        return clasificacionDescripcion;
    }

    public void setClasificacionDescripcion(String clasificacionDescripcion) {
        this.clasificacionDescripcion = clasificacionDescripcion;
    }
}

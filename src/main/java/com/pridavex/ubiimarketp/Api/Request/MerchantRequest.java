/*
 * Holds the five string values of a merchant request: delivery id, client id, city id, operation
 * code and merchant type id. Fill it through the five-argument constructor, or through the empty
 * constructor and setters; anything left unset is null.
 */
package com.pridavex.ubiimarketp.Api.Request;

public class MerchantRequest {
    private String deliveryId;
    private String clienteId;
    private String ciudadId;
    private String oper;
    private String tipoComercioId;

    public MerchantRequest() {
    }

    /**
     * The parameters are all strings, in the order deliveryId, clienteId, ciudadId, oper,
     * tipoComercioId, so the compiler cannot catch two ids passed in the wrong position.
     */
    public MerchantRequest(String deliveryId, String clienteId, String ciudadId, String oper, String tipoComercioId) {
        this.deliveryId = deliveryId;
        this.clienteId = clienteId;
        this.ciudadId = ciudadId;
        this.oper = oper;
        this.tipoComercioId = tipoComercioId;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getClienteId() {
        return clienteId;
    }

    public void setClienteId(String clienteId) {
        this.clienteId = clienteId;
    }

    public String getCiudadId() {
        return ciudadId;
    }

    public void setCiudadId(String ciudadId) {
        this.ciudadId = ciudadId;
    }

    public String getOper() {
        return oper;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }

    public String getTipoComercioId() {
        return tipoComercioId;
    }

    public void setTipoComercioId(String tipoComercioId) {
        this.tipoComercioId = tipoComercioId;
    }
}

/*
 * Holds three String values with getter and setter pairs that store and return them unchanged. No
 * value is parsed or validated, so any numeric use requires the caller to parse the text and
 * handle a null left by an unset field.
 */
package com.pridavex.ubiimarketp.ModelData;

public class Delivery {
    private String deliveryId,deliveryPrecioVES,tipoDelivery;

    public String getTipoDelivery() {
        return tipoDelivery;
    }

    public void setTipoDelivery(String tipoDelivery) {
        this.tipoDelivery = tipoDelivery;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getDeliveryPrecioVES() {
        return deliveryPrecioVES;
    }

    public void setDeliveryPrecioVES(String deliveryPrecioVES) {
        this.deliveryPrecioVES = deliveryPrecioVES;
    }
}

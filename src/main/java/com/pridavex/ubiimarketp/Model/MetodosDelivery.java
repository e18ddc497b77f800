/*
 * Pairs a delivery id with its delivery type as two mutable strings, both set by the only
 * constructor, so both values must be supplied up front.
 */
package com.pridavex.ubiimarketp.Model;

public class MetodosDelivery {

    String deliveryId,tipoDelivery;

    public MetodosDelivery(String deliveryId, String tipoDelivery) {
        this.deliveryId = deliveryId;
        this.tipoDelivery = tipoDelivery;
    }


    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getTipoDelivery() {
        return tipoDelivery;
    }

    public void setTipoDelivery(String tipoDelivery) {
        this.tipoDelivery = tipoDelivery;
    }
}

package com.pridavex.ubiimarketp.Model;

/**
 * A promotion as Promotion.parseThisToModel builds it: id, name, quantity and dollar price.
 */
public class PromoModel {

    private int id;
    private String name;
    private String cantidad;
    private String price;

    public PromoModel() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}

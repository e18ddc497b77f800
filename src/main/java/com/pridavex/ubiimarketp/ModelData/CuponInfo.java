/*
 * Holds three String values declared in one statement, each exposed by a getter and setter that
 * store and return the value unchanged, null until set.
 */
package com.pridavex.ubiimarketp.ModelData;

public class CuponInfo {
    private String cupon, cuponValor, cuponNombre;

    public String getCupon() {
        return cupon;
    }

    public void setCupon(String cupon) {
        this.cupon = cupon;
    }

    public String getCuponValor() {
        return cuponValor;
    }

    public void setCuponValor(String cuponValor) {
        this.cuponValor = cuponValor;
    }

    public String getCuponNombre() {
        return cuponNombre;
    }

    public void setCuponNombre(String cuponNombre) {
        this.cuponNombre = cuponNombre;
    }
}

/*
 * Pairs two String values, ciudadId and ciudad, behind getter and setter pairs that store them
 * unchanged; both stay null until set.
 */
package com.pridavex.ubiimarketp.ModelData;

public class MerchantLocation {
    private String ciudadId, ciudad;

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getCiudadId() {
        return ciudadId;
    }

    public void setCiudadId(String ciudadId) {
        this.ciudadId = ciudadId;
    }
}

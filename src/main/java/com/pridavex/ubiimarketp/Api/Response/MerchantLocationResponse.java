/*
 * Holds a list of MerchantLocation entries and a deprecado string alongside the base M and R
 * strings, with no logic beyond accessors.
 */
package com.pridavex.ubiimarketp.Api.Response;

import com.pridavex.ubiimarketp.ModelData.MerchantLocation;

import java.util.ArrayList;

public class MerchantLocationResponse extends BasicResponse {
    private ArrayList<MerchantLocation> comercioFranquiciaUbicacion;
    private String deprecado;

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * response.
     */
    public ArrayList<MerchantLocation> getComercioFranquiciaUbicacion() {
        return comercioFranquiciaUbicacion;
    }

    public void setComercioFranquiciaUbicacion(ArrayList<MerchantLocation> comercioFranquiciaUbicacion) {
        this.comercioFranquiciaUbicacion = comercioFranquiciaUbicacion;
    }

    public String getDeprecado() {
        return deprecado;
    }

    public void setDeprecado(String deprecado) {
        this.deprecado = deprecado;
    }
}

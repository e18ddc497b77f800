/*
 * Holds an urbanization id and its name as two strings, with plain getters and setters and no
 * parsing or validation.
 */
package com.pridavex.ubiimarketp.ModelData;

public class Urbanizacion {
    private String urbanizacionId;
    private String urbanizacion;

    public String getUrbanizacionId() {
        return urbanizacionId;
    }

    public void setUrbanizacionId(String urbanizacionId) {
        this.urbanizacionId = urbanizacionId;
    }

    public String getUrbanizacion() {
        return urbanizacion;
    }

    public void setUrbanizacion(String urbanizacion) {
        this.urbanizacion = urbanizacion;
    }
}

/*
 * Carries three String values through unchecked getter and setter pairs; each field starts null
 * and nothing is validated or parsed.
 */
package com.pridavex.ubiimarketp.ModelData;

public class Clasification {
    private String clasificacionId;
    /**
     * Stored as text only; this class never opens or checks it, so whatever a caller sets is
     * returned unchanged.
     */
    private String clasifFotoURL;
    private String clasificacionDescripcion;

    public String getClasificacionId() {
        return clasificacionId;
    }

    public void setClasificacionId(String clasificacionId) {
        this.clasificacionId = clasificacionId;
    }

    public String getClasifFotoURL() {
        return clasifFotoURL;
    }

    public void setClasifFotoURL(String clasifFotoURL) {
        this.clasifFotoURL = clasifFotoURL;
    }

    public String getClasificacionDescripcion() {
        return clasificacionDescripcion;
    }

    public void setClasificacionDescripcion(String clasificacionDescripcion) {
        this.clasificacionDescripcion = clasificacionDescripcion;
    }
}

/*
 * Holds three String values with getter and setter pairs that store and return them unchanged.
 * municipioId is plain text here; nothing checks that it matches any other record.
 */
package com.pridavex.ubiimarketp.ModelData;

public class Parroquia {
    private String parroquiaId, parroquia, municipioId;

    public String getParroquia() {
        return parroquia;
    }

    public void setParroquia(String parroquia) {
        this.parroquia = parroquia;
    }

    public String getMunicipioId() {
        return municipioId;
    }

    public void setMunicipioId(String municipioId) {
        this.municipioId = municipioId;
    }

    public String getParroquiaId() {
        return parroquiaId;
    }

    public void setParroquiaId(String parroquiaId) {
        this.parroquiaId = parroquiaId;
    }
}

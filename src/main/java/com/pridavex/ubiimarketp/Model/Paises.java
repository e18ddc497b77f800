package com.pridavex.ubiimarketp.Model;

/**
 * A billing country. The field names are the keys of the backend's "paises" list, which Gson
 * reads into this class.
 */
public class Paises {

    private String paisId;
    private String nombrePais;
    private String codigoPais;

    public Paises() {
    }

    public void setPaisId(String paisId) {
        this.paisId = paisId;
    }

    public void setNombrePais(String nombrePais) {
        this.nombrePais = nombrePais;
    }

    public void setCodigoPais(String codigoPais) {
        this.codigoPais = codigoPais;
    }

    /**
     * The country spinners show, and send as paisFact, the country's name.
     */
    @Override
    public String toString() {
        return nombrePais;
    }
}

package com.pridavex.ubiimarketp.ModelData;

/**
 * A municipality of a state in the /Direccion "Opciones" reply; the field names are its JSON keys.
 */
public class Municipio {
    private String municipioId;
    private String municipio;

    public String getMunicipioId() {
        return municipioId;
    }

    public String getMunicipio() {
        return municipio;
    }
}

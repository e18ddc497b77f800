package com.pridavex.ubiimarketp.ModelData;

import java.util.List;

/**
 * A state in the /Direccion "Opciones" reply with its cities and municipalities; the field names
 * are its JSON keys.
 */
public class Estados {
    private String estadoId;
    private String estado;
    private List<Ciudad> ciudades;
    private List<Municipio> municipios;

    public String getEstadoId() {
        return estadoId;
    }

    public String getEstado() {
        return estado;
    }

    public List<Ciudad> getCiudades() {
        return ciudades;
    }

    public List<Municipio> getMunicipios() {
        return municipios;
    }
}

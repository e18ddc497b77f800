package com.pridavex.ubiimarketp.Api.Response;

import com.pridavex.ubiimarketp.ModelData.Estados;
import com.pridavex.ubiimarketp.ModelData.Urbanizacion;

import java.util.ArrayList;

/**
 * Reply of /Direccion "Opciones": the urbanizations and the states with their cities and
 * municipalities.
 */
public class DirectionOptionsResponse extends BasicResponse {
    private ArrayList<Urbanizacion> urbanizaciones;
    private ArrayList<Estados> estados;

    public ArrayList<Urbanizacion> getUrbanizaciones() {
        return urbanizaciones;
    }

    public ArrayList<Estados> getEstados() {
        return estados;
    }
}

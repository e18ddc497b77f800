package com.pridavex.ubiimarketp.Api.Request;

import com.pridavex.ubiimarketp.ModelData.Direction;

/**
 * Body of /Direccion "Agregar": the address fields of Direction (Gson writes them under their
 * field names, leaving out the unset ones) plus oper.
 */
public class DirectionCreateRequest extends Direction {
    private String oper;

    public DirectionCreateRequest(String oper, String clienteId, String alias, String latitud,
                                  String longitud, String estadoId, String municipioId,
                                  String ciudadId, String urbanizacion, String piso,
                                  String apartamento, String casa, String calle, String edificio,
                                  String puntoReferencia) {
        this.oper = oper;
        setClienteId(clienteId);
        setAlias(alias);
        setLatitud(latitud);
        setLongitud(longitud);
        setEstadoId(estadoId);
        setMunicipioId(municipioId);
        setCiudadId(ciudadId);
        setUrbanizacion(urbanizacion);
        setPiso(piso);
        setApartamento(apartamento);
        setCasa(casa);
        setCalle(calle);
        setEdificio(edificio);
        setPuntoReferencia(puntoReferencia);
    }
}

package com.pridavex.ubiimarketp.Api.Request;

/**
 * Body of /Direccion asking for the address catalogue: {"oper":"Opciones"}.
 */
public class DirectionOptionRequest {
    private String oper;

    public DirectionOptionRequest(String oper) {
        this.oper = oper;
    }
}

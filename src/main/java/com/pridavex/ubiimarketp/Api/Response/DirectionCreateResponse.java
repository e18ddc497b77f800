/*
 * Holds an address identifier string and a Direction object on top of the base M and R strings.
 */
package com.pridavex.ubiimarketp.Api.Response;

import com.pridavex.ubiimarketp.ModelData.Direction;

public class DirectionCreateResponse extends BasicResponse {
    /**
     * Kept apart from direccion, so nothing here makes the two agree.
     */
    private String direccionId;
    private Direction direccion;

    public String getDireccionId() {

        return direccionId;
    }

    public void setDireccionId(String direccionId) {

        this.direccionId = direccionId;
    }

    public Direction getDireccion() {

        return direccion;
    }

    public void setDireccion(Direction direccion) {

        this.direccion = direccion;
    }

}

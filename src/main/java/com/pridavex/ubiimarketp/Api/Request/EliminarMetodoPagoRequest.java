/*
 * Carries what a payment-method removal needs: client id, operation code, payment type and
 * datosClienteId, all as strings. Build it with the four-argument constructor, or with the empty
 * constructor plus setters; any field not set remains null.
 */
package com.pridavex.ubiimarketp.Api.Request;

public class EliminarMetodoPagoRequest {

    private String clienteId;
    private String oper;
    private String tipoPago;
    private String datosClienteId;

    public EliminarMetodoPagoRequest(){

    }

    /**
     * The argument order is clienteId, oper, tipoPago, datosClienteId. All four are strings, so a
     * call with swapped arguments still compiles.
     */
    public EliminarMetodoPagoRequest(String clienteId, String oper, String tipoPago, String datosClienteId) {
        this.clienteId = clienteId;
        this.oper = oper;
        this.tipoPago = tipoPago;
        this.datosClienteId = datosClienteId;
    }

    public String getClienteId() {
        return clienteId;
    }

    public void setClienteId(String clienteId) {
        this.clienteId = clienteId;
    }

    public String getOper() {
        return oper;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }

    public String getTipoPago() {
        return tipoPago;
    }

    public void setTipoPago(String tipoPago) {
        this.tipoPago = tipoPago;
    }

    public String getDatosClienteId() {
        return datosClienteId;
    }

    public void setDatosClienteId(String datosClienteId) {
        this.datosClienteId = datosClienteId;
    }
}

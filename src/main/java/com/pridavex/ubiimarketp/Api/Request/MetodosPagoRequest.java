/*
 * Carries the client id and operation code for a payment-methods request. Set them with the
 * two-argument constructor, or with setters after the empty constructor; unset fields are null.
 */
package com.pridavex.ubiimarketp.Api.Request;

public class MetodosPagoRequest {

    private String clienteId;
    private String oper;

    public MetodosPagoRequest(){

    }

    public MetodosPagoRequest(String clienteId, String oper) {
        this.clienteId = clienteId;
        this.oper = oper;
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
}

/*
 * Carries the three strings for a payment-method query: client id, operation code and payment
 * type. Build it with the three-argument constructor, or with the empty one followed by setters;
 * any field left unset is null.
 */
package com.pridavex.ubiimarketp.Api.Request;

public class ConsultaMetodoPagoRequest {
    private String clienteId;
    private String oper;
    private String tipoPago;

    public ConsultaMetodoPagoRequest() {
    }

    public ConsultaMetodoPagoRequest(String clienteId, String oper, String tipoPago) {
        this.clienteId = clienteId;
        this.oper = oper;
        this.tipoPago = tipoPago;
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
}

/*
 * Holds only the client id, set once in the constructor, with no getter.
 */
package com.pridavex.ubiimarketp.Api.Request;

/**
 * Body of /MiBalanceSaldo: {"clienteId": "..."}.
 */
public class SaldoBalanceRequest {
    private String clienteId;

    public SaldoBalanceRequest(String clienteId) {
        this.clienteId = clienteId;
    }
}

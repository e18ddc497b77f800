/*
 * Holds balanceSaldoUSD and balanceSaldoVES with usuario and referido, all as strings, on top of
 * the base M and R strings, with accessors only.
 */
package com.pridavex.ubiimarketp.Api.Response;

public class SaldoBalanceResponse extends  BasicResponse {
    /**
     * The USD and VES balances are independent fields; nothing converts between them or checks
     * that both are set.
     */
    private String balanceSaldoUSD;
    private String usuario;
    private String referido;
    private String balanceSaldoVES;

    public String getBalanceSaldoUSD() {

        return balanceSaldoUSD;
    }

    public void setBalanceSaldoUSD(String balanceSaldoUSD) {

        this.balanceSaldoUSD = balanceSaldoUSD;
    }



    public String getUsuario() {

        return usuario;
    }

    public void setUsuario(String usuario) {

        this.usuario = usuario;
    }

    public String getReferido() {

        return referido;
    }

    public void setReferido(String referido) {

        this.referido = referido;
    }

    public String getBalanceSaldoVES() {

        return balanceSaldoVES;
    }

    public void setBalanceSaldoVES(String balanceSaldoVES) {

        this.balanceSaldoVES = balanceSaldoVES;
    }
}

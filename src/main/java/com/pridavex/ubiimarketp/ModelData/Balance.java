/*
 * Holds four String values, each read and written through a plain getter and setter pair with no
 * checks or conversion. Nothing is parsed, so a field stays null until set and any text is
 * accepted as given.
 */
package com.pridavex.ubiimarketp.ModelData;

public class Balance {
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

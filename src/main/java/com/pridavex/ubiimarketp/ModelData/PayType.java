/*
 * Holds seven String values, all declared in one statement, each behind a getter and setter that
 * store and return the value unchanged.
 */
package com.pridavex.ubiimarketp.ModelData;

public class PayType {
    /**
     * Every field, currency and status included, is free text: no value is parsed, validated or
     * limited to a set of options, and each stays null until its setter runs, so callers comparing
     * them should guard against null.
     */
    private String tipoPago, telefono, currency, rif, status, tpImagenUrl, tipoPagoNombre;

    public String getTipoPagoNombre() {
        return tipoPagoNombre;
    }

    public void setTipoPagoNombre(String tipoPagoNombre) {
        this.tipoPagoNombre = tipoPagoNombre;
    }

    public String getTipoPago() {
        return tipoPago;
    }

    public void setTipoPago(String tipoPago) {
        this.tipoPago = tipoPago;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getRif() {
        return rif;
    }

    public void setRif(String rif) {
        this.rif = rif;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTpImagenUrl() {
        return tpImagenUrl;
    }

    public void setTpImagenUrl(String tpImagenUrl) {
        this.tpImagenUrl = tpImagenUrl;
    }
}

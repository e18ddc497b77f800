/*
 * Holds, as plain strings, the data for adding a payment method for a client: an operation code,
 * payment type, identity document, phone, bank code, card number, cardholder, expiry date and
 * user. It also holds an optional datosClienteId and an optional billing address (country, state,
 * city, street address, postal code). Callers fill it either through one of four constructors,
 * which differ only in which of the two optional groups they set, or through the no-argument
 * constructor and setters. Any field the chosen constructor does not take stays null. clienteId
 * and oper have no accessors, so only a constructor or code in this package can set them.
 */
package com.pridavex.ubiimarketp.Api.Request;

public class AgregarMetodoPagoRequest {

    /**
     * The fields have no access modifier, so other classes in this package can read and write them
     * directly without going through the accessors.
     */
    String clienteId;
    String oper;
    String tipoPago;
    String cedula;
    String telefono;
    String codBanco;
    String numeroTarjeta;
    String tarjetahabiente;
    String fechaVencimiento;
    String usuario;
    String datosClienteId;
    String paisFact;
    String estadoFact;
    String ciudadFact;
    String direccionFact;
    String zipcode;

    /**
     * Leaves every field null; values then come from setters or direct field access.
     */
    public AgregarMetodoPagoRequest(){

    }

    /**
     * Sets the ten base fields; datosClienteId and the five billing fields stay null.
     */
    public AgregarMetodoPagoRequest(String clienteId, String oper, String tipoPago, String cedula, String telefono, String codBanco, String numeroTarjeta, String tarjetahabiente, String fechaVencimiento, String usuario) {
        this.clienteId = clienteId;
        this.oper  = oper;
        this.tipoPago = tipoPago;
        this.cedula = cedula;
        this.telefono = telefono;
        this.codBanco = codBanco;
        this.numeroTarjeta = numeroTarjeta;
        this.tarjetahabiente = tarjetahabiente;
        this.fechaVencimiento = fechaVencimiento;
        this.usuario = usuario;
    }

    /**
     * Sets the base fields plus the billing address: pais, estado, ciudad and direccion go into
     * the matching Fact-suffixed fields, while datosClienteId stays null.
     */
    public AgregarMetodoPagoRequest(String clienteId, String oper, String tipoPago, String cedula, String telefono, String codBanco, String numeroTarjeta, String tarjetahabiente, String fechaVencimiento, String usuario, String pais, String estado, String ciudad, String direccion, String zipcode) {
        this.clienteId = clienteId;
        this.oper  = oper;
        this.tipoPago = tipoPago;
        this.cedula = cedula;
        this.telefono = telefono;
        this.codBanco = codBanco;
        this.numeroTarjeta = numeroTarjeta;
        this.tarjetahabiente = tarjetahabiente;
        this.fechaVencimiento = fechaVencimiento;
        this.usuario = usuario;
        this.paisFact = pais;
        this.estadoFact = estado;
        this.ciudadFact = ciudad;
        this.direccionFact = direccion;
        this.zipcode = zipcode;
    }

    /**
     * Sets the base fields plus datosClienteId; the billing address stays null.
     */
    public AgregarMetodoPagoRequest(String clienteId, String oper, String tipoPago, String cedula, String telefono, String codBanco, String numeroTarjeta, String tarjetahabiente, String fechaVencimiento, String usuario, String datosClienteId) {
        this.clienteId = clienteId;
        this.oper  = oper;
        this.tipoPago = tipoPago;
        this.cedula = cedula;
        this.telefono = telefono;
        this.codBanco = codBanco;
        this.numeroTarjeta = numeroTarjeta;
        this.tarjetahabiente = tarjetahabiente;
        this.fechaVencimiento = fechaVencimiento;
        this.usuario = usuario;
        this.datosClienteId = datosClienteId;
    }

    /**
     * Sets every field: the base ten, then datosClienteId, then the billing address in the same
     * order as the fifteen-argument constructor.
     */
    public AgregarMetodoPagoRequest(String clienteId, String oper, String tipoPago, String cedula, String telefono, String codBanco, String numeroTarjeta, String tarjetahabiente, String fechaVencimiento, String usuario, String datosClienteId, String pais, String estado, String ciudad, String direccion, String zipcode) {
        this.clienteId = clienteId;
        this.oper  = oper;
        this.tipoPago = tipoPago;
        this.cedula = cedula;
        this.telefono = telefono;
        this.codBanco = codBanco;
        this.numeroTarjeta = numeroTarjeta;
        this.tarjetahabiente = tarjetahabiente;
        this.fechaVencimiento = fechaVencimiento;
        this.usuario = usuario;
        this.datosClienteId = datosClienteId;
        this.paisFact = pais;
        this.estadoFact = estado;
        this.ciudadFact = ciudad;
        this.direccionFact = direccion;
        this.zipcode = zipcode;
    }

    public String getTipoPago() {
        return tipoPago;
    }

    public void setTipoPago(String tipoPago) {
        this.tipoPago = tipoPago;
    }

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getCodBanco() {
        return codBanco;
    }

    public void setCodBanco(String codBanco) {
        this.codBanco = codBanco;
    }

    public String getNumeroTarjeta() {
        return numeroTarjeta;
    }

    public void setNumeroTarjeta(String numeroTarjeta) {
        this.numeroTarjeta = numeroTarjeta;
    }

    public String getTarjetahabiente() {
        return tarjetahabiente;
    }

    public void setTarjetahabiente(String tarjetahabiente) {
        this.tarjetahabiente = tarjetahabiente;
    }

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(String fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getDatosClienteId() {
        return datosClienteId;
    }

    public void setDatosClienteId(String datosClienteId) {
        this.datosClienteId = datosClienteId;
    }

    /**
     * The billing accessors drop the Fact suffix: getPais and setPais read and write paisFact, and
     * estado, ciudad and direccion follow the same pattern.
     */
    public String getPais() {
        return paisFact;
    }

    public void setPais(String paisFact) {
        this.paisFact = paisFact;
    }

    public String getEstado() {
        return estadoFact;
    }

    public void setEstado(String estadoFact) {
        this.estadoFact = estadoFact;
    }

    public String getCiudad() {
        return ciudadFact;
    }

    public void setCiudad(String ciudadFact) {
        this.ciudadFact = ciudadFact;
    }

    public String getDireccion() {
        return direccionFact;
    }

    public void setDireccion(String direccionFact) {
        this.direccionFact = direccionFact;
    }

    /**
     * The accessors are spelled ZipCode while the field is zipcode; both refer to the same
     * postal-code value.
     */
    public String getZipCode() {
        return zipcode;
    }

    public void setZipCode(String zipcode) {
        this.zipcode = zipcode;
    }
}

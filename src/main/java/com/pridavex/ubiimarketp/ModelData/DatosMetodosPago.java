/*
 * Groups the data of one payment method record as Strings and encrypts two of them on the way in.
 * Both full constructors and the setters for numeroTarjeta and cvv pass the value through
 * Encrypt_Fields.encrypt_field before storing it, so values that arrive through those paths are
 * kept in encrypted form, and their getters return that stored form. Every other field is kept
 * exactly as given. The two full constructors differ only in whether the five location fields are
 * filled, while the empty constructor leaves all fields null for filling setter by setter.
 */
package com.pridavex.ubiimarketp.ModelData;

import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;

public class DatosMetodosPago {
    private String datosClienteId, tarjetahabiente, clienteId, cedula, fechaVencimiento, codBanco, numeroTarjeta, cvv,
            tarjetaStatus, tipoPago, mascaraTarjeta, usuario, telefono, pais, estado, ciudad, direccion, zipCode, validado;

    /**
     * Parameter order does not follow the field declaration order, and every parameter is a
     * String, so swapped arguments compile without complaint; numeroTarjeta, codBanco and cvv come
     * 11th to 13th, after telefono. pais, estado, ciudad, direccion and zipCode stay null with
     * this constructor.
     */
    public DatosMetodosPago(String tarjetahabiente, String clienteId, String cedula, String fechaVencimiento,
                            String datosClienteId, String tarjetaStatus, String tipoPago, String mascaraTarjeta,
                            String usuario, String telefono, String numeroTarjeta, String codBanco, String cvv, String validado) {
        this.tarjetahabiente = tarjetahabiente;
        this.clienteId = clienteId;
        this.cedula = cedula;
        this.fechaVencimiento = fechaVencimiento;
        this.datosClienteId = datosClienteId;
        this.tarjetaStatus = tarjetaStatus;
        this.tipoPago = tipoPago;
        this.mascaraTarjeta = mascaraTarjeta;
        this.usuario = usuario;
        this.telefono = telefono;
        // One encryptor instance serves both card fields, and each is encrypted in the same
        // statement that assigns it, so the plain value passed in is never stored in a field.
        Encrypt_Fields encrypt_fields = new Encrypt_Fields();
        this.numeroTarjeta = encrypt_fields.encrypt_field(numeroTarjeta);
        this.codBanco = codBanco;
        this.cvv = encrypt_fields.encrypt_field(cvv);
        this.validado = validado;
    }

    /**
     * Same as the fourteen-argument constructor, with pais, estado, ciudad, direccion and zipCode
     * inserted between cvv and validado, which stays the last parameter.
     */
    public DatosMetodosPago(String tarjetahabiente, String clienteId, String cedula, String fechaVencimiento,
                            String datosClienteId, String tarjetaStatus, String tipoPago, String mascaraTarjeta,
                            String usuario, String telefono, String numeroTarjeta, String codBanco, String cvv,
                            String pais, String estado, String ciudad, String direccion, String zipCode, String validado) {
        this.tarjetahabiente = tarjetahabiente;
        this.clienteId = clienteId;
        this.cedula = cedula;
        this.fechaVencimiento = fechaVencimiento;
        this.datosClienteId = datosClienteId;
        this.tarjetaStatus = tarjetaStatus;
        this.tipoPago = tipoPago;
        this.mascaraTarjeta = mascaraTarjeta;
        this.usuario = usuario;
        this.telefono = telefono;
        Encrypt_Fields encrypt_fields = new Encrypt_Fields();
        this.numeroTarjeta = encrypt_fields.encrypt_field(numeroTarjeta);
        this.codBanco = codBanco;
        this.pais= pais;
        this.estado = estado;
        this.ciudad = ciudad;
        this.direccion = direccion;
        this.zipCode = zipCode;
        this.cvv = encrypt_fields.encrypt_field(cvv);
        this.validado = validado;
    }

    /**
     * Leaves every field null; when filling through setters, setNumeroTarjeta and setCvv still
     * encrypt their input, while all the other setters store raw values.
     */
    public DatosMetodosPago(){}

    public String getTarjetahabiente() {
        return tarjetahabiente;
    }

    public void setTarjetahabiente(String tarjetahabiente) {
        this.tarjetahabiente = tarjetahabiente;
    }

    public String getClienteId() {
        return clienteId;
    }

    public void setClienteId(String clienteId) {
        this.clienteId = clienteId;
    }

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(String fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public String getDatosClienteId() {
        return datosClienteId;
    }

    public void setDatosClienteId(String datosClienteId) {
        this.datosClienteId = datosClienteId;
    }

    public String getTarjetaStatus() {
        return tarjetaStatus;
    }

    public void setTarjetaStatus(String tarjetaStatus) {
        this.tarjetaStatus = tarjetaStatus;
    }

    public String getTipoPago() {
        return tipoPago;
    }

    public void setTipoPago(String tipoPago) {
        this.tipoPago = tipoPago;
    }

    public String getMascaraTarjeta() {
        return mascaraTarjeta;
    }

    public void setMascaraTarjeta(String mascaraTarjeta) {
        this.mascaraTarjeta = mascaraTarjeta;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    /**
     * Returns the stored encrypted value, not the text that was passed to the constructor or
     * setter.
     */
    public String getNumeroTarjeta() {
        return numeroTarjeta;
    }

    /**
     * Expects the plain value: passing in the result of getNumeroTarjeta would encrypt an already
     * encrypted string a second time.
     */
    public void setNumeroTarjeta(String numeroTarjeta) {
        this.numeroTarjeta = Encrypt_Fields.encrypt_field(numeroTarjeta);
    }

    public String getCodBanco() {
        return codBanco;
    }

    public void setCodBanco(String codBanco) {
        this.codBanco = codBanco;
    }

    public String getCvv() {
        return cvv;
    }

    /**
     * Same rule as setNumeroTarjeta: pass the plain value once, since getCvv returns the encrypted
     * form and feeding it back here would encrypt it again.
     */
    public void setCvv(String cvv) {
        this.cvv = Encrypt_Fields.encrypt_field(cvv);
    }

    /**
     * Returns only mascaraTarjeta, so any text rendering of this object, such as string
     * concatenation, shows that field and none of the others, including the encrypted card data.
     */
    public String toString() {
        return mascaraTarjeta;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getValidado() {
        return validado;
    }

    public void setValidado(String validado) {
        this.validado = validado;
    }
}

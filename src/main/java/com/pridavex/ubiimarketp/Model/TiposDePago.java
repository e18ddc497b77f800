package com.pridavex.ubiimarketp.Model;

/**
 * A payment method offered by the store, kept as Gson JSON in the "comida" preferences and passed
 * as JSON in the MONEDA/PAGO extras. Ids 100 and 101 are list headers; status 1 is active;
 * currency 1 is dollars and 0 bolívares.
 */
public class TiposDePago {

    private int id;
    private String name;
    private int status;
    private int currency;
    private String image;
    private String phone;
    private String rif;
    private String empresa;
    private String banco;
    private String correo;
    private String usuario;

    public TiposDePago() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRif() {
        return rif;
    }

    public void setRif(String rif) {
        this.rif = rif;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getBanco() {
        return banco;
    }

    public void setBanco(String banco) {
        this.banco = banco;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    /**
     * Spinners show, and hand back as the chosen text, the method's name.
     */
    @Override
    public String toString() {
        return name;
    }
}

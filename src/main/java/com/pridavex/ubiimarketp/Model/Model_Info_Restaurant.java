/*
 * Holds display data for one business as mutable fields set and read through accessor pairs: type,
 * rating, name, image, amount and time. Rating, amount and time are strings, while the image is an
 * int. The class is not Parcelable.
 */
package com.pridavex.ubiimarketp.Model;

public class Model_Info_Restaurant {

    private String comercioTipo;
    private String comerciosPuntuacion;
    private String comerciosNombres;
    private int comerciosFoto;
    private String comerciosMonto;
    private String comerciosTiempo;

    public void setComercioNombre(String comerciosNombres) {
        this.comerciosNombres = comerciosNombres;
    }
    public String getcomercioNombre(){
        return comerciosNombres;
    }

    public void setComercioMonto(String comerciosMonto) {
        this.comerciosMonto = comerciosMonto;
    }
    public String getComercioMonto(){
        return comerciosMonto;
    }

    public void setComercioPuntuacion(String comerciosPuntuacion) {
        this.comerciosPuntuacion = comerciosPuntuacion;
    }

    public String getcomercioPuntuacion(){
        return comerciosPuntuacion;
    }

    public void setComercioTiempo(String comerciosTiempo) {
        this.comerciosTiempo = comerciosTiempo;
    }

    public String getcomercioTiempo(){
        return comerciosTiempo;
    }

    /**
     * Takes an Integer and unboxes it into the int field, so null throws NullPointerException.
     * getcomercioFoto boxes the stored int back, returning 0 if it was never set.
     */
    public void setComercioFoto(Integer comerciosFoto) {
        this.comerciosFoto = comerciosFoto;
    }

    public Integer getcomercioFoto(){
        return comerciosFoto;
    }


    public void setComercioTipo(String comercioTipo) {
        this.comercioTipo = comercioTipo;
    }

    public String getComercioTipo() {
        return comercioTipo;
    }
}

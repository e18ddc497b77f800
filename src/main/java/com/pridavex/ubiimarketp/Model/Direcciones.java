/*
 * Holds one saved address and makes it Parcelable so it can be passed between Android components.
 * It keeps region names and their ids, street, building, house, floor, apartment, alias, reference
 * point and coordinates. The no-arg constructor plus setters build an address from scratch. The
 * Parcel constructor rebuilds one from the exact sequence writeToParcel produces. Every field
 * except direccionId is a string, including the coordinates and region ids, so nothing here parses
 * or validates them.
 */
package com.pridavex.ubiimarketp.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Direcciones implements Parcelable {

    private int direccionId;
    private String estado;
    private String ciudad;
    private String calle;
    private String edificio;
    private String casa;
    private String alias;
    /**
     * Coordinates are kept as text, so callers must parse them before any numeric use.
     */
    private String lat;
    private String lng;

    private String municipio;
    private String puntoReferencia;
    /**
     * The region ids are strings that sit beside the name fields. They are parcelled in their own
     * order (municipioId, parroquiaId, estadoId, ciudadId, urbanizacionId), not in declaration
     * order.
     */
    private String estadoId;
    private String ciudadId;
    private String municipioId;
    private String parroquiaId;
    private String urbanizacionId;
    private String urbanizacion;
    private String piso;
    private String apartamento;


    public String getPiso() {
        return piso;
    }

    public void setPiso(String piso) {
        this.piso = piso;
    }

    public String getApartamento() {
        return apartamento;
    }

    public void setApartamento(String apartamento) {
        this.apartamento = apartamento;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getPuntoReferencia() {
        return puntoReferencia;
    }

    /**
     * Stores into puntoReferencia even though it is named setReferencia; the matching getter is
     * getPuntoReferencia.
     */
    public void setReferencia(String referencia) {
        this.puntoReferencia = referencia;
    }


    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getDireccionId() {
        return direccionId;
    }

    public void setDireccionId(int direccionId) {
        this.direccionId = direccionId;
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

    public String getCalle() {
        return calle;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public String getEdificio() {
        return edificio;
    }

    public void setEdificio(String edificio) {
        this.edificio = edificio;
    }

    public String getCasa() {
        return casa;
    }

    public void setCasa(String casa) {
        this.casa = casa;
    }

    public String getEstadoId() {
        return estadoId;
    }

    public void setEstadoId(String estadoId) {
        this.estadoId = estadoId;
    }

    public String getCiudadId() {
        return ciudadId;
    }

    public void setCiudadId(String ciudadId) {
        this.ciudadId = ciudadId;
    }

    public String getMunicipioId() {
        return municipioId;
    }

    public void setMunicipioId(String municipioId) {
        this.municipioId = municipioId;
    }

    public String getParroquiaId() {
        return parroquiaId;
    }

    public void setParroquiaId(String parroquiaId) {
        this.parroquiaId = parroquiaId;
    }

    public String getUrbanizacionId() {
        return urbanizacionId;
    }

    public void setUrbanizacion(String urbanizacion) {
        this.urbanizacion = urbanizacion;
    }

    public String getUrbanizacion() {
        return urbanizacion;
    }

    public void setUrbanizacionId(String urbanizacionId) {
        this.urbanizacionId = urbanizacionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(direccionId);
        dest.writeString(estado);
        dest.writeString(ciudad);
        dest.writeString(calle);
        dest.writeString(edificio);
        dest.writeString(casa);
        dest.writeString(alias);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(municipio);
        dest.writeString(puntoReferencia);
        // The id fields start here in municipio, parroquia, estado, ciudad, urbanizacion order,
        // and the constructor reads them in this same order.
        dest.writeString(municipioId);
        dest.writeString(parroquiaId);

        dest.writeString(estadoId);
        dest.writeString(ciudadId);
        dest.writeString(urbanizacionId);
        dest.writeString(urbanizacion);
        dest.writeString(piso);
        dest.writeString(apartamento);
    }

    /**
     * The Android framework looks up this creator by its public static name CREATOR to rebuild
     * addresses and arrays of them.
     */
    public static final Parcelable.Creator<Direcciones> CREATOR = new Parcelable.Creator<Direcciones>() {

        public Direcciones createFromParcel(Parcel in) {
            return new Direcciones(in);
        }

        public Direcciones[] newArray(int size) {
            return new Direcciones[size];
        }
    };

    public Direcciones() {

    }

    /**
     * Reads each value in the sequence writeToParcel wrote it. Since all but the first value are
     * strings, reordering a read without the matching write puts values into the wrong fields with
     * no error.
     */
    public Direcciones(Parcel in) {

        direccionId = in.readInt();
        estado = in.readString();
        ciudad = in.readString();
        calle = in.readString();
        edificio = in.readString();
        casa = in.readString();
        alias = in.readString();
        lat = in.readString();
        lng = in.readString();
        municipio = in.readString();
        puntoReferencia = in.readString();
        municipioId = in.readString();
        parroquiaId = in.readString();
        estadoId = in.readString();
        ciudadId = in.readString();
        urbanizacionId = in.readString();
        urbanizacion = in.readString();
        piso = in.readString();
        apartamento = in.readString();

    }
}

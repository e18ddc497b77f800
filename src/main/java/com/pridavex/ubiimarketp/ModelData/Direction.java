/*
 * Holds address data as Strings plus one Boolean flag, and converts itself into a Direcciones
 * object. parseThisToDirecciones copies thirteen of the String fields across by getter and derives
 * the Direcciones id from franquiciaId, the only value it parses. The getters and setters store
 * and return values unchanged, so the conversion reflects whatever was set at the moment it is
 * called.
 */
package com.pridavex.ubiimarketp.ModelData;

import com.pridavex.ubiimarketp.Model.Direcciones;

public class Direction {
    /**
     * All parts are free text with no link kept between a name and its matching Id field; setting
     * urbanizacion, for example, does not change urbanizacionId.
     */
    private String latitud, puntoReferencia, apartamento, longitud, clienteId,
            urbanizacionId, direccionId, edificio, ciudadId, municipioId, urbanizacion, estado, estadoId,piso,alias, casa, municipio, ciudad, franquiciaId, calle;
    /**
     * Boxed Boolean, so it is null until set; unboxing it into a boolean before then throws
     * NullPointerException. It is not passed on to Direcciones.
     */
    private Boolean disponibilidad;
    /**
     * Builds a new Direcciones on each call, so later changes to this object do not reach a result
     * already returned. puntoReferencia, apartamento, piso, casa, clienteId, direccionId and
     * disponibilidad are not copied.
     */
    public Direcciones parseThisToDirecciones(){
        Direcciones direcciones = new Direcciones();
        // The id comes from franquiciaId, not direccionId. A null value gives 0; otherwise
        // Integer.parseInt must succeed: "12" gives 12, while "" or "12a" throws
        // NumberFormatException and no Direcciones is returned.
        direcciones.setDireccionId(getFranquiciaId() == null ? 0 : Integer.parseInt(getFranquiciaId()));
        direcciones.setEstado(getEstado());
        direcciones.setCiudad(getCiudad());
        direcciones.setCalle(getCalle());
        direcciones.setEdificio(getEdificio());
        direcciones.setAlias(getAlias());
        // latitud and longitud are handed over as the stored Strings, with no parsing or range
        // check here.
        direcciones.setLat(getLatitud());
        direcciones.setLng(getLongitud());
        direcciones.setUrbanizacion(getUrbanizacion());
        direcciones.setMunicipio(getMunicipio());
        // The four Id values below are copied as Strings, unlike the id set above, so non-numeric
        // text passes through these lines without error.
        direcciones.setEstadoId(getEstadoId());
        direcciones.setCiudadId(getCiudadId());
        direcciones.setUrbanizacionId(getUrbanizacionId());
        direcciones.setMunicipioId(getMunicipioId());

        return direcciones;
    }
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

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getCasa() {
        return casa;
    }

    public void setCasa(String casa) {
        this.casa = casa;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getCalle() {
        return calle;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public String getUrbanizacionId() {
        return urbanizacionId;
    }

    public void setUrbanizacionId(String urbanizacionId) {
        this.urbanizacionId = urbanizacionId;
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

    public String getDireccionId() {
        return direccionId;
    }

    public void setDireccionId(String direccionId) {
        this.direccionId = direccionId;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public String getClienteId() {
        return clienteId;
    }

    public void setClienteId(String clienteId) {
        this.clienteId = clienteId;
    }

    public String getUrbanizacion() {
        return urbanizacion;
    }

    public void setUrbanizacion(String urbanizacion) {
        this.urbanizacion = urbanizacion;
    }

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPuntoReferencia() {
        return puntoReferencia;
    }

    public void setPuntoReferencia(String puntoReferencia) {
        this.puntoReferencia = puntoReferencia;
    }

    public String getEstadoId() {
        return estadoId;
    }

    public void setEstadoId(String estadoId) {
        this.estadoId = estadoId;
    }

    public String getEdificio() {
        return edificio;
    }

    public void setEdificio(String edificio) {
        this.edificio = edificio;
    }

    public String getFranquiciaId() {
        return franquiciaId;
    }

    public void setFranquiciaId(String franquiciaId) {
        this.franquiciaId = franquiciaId;
    }

    public Boolean getDisponibilidad() {
        return disponibilidad;
    }

    public void setDisponibilidad(Boolean disponibilidad) {
        this.disponibilidad = disponibilidad;
    }
}

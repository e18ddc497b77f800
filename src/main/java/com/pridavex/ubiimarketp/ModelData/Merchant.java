/*
 * Holds one record as Strings and offers a static conversion of a whole list into RestaurantModel
 * objects. parseThisToModel walks the input in order and builds one RestaurantModel per element,
 * copying text fields directly and turning three of them into ints. The getters and setters store
 * and return values unchanged, so the conversion depends on those three fields holding integer
 * text at the moment it runs.
 */
package com.pridavex.ubiimarketp.ModelData;

import com.pridavex.ubiimarketp.Model.RestaurantModel;

import java.util.ArrayList;
import java.util.List;

public class Merchant {
    private String comercioId, resFotoUrl, horario, rating, tipoComercioId, nombre, comFotoUrlBanner,
            tipoComercioNombre, clasificacionComercioDescripcion, costoPromedio, correo, estaAbierto,
            clasificacionComercioId, telefono, status, tiempoPromedio, diasAbiertos;

    /**
     * Kept only on this object; parseThisToModel does not carry it into RestaurantModel.
     */
    private String franquiciaId;

    /**
     * Takes an ArrayList rather than any List. A null list throws NullPointerException at the
     * loop, and an empty one gives an empty list. The result is a new list, separate from the
     * input, with elements in the same order as the input.
     */
    public static List<RestaurantModel> parseThisToModel(ArrayList<Merchant> restaurantsList) {
        List<RestaurantModel> list = new ArrayList<>();
        // franquiciaId, tipoComercioId, comFotoUrlBanner, tipoComercioNombre, correo, telefono and
        // status are not copied into the model.
        for (Merchant i : restaurantsList) {
            RestaurantModel restaurantModel = new RestaurantModel();
            restaurantModel.setHorario(i.getHorario());
            // The first of three parses: if any element has null or non-integer text in
            // clasificacionComercioId, estaAbierto or comercioId, NumberFormatException escapes
            // and the whole call fails with no partial list. Example: "7" gives 7.
            restaurantModel.setCategoryId(Integer.parseInt(i.getClasificacionComercioId()));
            restaurantModel.setCostoPromedio(i.getCostoPromedio());
            restaurantModel.setDiasAbiertos(i.getDiasAbiertos());
            // estaAbierto "1" becomes 1 and "0" becomes 0; the model receives an int, not the
            // original String.
            restaurantModel.setEstaAbierto(Integer.parseInt(i.getEstaAbierto()));
            restaurantModel.setRating(i.getRating());
            restaurantModel.setTiempoPromerdio(i.getTiempoPromedio());
            restaurantModel.setName(i.getNombre());
            restaurantModel.setType(i.getClasificacionComercioDescripcion());
            // resFotoUrl is passed as a String to setImage_drawable, just as
            // clasificacionComercioDescripcion above goes to setType.
            restaurantModel.setImage_drawable(i.getResFotoUrl());
            // comercioId is parsed last, so an element with a bad id still fails only after its
            // other fields were set on a model that is then discarded.
            restaurantModel.setId(Integer.parseInt(i.getComercioId()));
            list.add(restaurantModel);
        }
        return list;
    }
    public String getFranquiciaId() {
        return franquiciaId;
    }

    public void setFranquiciaId(String franquiciaId) {
        this.franquiciaId = franquiciaId;
    }

    public String getComercioId() {
        return comercioId;
    }

    public void setComercioId(String comercioId) {
        this.comercioId = comercioId;
    }

    public String getResFotoUrl() {
        return resFotoUrl;
    }

    public void setResFotoUrl(String resFotoUrl) {
        this.resFotoUrl = resFotoUrl;
    }

    public String getHorario() {
        return horario;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public String getEstaAbierto() {
        return estaAbierto;
    }

    public void setEstaAbierto(String estaAbierto) {
        this.estaAbierto = estaAbierto;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getTipoComercioId() {
        return tipoComercioId;
    }

    public void setTipoComercioId(String tipoComercioId) {
        this.tipoComercioId = tipoComercioId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getComFotoUrlBanner() {
        return comFotoUrlBanner;
    }

    public void setComFotoUrlBanner(String comFotoUrlBanner) {
        this.comFotoUrlBanner = comFotoUrlBanner;
    }

    public String getTipoComercioNombre() {
        return tipoComercioNombre;
    }

    public void setTipoComercioNombre(String tipoComercioNombre) {
        this.tipoComercioNombre = tipoComercioNombre;
    }

    public String getClasificacionComercioDescripcion() {
        return clasificacionComercioDescripcion;
    }

    public void setClasificacionComercioDescripcion(String clasificacionComercioDescripcion) {
        this.clasificacionComercioDescripcion = clasificacionComercioDescripcion;
    }

    public String getCostoPromedio() {
        return costoPromedio;
    }

    public void setCostoPromedio(String costoPromedio) {
        this.costoPromedio = costoPromedio;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getClasificacionComercioId() {
        return clasificacionComercioId;
    }

    public void setClasificacionComercioId(String clasificacionComercioId) {
        this.clasificacionComercioId = clasificacionComercioId;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTiempoPromedio() {
        return tiempoPromedio;
    }

    public void setTiempoPromedio(String tiempoPromedio) {
        this.tiempoPromedio = tiempoPromedio;
    }

    public String getDiasAbiertos() {
        return diasAbiertos;
    }

    public void setDiasAbiertos(String diasAbiertos) {
        this.diasAbiertos = diasAbiertos;
    }
}

/*
 * Carries one restaurant listing as a mutable bean that Android can pass through a Parcel. The
 * listing holds a name, image, type, average cost and time, rating, category, open flag, schedule,
 * open days, advertising title, business type and advertising rank. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, and CREATOR rebuilds instances on the
 * receiving side. Its natural ordering, through compareTo, uses publicidadOrden, so a sorted list
 * puts the highest advertising rank first.
 */
package com.pridavex.ubiimarketp.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class RestaurantModel implements Parcelable, Comparable<RestaurantModel> {

    private int id;
    private String name;
    private String image_drawable;
    private String type;
    private String costoPromedio;
    private String rating;
    private String tiempoPromerdio;
    private int categoryId;
    private int estaAbierto;
    private String horario;
    private String diasAbiertos;
    private String tituloPublicidad;
    private String tipoComercio;
    private int publicidadOrden;
    private String banner;

    public int getPublicidadOrden() {
        return publicidadOrden;
    }

    public void setPublicidadOrden(int publicidadOrden) {
        this.publicidadOrden = publicidadOrden;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_drawable() {
        return image_drawable;
    }

    public void setImage_drawable(String image_drawable) {
        this.image_drawable = image_drawable;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCostoPromedio() {
        return costoPromedio;
    }

    public void setCostoPromedio(String costoPromedio) {
        this.costoPromedio = costoPromedio;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getTiempoPromerdio() {
        return tiempoPromerdio;
    }

    public void setTiempoPromerdio(String tiempoPromerdio) {
        this.tiempoPromerdio = tiempoPromerdio;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getEstaAbierto() {
        return estaAbierto;
    }

    public void setEstaAbierto(int estaAbierto) {
        this.estaAbierto = estaAbierto;
    }

    public String getHorario() {
        return horario;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public String getDiasAbiertos() {
        return diasAbiertos;
    }

    public void setDiasAbiertos(String diasAbiertos) {
        this.diasAbiertos = diasAbiertos;
    }

    public String getTituloPublicidad() {
        return tituloPublicidad;
    }

    public void setTituloPublicidad(String tituloPublicidad) {
        this.tituloPublicidad = tituloPublicidad;
    }

    public String getTipoComercio() {
        return tipoComercio;
    }

    public void setTipoComercio(String tipoComercio) {
        this.tipoComercio = tipoComercio;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The sequence is an int, six strings, two ints, four strings and a final int, and the
        // Parcel constructor must match it exactly. A Parcel stores no field names, so swapping
        // two fields of the same type would not be detected and would silently mix their values.
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(image_drawable);
        parcel.writeString(type);
        parcel.writeString(costoPromedio);
        parcel.writeString(rating);
        parcel.writeString(tiempoPromerdio);
        parcel.writeInt(categoryId);
        parcel.writeInt(estaAbierto);
        parcel.writeString(horario);
        parcel.writeString(diasAbiertos);
        parcel.writeString(tituloPublicidad);
        parcel.writeString(tipoComercio);
        parcel.writeInt(publicidadOrden);
    }

    /**
     * Android calls createFromParcel to rebuild one object and newArray to allocate a typed array
     * when a list of these is unparcelled.
     */
    public static final Creator<RestaurantModel> CREATOR = new Creator<RestaurantModel>() {

        @Override
        public RestaurantModel createFromParcel(Parcel parcel) {
            return new RestaurantModel(parcel);
        }

        @Override
        public RestaurantModel[] newArray(int size) {
            return new RestaurantModel[size];
        }

    };

    /**
     * Leaves every field at its default, with null strings and zero ints. A fresh instance
     * therefore has publicidadOrden 0 and sorts after any positive rank.
     */
    public RestaurantModel() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    public RestaurantModel(Parcel parcel) {
        id = parcel.readInt();
        name = parcel.readString();
        image_drawable = parcel.readString();
        type = parcel.readString();
        costoPromedio = parcel.readString();
        rating = parcel.readString();
        tiempoPromerdio = parcel.readString();
        categoryId = parcel.readInt();
        estaAbierto = parcel.readInt();
        horario = parcel.readString();
        diasAbiertos = parcel.readString();
        tituloPublicidad = parcel.readString();
        tipoComercio = parcel.readString();
        publicidadOrden = parcel.readInt();
    }

    // Sorts by publicidadOrden, highest first.
    @Override
    public int compareTo(RestaurantModel o) {
        // Compares the other object's rank to this one's, which reverses the usual order. With
        // this at 1 and o at 5, 5 compared to 1 is positive, so this sorts after o. Equal ranks
        // return 0, so a stable sort keeps tied entries in their existing order.
        return new Integer(o.getPublicidadOrden()).compareTo(new Integer(this.getPublicidadOrden()));
    }
    
}

/*
 * Holds one advertisement's id, message, icon URL and image URL as plain strings and lets Android
 * carry it between components as a Parcelable. writeToParcel and the Parcel constructor are a pair
 * that must stay in step, and Android uses CREATOR to rebuild instances on the receiving side.
 */
package com.pridavex.ubiimarketp.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class PublicidadModel implements Parcelable {

    private String id;
    private String publicidadMensaje;
    private String publicidadIconoUrl;
    private String urlImagen;

    public PublicidadModel() {
    }

    public String getPublicidadMensaje() {
        return publicidadMensaje;
    }

    public void setPublicidadMensaje(String publicidadMensaje) {
        this.publicidadMensaje = publicidadMensaje;
    }

    public String getPublicidadIconoUrl() {
        return publicidadIconoUrl;
    }

    public void setPublicidadIconoUrl(String publicidadIconoUrl) {
        this.publicidadIconoUrl = publicidadIconoUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public void setUrlImagen(String urlImagen) {
        this.urlImagen = urlImagen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is id, urlImagen, publicidadMensaje, publicidadIconoUrl, which differs
        // from the field order. The Parcel constructor reads in this same order, so reordering
        // only one side would put values into the wrong fields.
        parcel.writeString(id);
        parcel.writeString(urlImagen);
        parcel.writeString(publicidadMensaje);
        parcel.writeString(publicidadIconoUrl);
    }

    public static final Parcelable.Creator<PublicidadModel> CREATOR = new Parcelable.Creator<PublicidadModel>() {

        @Override
        public PublicidadModel createFromParcel(Parcel parcel) {
            return new PublicidadModel(parcel);
        }

        @Override
        public PublicidadModel[] newArray(int size) {
            return new PublicidadModel[size];
        }

    };


    /**
     * Called through CREATOR. Each readString takes the next value in the order writeToParcel
     * wrote it.
     */
    public PublicidadModel(Parcel parcel) {
        id = parcel.readString();
        urlImagen = parcel.readString();
        publicidadMensaje = parcel.readString();
        publicidadIconoUrl = parcel.readString();
    }


}

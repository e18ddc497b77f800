/*
 * Carries one promotion's id, description, amount, name and quantity through an Android Parcel.
 * The parcel constructor reads the five fields in the same order writeToParcel writes them: the
 * int id first, then descripcion, monto, nombre and cantidad as strings. Changing the order on one
 * side only would shift every later field. CREATOR is the static hook Parcel uses to rebuild
 * single instances and arrays.
 */
package com.pridavex.ubiimarketp.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The promotion an order was bought under. Travels inside DeliveryModel's Parcel. Nothing sets
 * cantidad, so getCantidad stays null unless a parcel carries it.
 */
public class DeliveryPromo implements Parcelable {

    private int promoId;
    private String descripcion;
    private String monto;
    private String nombre;
    private String cantidad;

    public DeliveryPromo() {
    }

    /**
     * The read order must mirror writeToParcel. A string written as null is read back as null, so
     * unset fields stay null after the trip.
     */
    protected DeliveryPromo(Parcel in) {
        promoId = in.readInt();
        descripcion = in.readString();
        monto = in.readString();
        nombre = in.readString();
        cantidad = in.readString();
    }

    public static final Creator<DeliveryPromo> CREATOR = new Creator<DeliveryPromo>() {
        @Override
        public DeliveryPromo createFromParcel(Parcel in) {
            return new DeliveryPromo(in);
        }

        @Override
        public DeliveryPromo[] newArray(int size) {
            return new DeliveryPromo[size];
        }
    };

    public void setPromoId(int promoId) {
        this.promoId = promoId;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getMonto() {
        return monto;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getCantidad() {
        return cantidad;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(promoId);
        dest.writeString(descripcion);
        dest.writeString(monto);
        dest.writeString(nombre);
        // cantidad is written last, so the constructor must read it last.
        dest.writeString(cantidad);
    }
}

/*
 * Carries one dish's id, name, description, price, quantity and its list of extras through an
 * Android Parcel. writeToParcel and the parcel constructor must agree field by field: the int id,
 * then four strings, then the extras as a typed list. Each ExtrasModel in that list writes itself,
 * and ExtrasModel.CREATOR rebuilds it. Price and quantity stay strings, and the getters and
 * setters only store and return them.
 */
package com.pridavex.ubiimarketp.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One dish of an order with its extras. Goes inside DeliveryModel's Parcel.
 */
public class DishModel implements Parcelable {

    private int id;
    private String name;
    private String description;
    private String price;
    private String cantidad;
    private List<ExtrasModel> extrasList;

    public DishModel() {
    }

    /**
     * Mirrors writeToParcel: one int, four strings, then the typed extras list.
     */
    protected DishModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        price = in.readString();
        cantidad = in.readString();
        // writeTypedList marks a null list, so a dish sent without extras comes back with a null
        // list rather than an empty one.
        extrasList = in.createTypedArrayList(ExtrasModel.CREATOR);
    }

    public static final Creator<DishModel> CREATOR = new Creator<DishModel>() {
        @Override
        public DishModel createFromParcel(Parcel in) {
            return new DishModel(in);
        }

        @Override
        public DishModel[] newArray(int size) {
            return new DishModel[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public List<ExtrasModel> getExtrasList() {
        return extrasList;
    }

    public void setExtrasList(List<ExtrasModel> extrasList) {
        this.extrasList = extrasList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(cantidad);
        // The extras are written last, after every scalar field, which is why the constructor
        // reads them last.
        dest.writeTypedList(extrasList);
    }
}

/*
 * Carries one extra's id, owning dish id, name, description, price and quantity through an Android
 * Parcel. writeToParcel and the parcel constructor exchange the fields in one fixed order: two
 * ints, three strings, then a trailing int. DishModel relies on CREATOR to rebuild each element of
 * its typed extras list. Quantity is a plain int, so an extra whose quantity was never set comes
 * back as 0 rather than null.
 */
package com.pridavex.ubiimarketp.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An extra chosen for a dish of an order; dishId is the dish it belongs to. Travels inside
 * DishModel's Parcel.
 */
public class ExtrasModel implements Parcelable {

    private int id;
    private int dishId;
    private String name;
    private String description;
    private String price;
    private int quantity;

    public ExtrasModel() {
    }

    /**
     * Same order as writeToParcel. Reading an int where a string was written would misalign every
     * field after it.
     */
    protected ExtrasModel(Parcel in) {
        id = in.readInt();
        dishId = in.readInt();
        name = in.readString();
        description = in.readString();
        price = in.readString();
        quantity = in.readInt();
    }

    public static final Creator<ExtrasModel> CREATOR = new Creator<ExtrasModel>() {
        @Override
        public ExtrasModel createFromParcel(Parcel in) {
            return new ExtrasModel(in);
        }

        @Override
        public ExtrasModel[] newArray(int size) {
            return new ExtrasModel[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public void setDishId(int dishId) {
        this.dishId = dishId;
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

    /**
     * Returns 0 when setQuantity was never called, since the field is a primitive int.
     */
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(dishId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeInt(quantity);
    }
}

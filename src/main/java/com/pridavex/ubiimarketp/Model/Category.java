/*
 * The constructor that reads a Parcel and writeToParcel handle the fields in the same order: id,
 * category, image_url, disponible. Any field that is added must go into both methods at the same
 * place.
 */
package com.pridavex.ubiimarketp.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A store type or product category tile. Id 0 is the "more categories" tile; disponible 1 means
 * it can be opened. Travels in Bundles as a Parcelable.
 */
public class Category implements Parcelable {

    private int id;
    private String category;
    private String image_url;
    private int disponible;

    /**
     * Leaves id and disponible at 0 and both strings null.
     */
    public Category() {
    }

    /**
     * disponible stays 0, so a category built this way counts as not openable.
     */
    public Category(int id, String category, String image_url) {
        this.id = id;
        this.category = category;
        this.image_url = image_url;
    }

    /**
     * Must read in writeToParcel's order; swapping id and disponible would swap their values
     * without any error.
     */
    protected Category(Parcel in) {
        id = in.readInt();
        category = in.readString();
        image_url = in.readString();
        disponible = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild a Category from a Parcel.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getDisponible() {
        return disponible;
    }

    public void setDisponible(int disponible) {
        this.disponible = disponible;
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order; the Parcel constructor above must match it.
        dest.writeInt(id);
        dest.writeString(category);
        dest.writeString(image_url);
        dest.writeInt(disponible);
    }
}

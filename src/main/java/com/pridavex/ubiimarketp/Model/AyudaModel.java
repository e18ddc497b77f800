package com.pridavex.ubiimarketp.Model;

/**
 * One menu entry: its text and the drawable resource id of its icon.
 */
public class AyudaModel {

    private String name;
    private int image_drawable;

    public AyudaModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage_drawable() {
        return image_drawable;
    }

    public void setImage_drawable(int image_drawable) {
        this.image_drawable = image_drawable;
    }
}

/*
 * Bundles several lists (merchants, publicity, deliveries, products listed as promociones,
 * classifications) with a Balance and a banner type string on top of the base strings. Besides
 * accessors, getListCategory turns the stored classifications into Category objects, so
 * setClasificaciones must run before it.
 */
package com.pridavex.ubiimarketp.Api.Response;

import com.pridavex.ubiimarketp.Model.Category;
import com.pridavex.ubiimarketp.ModelData.Balance;
import com.pridavex.ubiimarketp.ModelData.Clasification;
import com.pridavex.ubiimarketp.ModelData.Delivery;
import com.pridavex.ubiimarketp.ModelData.Merchant;
import com.pridavex.ubiimarketp.ModelData.Product;
import com.pridavex.ubiimarketp.ModelData.Publicity;

import java.util.ArrayList;

public class MerchantResponse extends BasicResponse {

    private ArrayList<Merchant> comercios;
    private ArrayList<Publicity> publicidad;
    private ArrayList<Delivery> deliveries;
    private ArrayList<Product> promociones;
    private ArrayList<Clasification> clasificaciones;

    /**
     * The field shares its name with its type; inside the methods the bare name resolves to this
     * field, since Java picks a variable over a type of the same name.
     */
    private Balance Balance;
    private String tipoComercioBanner;





    public ArrayList<Merchant> getComercios() {
        return comercios;
    }

    public void setComercios(ArrayList<Merchant> comercios) {
        this.comercios = comercios;
    }

    public ArrayList<Publicity> getPublicidad() {
        return publicidad;
    }

    public void setPublicidad(ArrayList<Publicity> publicidad) {
        this.publicidad = publicidad;
    }

    public Balance getBalance() {
        return Balance;
    }

    public void setBalance(Balance balance) {
        Balance = balance;
    }

    public ArrayList<Clasification> getClasificaciones() {
        return clasificaciones;
    }

    public void setClasificaciones(ArrayList<Clasification> clasificaciones) {
        this.clasificaciones = clasificaciones;
    }

    public ArrayList<Delivery> getDeliveries() {
        return deliveries;
    }

    public void setDeliveries(ArrayList<Delivery> deliveries) {
        this.deliveries = deliveries;
    }

    public ArrayList<Product> getPromociones() {
        return promociones;
    }

    public void setPromociones(ArrayList<Product> promociones) {
        this.promociones = promociones;
    }

    public String getTipoComercioBanner() {
        return tipoComercioBanner;
    }

    public void setTipoComercioBanner(String tipoComercioBanner) {
        this.tipoComercioBanner = tipoComercioBanner;
    }

    /**
     * Builds a new list with one Category per classification, in the same order, copying photo URL
     * and description and parsing the id with Integer.parseInt; for example an id of "12" becomes
     * 12.
     */
    public ArrayList<Category> getListCategory() {

        ArrayList<Category> categoryArrayList = new ArrayList<>();
        for (Clasification clasification : this.clasificaciones

                )
        {
            Category category = new Category();
            category.setImage_url(clasification.getClasifFotoURL());
            category.setCategory(clasification.getClasificacionDescripcion());
            // A null or non-numeric id such as "12a" throws NumberFormatException and no list is
            // returned; a null clasificaciones list throws NullPointerException.
            category.setId(Integer.parseInt(clasification.getClasificacionId()));
            categoryArrayList.add(category);
        }
        return categoryArrayList;

    }
}

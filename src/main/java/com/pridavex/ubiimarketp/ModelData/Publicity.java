/*
 * Pairs a commerce id with an advertising image URL and maps lists of these into PublicidadModel
 * objects, one per entry in input order.
 */
package com.pridavex.ubiimarketp.ModelData;

import com.pridavex.ubiimarketp.Model.PublicidadModel;

import java.util.ArrayList;

public class Publicity {
    private String comercioId;
    private String publicidadFotoUrl;

    public String getComercioId() {
        return comercioId;
    }

    public void setComercioId(String comercioId) {
        this.comercioId = comercioId;
    }

    public String getPublicidadFotoUrl() {
        return publicidadFotoUrl;
    }

    public void setPublicidadFotoUrl(String publicidadFotoUrl) {
        this.publicidadFotoUrl = publicidadFotoUrl;
    }

    /**
     * The commerce id becomes the model's id and the URL its image; a null list throws, an empty
     * one yields an empty result.
     */
    public static ArrayList<PublicidadModel> parseThisToModel(ArrayList<Publicity>publicities){
        ArrayList<PublicidadModel> models=new ArrayList<>();
        for (Publicity publicity : publicities) {
            PublicidadModel model=new PublicidadModel();
            model.setId(publicity.getComercioId());
            model.setUrlImagen(publicity.getPublicidadFotoUrl());
           models.add(model);
        }
        return models;
    }
}

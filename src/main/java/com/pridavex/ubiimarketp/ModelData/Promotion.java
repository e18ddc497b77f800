/*
 * Holds a promotion's quantity, prices and bundled products as strings and turns it into view
 * objects. parseThisToModel maps a list of promotions to PromoModel summaries with id, name,
 * quantity and unit USD price. parseThisToMenuRestaurantExtra expands one promotion into a
 * MenuRestaurantExtras flagged as a promo, with each bundled product as a child.
 */
package com.pridavex.ubiimarketp.ModelData;

import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.PromoModel;

import java.util.ArrayList;
import java.util.List;

public class Promotion {
    private String promoCantidad;
    private String promoPrecioTotalUSD;
    private String promoNombre;
    private String promoPrecioTotalUSDSinIVA;
    private String promoPrecioVES;
    private String promoPrecioTotalVES;
    private String promoPrecioUSD;
    private String promoPrecioTotalVESSinIVA;
    private String promoId;
    /**
     * Bundled products; parseThisToMenuRestaurantExtra iterates this with no null check, so it
     * must be set before that call.
     */
    private ArrayList<Product> productos;

    /**
     * Sets only id and quantity; name, prices and productos stay null until set.
     */
    public Promotion(String promoId, String promoCantidad) {
        this.promoId = promoId;
        this.promoCantidad = promoCantidad;
    }

    public Promotion() {

    }

    /**
     * One model per promotion in input order; the id must be a numeric string, while quantity and
     * price are passed on as text.
     */
    public static List<PromoModel> parseThisToModel(ArrayList<Promotion> promotionArrayList) {
        List<PromoModel> lista=new ArrayList<>();
        for (Promotion promotion : promotionArrayList) {
            PromoModel model=new PromoModel();
            model.setId(Integer.parseInt(promotion.getPromoId()));
            model.setName(promotion.getPromoNombre());
            model.setCantidad(promotion.getPromoCantidad());
            model.setPrice(promotion.getPromoPrecioUSD());
            lista.add(model);
        }
        return lista;
    }

    /**
     * The promo quantity is parsed here, so it must be numeric. Example: cantidad "2" with total
     * USD "10.00" gives quantity 2, montoTotalDolar and montoTotalConExtras both "10.00", and
     * esPromo 1.
     */
    public MenuRestaurantExtras parseThisToMenuRestaurantExtra(){
        MenuRestaurantExtras menu=new MenuRestaurantExtras();
        menu.setId(Integer.parseInt(getPromoId()));
        menu.setName(getPromoNombre());
        menu.setQuantity(Integer.parseInt(getPromoCantidad()));
        menu.setMonto(getPromoPrecioVES());
        menu.setMontoDolar(getPromoPrecioUSD());
        menu.setMontoTotal(getPromoPrecioTotalVES());
        menu.setMontoTotalDolar(getPromoPrecioTotalUSD());
        // A promotion carries no extras of its own, so its total with extras is the same USD
        // total.
        menu.setMontoTotalConExtras(getPromoPrecioTotalUSD());
        menu.setEsPromo(1);

        ArrayList<MenuRestaurantExtras> mrExtraList=new ArrayList<>();
        for (Product p:getProductos()) {
            MenuRestaurantExtras mrExtra=new MenuRestaurantExtras();
            // Children record the product id as extraID rather than id and show a fixed zero
            // amount text; all go into the one child list, since obligatorio is never consulted.
            mrExtra.setExtraID(Integer.parseInt(p.getProductoId()));
            mrExtra.setName(p.getProductoNombre());
            mrExtra.setQuantity(Integer.parseInt(p.getProductoCantidad()));
            mrExtra.setMontoTotal("Bs 0.00");
            mrExtraList.add(mrExtra);
        }
        menu.setChild(mrExtraList);
        return  menu;
    }
    public String getPromoNombre() {
        return promoNombre;
    }

    public void setPromoNombre(String promoNombre) {
        this.promoNombre = promoNombre;
    }

    public String getPromoPrecioTotalUSD() {
        return promoPrecioTotalUSD;
    }

    public void setPromoPrecioTotalUSD(String promoPrecioTotalUSD) {
        this.promoPrecioTotalUSD = promoPrecioTotalUSD;
    }

    public String getPromoPrecioTotalUSDSinIVA() {
        return promoPrecioTotalUSDSinIVA;
    }

    public void setPromoPrecioTotalUSDSinIVA(String promoPrecioTotalUSDSinIVA) {
        this.promoPrecioTotalUSDSinIVA = promoPrecioTotalUSDSinIVA;
    }

    public String getPromoPrecioVES() {
        return promoPrecioVES;
    }

    public void setPromoPrecioVES(String promoPrecioVES) {
        this.promoPrecioVES = promoPrecioVES;
    }

    public String getPromoPrecioTotalVES() {
        return promoPrecioTotalVES;
    }

    public void setPromoPrecioTotalVES(String promoPrecioTotalVES) {
        this.promoPrecioTotalVES = promoPrecioTotalVES;
    }

    public String getPromoPrecioUSD() {
        return promoPrecioUSD;
    }

    public void setPromoPrecioUSD(String promoPrecioUSD) {
        this.promoPrecioUSD = promoPrecioUSD;
    }

    public String getPromoPrecioTotalVESSinIVA() {
        return promoPrecioTotalVESSinIVA;
    }

    public void setPromoPrecioTotalVESSinIVA(String promoPrecioTotalVESSinIVA) {
        this.promoPrecioTotalVESSinIVA = promoPrecioTotalVESSinIVA;
    }

    public String getPromoId() {
        return promoId;
    }

    public void setPromoId(String promoId) {
        this.promoId = promoId;
    }

    public String getPromoCantidad() {
        return promoCantidad;
    }

    public void setPromoCantidad(String promoCantidad) {
        this.promoCantidad = promoCantidad;
    }

    /**
     * Returns the stored list itself; it is null until setProductos is called or the two-argument
     * constructor's caller sets it.
     */
    public ArrayList<Product> getProductos() {
        return productos;
    }

    public void setProductos(ArrayList<Product> productos) {
        this.productos = productos;
    }
}

/*
 * Holds one catalogue item with its prices, quantity, classification and a nested list of extras,
 * all kept as strings, and converts items into MenuRestaurantExtras view objects. Each of the
 * three converters copies fields onto a new MenuRestaurantExtras and parses id-like strings with
 * Integer.parseInt. Each then walks getExtras() and sorts every extra into an optional or a
 * mandatory child list by its obligatorio flag. They differ in how much they copy: the single-item
 * form stamps a franchise id, the list form adds image, original and maximum quantities and
 * question text, and the order form copies only ids, names, quantities and amounts.
 */
package com.pridavex.ubiimarketp.ModelData;

import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;

import java.util.ArrayList;

/**
 * Numbers and ids are kept as strings and only parsed by the converters, so a null or non-numeric
 * product id, detail id, classification id or extra quantity makes a converter throw
 * NumberFormatException.
 */
public class Product {
    private String productoDescripcion;
    private String productoPrecioUSD;
    private String productoNombre;
    private String productoTotalUSD;
    private String productoId;
    private String productoTotalVES;
    private String productoTotalVESSinIVA;
    private String productoDetalleId;
    private String productoCantidad;
    /**
     * Copied to montoTotalConExtras by every converter, while productoTotalUSD goes to
     * montoTotalDolar.
     */
    private String totalUSD;
    private String productoTotalUSDSinIVA;
    private String totalVES;
    private String productoPrecioVES;
    /**
     * Extras reuse this same class, and each extra's own obligatorio decides which child list it
     * joins. Every converter iterates this list without a null check, so it must be set, though it
     * may be empty.
     */
    private ArrayList<Product> extras;
    /**
     * Only ever read through equals called on the flag itself, so a null value throws
     * NullPointerException in every converter that reaches an extra.
     */
    private String obligatorio;
    private String productoFotoURL;
    private String clasificacionTipo;
    private String tipoComercioId;
    private String tipoComercioNombre;
    private String clasificacionId;
    private String clasificacionDescripcion;
    private String comercioId;
    private String pregunta;
    private String promoId;
    private String esFavorito;



    /**
     * Converts this one item, tagging the item and each extra with franquiciaId. The top-level
     * quantity is parsed with no null guard here, unlike in the two list converters.
     */
    public MenuRestaurantExtras parseThisToMenuRestaurantExtra(Integer franquiciaId){
        MenuRestaurantExtras menu=new MenuRestaurantExtras();
        menu.setId(Integer.parseInt(getProductoId()));
        menu.setFranquiciaID(franquiciaId);
        menu.setName(getProductoNombre());
        menu.setQuantity(Integer.parseInt(getProductoCantidad()));
        menu.setMonto(getProductoPrecioVES());
        menu.setMontoDolar(getProductoPrecioUSD());
        menu.setMontoTotal(getProductoTotalVES());
        menu.setMontoTotalDolar(getProductoTotalUSD());
        menu.setMontoTotalConExtras(getTotalUSD());
        menu.setDescripcion(getProductoDescripcion());
        menu.setClasificacionTipo(getClasificacionTipo());
        menu.setClasificacionId(Integer.parseInt(getClasificacionId()));
        menu.setClasificacion(getClasificacionDescripcion());
        menu.setComercioId(getComercioId());
        menu.setIdDetalle(Integer.parseInt(getProductoDetalleId()));
        menu.setEsFavorito(getEsFavorito());
        ArrayList<MenuRestaurantExtras> opcionales = new ArrayList<>();
        ArrayList<MenuRestaurantExtras> obligatorios = new ArrayList<>();
        // Each extra becomes its own MenuRestaurantExtras with the same franchise id; extras get
        // no comercioId or favourite flag in this converter.
        for (Product p: getExtras()) {
            MenuRestaurantExtras mrExtra = new MenuRestaurantExtras();
            mrExtra.setId(Integer.parseInt(p.getProductoId()));
            mrExtra.setFranquiciaID(franquiciaId);
            mrExtra.setName(p.getProductoNombre());
            mrExtra.setQuantity(Integer.parseInt(p.getProductoCantidad()));
            mrExtra.setMonto(p.getProductoPrecioVES());
            mrExtra.setMontoDolar(p.getProductoPrecioUSD());
            mrExtra.setMontoTotal(p.getProductoTotalVES());
            mrExtra.setMontoTotalDolar(p.getProductoTotalUSD());
            mrExtra.setMontoTotalConExtras(p.getTotalUSD());
            mrExtra.setDescripcion(p.getProductoDescripcion());
            mrExtra.setClasificacionTipo(p.getClasificacionTipo());
            mrExtra.setClasificacionId(Integer.parseInt(p.getClasificacionId()));
            mrExtra.setClasificacion(p.getClasificacionDescripcion());

            mrExtra.setIdDetalle(Integer.parseInt(p.getProductoDetalleId()));
            // "0" marks an optional extra, anything else a mandatory one
            if (p.getObligatorio().equals("0")) {
                opcionales.add(mrExtra);
            } else {
                obligatorios.add(mrExtra);
            }
            // The child lists are assigned inside the loop, so they are set again on each pass.
            // With an empty extras list these setters are never reached and the menu keeps
            // whatever child lists a new MenuRestaurantExtras starts with.
            menu.setChild(opcionales);
            menu.setChildObligatorios(obligatorios);
        }

        return menu;
    }




    /**
     * Produces one view object per product in input order, adding image, favourite flag and
     * original quantity. Example: a product whose productoCantidad is null gets quantity 0 and
     * quantityOriginal 0; with "3" both become 3.
     */
    public static ArrayList<MenuRestaurantExtras> parseThisToMenuRestaurantExtraList(ArrayList<Product> productList) {
        ArrayList<MenuRestaurantExtras> menu =new ArrayList<>();

        for (Product product: productList) {
            MenuRestaurantExtras menuRestaurantExtras =new MenuRestaurantExtras();
            menuRestaurantExtras.setId(Integer.parseInt(product.getProductoId()));
            menuRestaurantExtras.setName(product.getProductoNombre());
            menuRestaurantExtras.setQuantity(product.getProductoCantidad()==null?0:Integer.parseInt(product.getProductoCantidad()));
            menuRestaurantExtras.setQuantityOriginal(product.getProductoCantidad()==null?0:Integer.parseInt(product.getProductoCantidad()));
            menuRestaurantExtras.setMonto(product.getProductoPrecioVES());
            menuRestaurantExtras.setMontoDolar(product.getProductoPrecioUSD());
            menuRestaurantExtras.setMontoTotal(product.getProductoTotalVES());
            menuRestaurantExtras.setMontoTotalDolar(product.getProductoTotalUSD());
            menuRestaurantExtras.setMontoTotalConExtras(product.getTotalUSD());
            menuRestaurantExtras.setDescripcion(product.getProductoDescripcion());
            menuRestaurantExtras.setClasificacionTipo(product.getClasificacionTipo());
            menuRestaurantExtras.setClasificacionId(Integer.parseInt(product.getClasificacionId()));
            menuRestaurantExtras.setClasificacion(product.getClasificacionDescripcion());
            menuRestaurantExtras.setComercioId(product.getComercioId());
            menuRestaurantExtras.setIdDetalle(Integer.parseInt(product.getProductoDetalleId()));
            menuRestaurantExtras.setImage(product.getProductoFotoURL());
            menuRestaurantExtras.setEsFavorito(product.getEsFavorito());
            ArrayList<MenuRestaurantExtras> opcionales = new ArrayList<>();
            ArrayList<MenuRestaurantExtras> obligatorios = new ArrayList<>();
            // Unlike the top-level quantity, each extra's quantity is parsed directly, so an extra
            // with a null cantidad throws.
            for (Product p: product.getExtras()) {
                MenuRestaurantExtras mrExtra = new MenuRestaurantExtras();
                mrExtra.setId(Integer.parseInt(p.getProductoId()));
                mrExtra.setName(p.getProductoNombre());
                mrExtra.setQuantity(Integer.parseInt(p.getProductoCantidad()));
                mrExtra.setQuantityOriginal(Integer.parseInt(p.getProductoCantidad()));
                // The extra ends up unselected: quantity is left at 0 while quantityOriginal and
                // quantityMax both keep the parsed count. Example: an extra with cantidad "2" and
                // obligatorio "1" ends with quantity 0, quantityOriginal 2, quantityMax 2, and
                // lands in the mandatory list.
                mrExtra.setQuantity(0);
                mrExtra.setQuantityMax(Integer.parseInt(p.getProductoCantidad()));
                mrExtra.setMonto(p.getProductoPrecioVES());
                mrExtra.setMontoDolar(p.getProductoPrecioUSD());
                mrExtra.setMontoTotal(p.getProductoTotalVES());
                mrExtra.setMontoTotalDolar(p.getProductoTotalUSD());
                mrExtra.setMontoTotalConExtras(p.getTotalUSD());
                mrExtra.setDescripcion(p.getProductoDescripcion());
                mrExtra.setClasificacionTipo(p.getClasificacionTipo());
                mrExtra.setClasificacionId(Integer.parseInt(p.getClasificacionId()));
                mrExtra.setClasificacion(p.getClasificacionDescripcion());
                // The question id reuses the extra's classification id, so extras sharing a
                // classification share a question id, and getPregunta supplies the question text.
                mrExtra.setPreguntaID(Integer.parseInt(p.getClasificacionId()));
                mrExtra.setExtraPregunta(p.getPregunta());
                mrExtra.setIdDetalle(Integer.parseInt(p.getProductoDetalleId()));
                if (p.getObligatorio().equals("0")) {
                    opcionales.add(mrExtra);
                } else {
                    obligatorios.add(mrExtra);
                }
                // As in the single-item converter, a product with no extras never reaches these
                // setters.
                menuRestaurantExtras.setChild(opcionales);
                menuRestaurantExtras.setChildObligatorios(obligatorios);
            }
            menu.add(menuRestaurantExtras);
        }
        return menu;
    }


    /**
     * Builds a lighter form holding ids, names, quantities and the VES and USD amounts, without
     * description, classification, image or favourite data. A null top-level quantity maps to 0,
     * while extra quantities are parsed directly and keep their value instead of being reset.
     */
    public static ArrayList<MenuRestaurantExtras> parseThisToPedido(ArrayList<Product> productList) {
        ArrayList<MenuRestaurantExtras> menu =new ArrayList<>();

        for (Product product: productList) {
            MenuRestaurantExtras menuRestaurantExtras =new MenuRestaurantExtras();
            menuRestaurantExtras.setId(Integer.parseInt(product.getProductoId()));
            menuRestaurantExtras.setName(product.getProductoNombre());
            menuRestaurantExtras.setQuantity(product.getProductoCantidad()==null?0:Integer.parseInt(product.getProductoCantidad()));
            menuRestaurantExtras.setMonto(product.getProductoPrecioVES());
            menuRestaurantExtras.setMontoDolar(product.getProductoPrecioUSD());
            menuRestaurantExtras.setMontoTotal(product.getProductoTotalVES());
            menuRestaurantExtras.setMontoTotalDolar(product.getProductoTotalUSD());
            menuRestaurantExtras.setMontoTotalConExtras(product.getTotalUSD());
            // The detail id is parsed with no null guard, so every product passed here must have
            // one.
            menuRestaurantExtras.setIdDetalle(Integer.parseInt(product.getProductoDetalleId()));

            ArrayList<MenuRestaurantExtras> opcionales = new ArrayList<>();
            ArrayList<MenuRestaurantExtras> obligatorios = new ArrayList<>();
            for (Product p: product.getExtras()) {
                MenuRestaurantExtras mrExtra = new MenuRestaurantExtras();
                mrExtra.setId(Integer.parseInt(p.getProductoId()));
                mrExtra.setName(p.getProductoNombre());
                mrExtra.setQuantity(Integer.parseInt(p.getProductoCantidad()));
                mrExtra.setMonto(p.getProductoPrecioVES());
                mrExtra.setMontoDolar(p.getProductoPrecioUSD());
                mrExtra.setMontoTotal(p.getProductoTotalVES());
                mrExtra.setMontoTotalDolar(p.getProductoTotalUSD());
                mrExtra.setMontoTotalConExtras(p.getTotalUSD());
                mrExtra.setIdDetalle(Integer.parseInt(p.getProductoDetalleId()));
                if (p.getObligatorio().equals("0")) {
                    opcionales.add(mrExtra);
                } else {
                    obligatorios.add(mrExtra);
                }
                menuRestaurantExtras.setChild(opcionales);
                menuRestaurantExtras.setChildObligatorios(obligatorios);
            }
            menu.add(menuRestaurantExtras);
        }
        return menu;
    }



    public String getProductoPrecioUSD() {
        return productoPrecioUSD;
    }

    public void setProductoPrecioUSD(String productoPrecioUSD) {
        this.productoPrecioUSD = productoPrecioUSD;
    }

    public String getProductoNombre() {
        return productoNombre;
    }

    public void setProductoNombre(String productoNombre) {
        this.productoNombre = productoNombre;
    }

    public String getProductoTotalUSD() {
        return productoTotalUSD;
    }

    public void setProductoTotalUSD(String productoTotalUSD) {
        this.productoTotalUSD = productoTotalUSD;
    }

    public String getProductoId() {
        return productoId;
    }

    public void setProductoId(String productoId) {
        this.productoId = productoId;
    }

    public String getProductoTotalVES() {
        return productoTotalVES;
    }

    public void setProductoTotalVES(String productoTotalVES) {
        this.productoTotalVES = productoTotalVES;
    }

    public String getProductoTotalVESSinIVA() {
        return productoTotalVESSinIVA;
    }

    public void setProductoTotalVESSinIVA(String productoTotalVESSinIVA) {
        this.productoTotalVESSinIVA = productoTotalVESSinIVA;
    }

    /**
     * Parsed as an integer by all three converters for items and extras alike, so it must be
     * numeric.
     */
    public String getProductoDetalleId() {
        return productoDetalleId;
    }

    public void setProductoDetalleId(String productoDetalleId) {
        this.productoDetalleId = productoDetalleId;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this product's extras.
     */
    public ArrayList<Product> getExtras() {
        return extras;
    }

    public void setExtras(ArrayList<Product> extras) {
        this.extras = extras;
    }

    /**
     * May be null; the list and order converters map a null top-level quantity to 0, but extras
     * and the single-item converter parse it directly.
     */
    public String getProductoCantidad() {
        return productoCantidad;
    }

    public void setProductoCantidad(String productoCantidad) {
        this.productoCantidad = productoCantidad;
    }

    public String getTotalUSD() {
        return totalUSD;
    }

    public void setTotalUSD(String totalUSD) {
        this.totalUSD = totalUSD;
    }

    public String getProductoTotalUSDSinIVA() {
        return productoTotalUSDSinIVA;
    }

    public void setProductoTotalUSDSinIVA(String productoTotalUSDSinIVA) {
        this.productoTotalUSDSinIVA = productoTotalUSDSinIVA;
    }

    public String getTotalVES() {
        return totalVES;
    }

    public void setTotalVES(String totalVES) {
        this.totalVES = totalVES;
    }

    public String getProductoPrecioVES() {
        return productoPrecioVES;
    }

    public void setProductoPrecioVES(String productoPrecioVES) {
        this.productoPrecioVES = productoPrecioVES;
    }

    public String getObligatorio() {
        return obligatorio;
    }

    public void setObligatorio(String obligatorio) {
        this.obligatorio = obligatorio;
    }

    /**
     * Only the list converter copies this to the view object's image.
     */
    public String getProductoFotoURL() {
        return productoFotoURL;
    }

    public void setProductoFotoURL(String productoFotoURL) {
        this.productoFotoURL = productoFotoURL;
    }

    public String getProductoDescripcion() {
        return productoDescripcion;
    }

    public void setProductoDescripcion(String productoDescripcion) {
        this.productoDescripcion = productoDescripcion;
    }

    public String getClasificacionTipo() {
        return clasificacionTipo;
    }

    public void setClasificacionTipo(String clasificacionTipo) {
        this.clasificacionTipo = clasificacionTipo;
    }

    public String getTipoComercioId() {
        return tipoComercioId;
    }

    public void setTipoComercioId(String tipoComercioId) {
        this.tipoComercioId = tipoComercioId;
    }

    public String getTipoComercioNombre() {
        return tipoComercioNombre;
    }

    public void setTipoComercioNombre(String tipoComercioNombre) {
        this.tipoComercioNombre = tipoComercioNombre;
    }

    /**
     * Parsed by the single-item and list converters, and reused as the question id for extras in
     * the list converter.
     */
    public String getClasificacionId() {
        return clasificacionId;
    }

    public void setClasificacionId(String clasificacionId) {
        this.clasificacionId = clasificacionId;
    }

    public String getClasificacionDescripcion() {
        return clasificacionDescripcion;
    }

    public void setClasificacionDescripcion(String clasificacionDescripcion) {
        this.clasificacionDescripcion = clasificacionDescripcion;
    }



    /**
     * Copied only onto the parent view object, in the single-item and list converters; extras
     * never carry it.
     */
    public String getComercioId() {
        return comercioId;
    }

    public void setComercioId(String comercioId) {
        this.comercioId = comercioId;
    }

    /**
     * Read only by the list converter, as extraPregunta on each extra.
     */
    public String getPregunta() {
        return pregunta;
    }

    public void setPregunta(String pregunta) {
        this.pregunta = pregunta;
    }

    public String getPromoId() {
        return promoId;
    }

    public void setPromoId(String promoId) {
        this.promoId = promoId;
    }

    /**
     * Passed on as a string by the single-item and list converters, never parsed.
     */
    public String getEsFavorito() {
        return esFavorito;
    }

    public void setEsFavorito(String esFavorito) {
        this.esFavorito = esFavorito;
    }
}

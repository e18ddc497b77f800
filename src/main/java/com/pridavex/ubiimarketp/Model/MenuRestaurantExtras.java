/*
 * Represents a menu item or extra as a tree node. Each node holds child lists of its own type,
 * prices kept as strings, and quantities and ids. Parcelable support lets a whole tree pass
 * between Android components. writeToParcel writes each child list with writeTypedList, which
 * calls writeToParcel on every child, and the Parcel constructor reads the lists back through this
 * class's own CREATOR. Nesting of any depth therefore round-trips recursively. Reads and writes
 * follow one fixed sequence that must stay in step.
 */
package com.pridavex.ubiimarketp.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MenuRestaurantExtras implements Parcelable {
    private String name;
    private String image;
    private String monto;
    private String descripcion;
    /**
     * The three child lists are created empty so the Parcel constructor can fill them in place
     * with readTypedList. Their getters return a list rather than null unless a setter stores
     * null.
     */
    private ArrayList<MenuRestaurantExtras> childDataItems = new ArrayList<>();
    private ArrayList<MenuRestaurantExtras> childDataItemsObligatorios  = new ArrayList<>();
    private ArrayList<MenuRestaurantExtras> modeloOriginal  = new ArrayList<>();
    /**
     * Prices are strings: monto, montoDolar, the montoTotal fields and montoSinIva. This class
     * never computes with them and copies them verbatim into the parcel.
     */
    private String montoDolar;
    private String montoTotalDolar;
    private String montoTotalPaypal;
    private String clasificacionTipo;
    private String esFavorito;
    private int id;
    private String montoTotal;
    private String montoTotalConExtras;
    private String montoSinIva;
    /**
     * quantity, quantityMax and quantityOriginal are independent ints; nothing here keeps quantity
     * within quantityMax.
     */
    private int quantity;
    private int franquiciaID;
    private int extraID;
    private int preguntaID;
    private int esPromo;
    private int quantityMax;
    private int quantityOriginal;
    private int clasificacionId;
    private int idDetalle;
    private String clasificacion;
    private String extraPregunta;
    private String comercioId;

    /**
     * Builds a node by hand; the child lists already exist, empty, from their initializers.
     */
    public MenuRestaurantExtras() {

    }

    /**
     * Rebuilds a node in the same sequence writeToParcel uses. Field initializers run before this
     * body, so the three lists exist when readTypedList fills them.
     */
    public MenuRestaurantExtras(Parcel in) {
        id = in.readInt();
        name = in.readString();
        image = in.readString();
        monto = in.readString();
        descripcion = in.readString();
        extraPregunta = in.readString();
        extraID = in.readInt();
        preguntaID = in.readInt();
        // readTypedList uses this class's own CREATOR, so each child is rebuilt by this same
        // constructor, to whatever depth the writer produced.
        in.readTypedList(childDataItems, CREATOR);
        quantity = in.readInt();
        franquiciaID = in.readInt();
        montoTotal = in.readString();
        montoDolar = in.readString();
        montoTotalDolar = in.readString();
        montoTotalPaypal = in.readString();
        clasificacionTipo = in.readString();
        esPromo = in.readInt();
        in.readTypedList(childDataItemsObligatorios, CREATOR);
        quantityMax = in.readInt();
        in.readTypedList(modeloOriginal, CREATOR);
        montoTotalConExtras = in.readString();
        quantityOriginal = in.readInt();
        montoSinIva = in.readString();
        clasificacionId = in.readInt();
        clasificacion = in.readString();
        idDetalle = in.readInt();
        comercioId = in.readString();
        esFavorito = in.readString();

    }

    public static final Creator<MenuRestaurantExtras> CREATOR = new Creator<MenuRestaurantExtras>() {
        @Override
        public MenuRestaurantExtras createFromParcel(Parcel in) {
            return new MenuRestaurantExtras(in);
        }

        @Override
        public MenuRestaurantExtras[] newArray(int size) {
            return new MenuRestaurantExtras[size];
        }
    };

    public String getMontoTotal() {
        return montoTotal;
    }

    public void setMontoTotal(String montoTotal) {
        this.montoTotal = montoTotal;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * Takes an Integer but stores an int, so passing null throws NullPointerException on unboxing.
     * The same holds for setFranquiciaID, setExtraID and setPreguntaID.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public int getFranquiciaID() {
        return franquiciaID;
    }

    public void setFranquiciaID(Integer franquiciaID) {
        this.franquiciaID = franquiciaID;
    }

    public String getMonto() {
        return monto;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this node and what writeToParcel
     * will write.
     */
    public ArrayList<MenuRestaurantExtras> getChildren() {
        return childDataItems;
    }

    /**
     * Replaces the list reference itself; storing null here makes getChildren return null.
     */
    public void setChild(ArrayList<MenuRestaurantExtras> childDataItems) {
        this.childDataItems = childDataItems;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getExtraID() {
        return extraID;
    }

    public void setExtraID(Integer extraID) {
        this.extraID = extraID;
    }

    public int getPreguntaID() {
        return preguntaID;
    }

    /**
     * Stores its argument, named extraPreguntaID, into preguntaID.
     */
    public void setPreguntaID(Integer extraPreguntaID) {
        this.preguntaID = extraPreguntaID;
    }

    public String getExtraPregunta() {
        return extraPregunta;
    }

    public void setExtraPregunta(String extraPregunta) {
        this.extraPregunta = extraPregunta;
    }

    public String getMontoDolar() {
        return montoDolar;
    }

    public void setMontoDolar(String montoDolar) {
        this.montoDolar = montoDolar;
    }

    public String getMontoTotalDolar() {
        return montoTotalDolar;
    }

    public void setMontoTotalDolar(String montoTotalDolar) {
        this.montoTotalDolar = montoTotalDolar;
    }

    public String getMontoTotalPaypal() {
        return montoTotalPaypal;
    }

    public void setMontoTotalPaypal(String montoTotalPaypal) {
        this.montoTotalPaypal = montoTotalPaypal;
    }

    public String getClasificacionTipo() {
        return clasificacionTipo;
    }

    public void setClasificacionTipo(String clasificacionTipo) {
        this.clasificacionTipo = clasificacionTipo;
    }

    public int getEsPromo() {
        return esPromo;
    }

    public void setEsPromo(int esPromo) {
        this.esPromo = esPromo;
    }


    public ArrayList<MenuRestaurantExtras> getChildrenObligatorios() {
        return childDataItemsObligatorios;
    }

    public void setChildObligatorios(ArrayList<MenuRestaurantExtras> childDataItemsObligatorios) {
        this.childDataItemsObligatorios = childDataItemsObligatorios;
    }

    public int getQuantityMax() {
        return quantityMax;
    }

    public void setQuantityMax(int quantityMax) {
        this.quantityMax = quantityMax;
    }

    /**
     * Returns the live modeloOriginal list, which is parcelled like the other two child lists.
     */
    public ArrayList<MenuRestaurantExtras> getmodeloOriginal() {
        return modeloOriginal;
    }

    public void setmodeloOriginal(ArrayList<MenuRestaurantExtras> modeloOriginal) {
        this.modeloOriginal = modeloOriginal;
    }

    public String getMontoTotalConExtras() {
        return montoTotalConExtras;
    }

    public void setMontoTotalConExtras(String montoTotalConExtras) {
        this.montoTotalConExtras = montoTotalConExtras;
    }

    public int getQuantityOriginal() {
        return quantityOriginal;
    }

    public void setQuantityOriginal(int quantityOriginal) {
        this.quantityOriginal = quantityOriginal;
    }

    public String getMontoSinIva() {
        return montoSinIva;
    }

    public void setMontoSinIva(String montoSinIva) {
        this.montoSinIva = montoSinIva;
    }

    public int getClasificacionId() {
        return clasificacionId;
    }

    public void setClasificacionId(int clasificacionId) {
        this.clasificacionId = clasificacionId;
    }

    public String getClasificacion() {
        return clasificacion;
    }

    public void setClasificacion(String clasificacion) {
        this.clasificacion = clasificacion;
    }

    public int getIdDetalle() {
        return idDetalle;
    }

    public void setIdDetalle(int idDetalle) {
        this.idDetalle = idDetalle;
    }

    public String getComercioId() {
        return comercioId;
    }

    public void setComercioId(String comercioId) {
        this.comercioId = comercioId;
    }

    public String getEsFavorito() { return esFavorito; }

    public void setEsFavorito(String esFavorito) { this.esFavorito = esFavorito; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(monto);
        dest.writeString(descripcion);
        dest.writeString(extraPregunta);
        dest.writeInt(extraID);
        dest.writeInt(preguntaID);
        // Each child list is written as a count followed by the children, each through this
        // writeToParcel. The parcel therefore grows with every nested node in the tree.
        dest.writeTypedList(childDataItems);
        dest.writeInt(quantity);
        dest.writeInt(franquiciaID);
        dest.writeString(montoTotal);
        dest.writeString(montoDolar);
        dest.writeString(montoTotalDolar);
        dest.writeString(montoTotalPaypal);
        dest.writeString(clasificacionTipo);
        dest.writeInt(esPromo);
        dest.writeTypedList(childDataItemsObligatorios);
        dest.writeInt(quantityMax);
        dest.writeTypedList(modeloOriginal);
        dest.writeString(montoTotalConExtras);
        dest.writeInt(quantityOriginal);
        dest.writeString(montoSinIva);
        dest.writeInt(clasificacionId);
        dest.writeString(clasificacion);
        dest.writeInt(idDetalle);
        dest.writeString(comercioId);
        dest.writeString(esFavorito);

    }


}

/*
 * Holds one order record and lets Android pass it between components as a Parcelable. The record
 * carries its dishes, its money amounts kept as strings, a promo, a date, and the address, payment
 * and status text. writeToParcel and the Parcel constructor move the fields in one fixed sequence,
 * so each must mirror the other. The nested dish list and the promo are handed to their own
 * creators. compareTo orders records by date with the newest first, so sorting a list of them puts
 * recent orders at the top.
 */
package com.pridavex.ubiimarketp.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

public class DeliveryModel implements Parcelable, Comparable<DeliveryModel> {


    private int id;
    private String name;
    private int client_id;
    private String imageResource;
    private List<DishModel> dishes;
    /**
     * Money amounts are held as strings and parcelled verbatim, so this class does no arithmetic
     * on them. This covers total, impuesto, shipping and subtotal, and later propina,
     * servicioUbii, valorCupon and balance.
     */
    private String total;
    private Date date;
    /**
     * esPromo and delivered are ints, not booleans, and travel through the parcel as ints; nothing
     * here restricts them to 0 or 1.
     */
    private int esPromo;
    private int delivered;
    private String impuesto;
    private String shipping;
    private String subtotal;
    private String deliveryMethod;
    private DeliveryPromo promo;

    private String propina;
    private String servicioUbii;
    private String ordenNro;
    private String calificacion;
    private String direccion;
    private String nombreCupon;
    private String valorCupon;
    private String balance;
    private String tipoPago;
    private String correoDestino;
    private String imageStatus;
    private String statusNombre;
    private String tiempoEstimado;

    /**
     * Builds an empty record to fill through setters. date stays null until setDate is called, and
     * both compareTo and writeToParcel need it non-null.
     */
    public DeliveryModel() {
    }


    public DeliveryPromo getPromo() {
        return promo;
    }

    public void setPromo(DeliveryPromo promo) {
        this.promo = promo;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    /**
     * Rebuilds a record by reading fields in exactly the order writeToParcel wrote them. Adding or
     * swapping a read here without the matching write shifts every later value into the wrong
     * field.
     */
    protected DeliveryModel(Parcel in) {
        id = in.readInt();
        imageResource = in.readString();
        impuesto = in.readString();
        client_id = in.readInt();
        subtotal = in.readString();
        shipping = in.readString();
        // Dishes are rebuilt with DishModel's creator. A null list, written by writeTypedList as a
        // count of -1, comes back as null rather than empty.
        dishes = in.createTypedArrayList(DishModel.CREATOR);
        name = in.readString();
        delivered = in.readInt();
        total = in.readString();
        deliveryMethod = in.readString();
        esPromo = in.readInt();
        // The promo is read with DeliveryPromo's class loader so the framework can instantiate
        // that type. A null promo written by writeParcelable reads back as null.
        promo = in.readParcelable(DeliveryPromo.class.getClassLoader());


        calificacion = in.readString();
        // The date travels as epoch milliseconds: a Date holding 1000 ms is written as 1000L and
        // rebuilt as new Date(1000).
        date = new Date(in.readLong());
        ordenNro = in.readString();
        propina = in.readString();
        servicioUbii = in.readString();
        direccion = in.readString();
        valorCupon = in.readString();
        nombreCupon = in.readString();
        balance = in.readString();
        tipoPago = in.readString();
        correoDestino = in.readString();
        imageStatus = in.readString();
        statusNombre = in.readString();
        tiempoEstimado = in.readString();

    }

    /**
     * The framework finds this creator by its public static name CREATOR and uses it to rebuild
     * single records and arrays of them.
     */
    public static final Creator<DeliveryModel> CREATOR = new Creator<DeliveryModel>() {
        @Override
        public DeliveryModel createFromParcel(Parcel in) {
            return new DeliveryModel(in);
        }

        @Override
        public DeliveryModel[] newArray(int size) {
            return new DeliveryModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageResource() {
        return imageResource;
    }

    public void setImageResource(String imageResource) {
        this.imageResource = imageResource;
    }

    public String getImpuesto() {
        return impuesto;
    }

    public void setImpuesto(String impuesto) {
        this.impuesto = impuesto;
    }

    public int getClient_id() {
        return client_id;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public List<DishModel> getDishes() {
        return dishes;
    }

    public void setDishes(List<DishModel> dishes) {
        this.dishes = dishes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the raw int flag, not a boolean, despite the is prefix.
     */
    public int isDelivered() {
        return delivered;
    }

    public void setDelivered(int delivered) {
        this.delivered = delivered;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getEsPromo() {
        return esPromo;
    }

    public void setEsPromo(int esPromo) {
        this.esPromo = esPromo;
    }

    public String getCalificacion() {
        return calificacion;
    }

    public void setCalificacion(String calificacion) {
        this.calificacion = calificacion;
    }

    public String getOrdenNro() {
        return ordenNro;
    }

    public void setOrdenNro(String ordenNro) {
        this.ordenNro = ordenNro;
    }

    public String getPropina() {
        return propina;
    }

    public void setPropina(String propina) {
        this.propina = propina;
    }

    public String getServicioUbii() {
        return servicioUbii;
    }

    public void setServicioUbii(String servicioUbii) {
        this.servicioUbii = servicioUbii;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getNombreCupon() {
        return nombreCupon;
    }

    public void setNombreCupon(String nombreCupon) {
        this.nombreCupon = nombreCupon;
    }

    public String getValorCupon() {
        return valorCupon;
    }

    public void setValorCupon(String valorCupon) {
        this.valorCupon = valorCupon;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTipoPago() {
        return tipoPago;
    }

    public void setTipoPago(String tipoPago) {
        this.tipoPago = tipoPago;
    }

    public String getCorreoDestino() {
        return correoDestino;
    }

    public void setCorreoDestino(String correoDestino) {
        this.correoDestino = correoDestino;
    }

    public String getImageStatus() {
        return imageStatus;
    }

    public void setImageStatus(String status) {
        this.imageStatus = status;
    }

    public String getStatusNombre() {
        return statusNombre;
    }

    public void setStatusNombre(String statusNombre) {
        this.statusNombre = statusNombre;
    }

    @Override
    public int compareTo(DeliveryModel o) {
        return o.getDate().compareTo(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(id);
        dest.writeString(imageResource);
        dest.writeString(impuesto);
        dest.writeInt(client_id);
        dest.writeString(subtotal);
        dest.writeString(shipping);
        // Writes the dish count, then each dish through DishModel's own writeToParcel.
        dest.writeTypedList(dishes);
        dest.writeString(name);
        dest.writeInt(delivered);
        dest.writeString(total);
        dest.writeString(deliveryMethod);
        dest.writeInt(esPromo);
        dest.writeParcelable(promo, flags);
        dest.writeString(calificacion);
        dest.writeLong(date.getTime());
        dest.writeString(ordenNro);
        dest.writeString(propina);
        dest.writeString(servicioUbii);
        dest.writeString(direccion);
        dest.writeString(valorCupon);
        dest.writeString(nombreCupon);
        dest.writeString(balance);
        dest.writeString(tipoPago);
        dest.writeString(correoDestino);
        dest.writeString(imageStatus);
        dest.writeString(statusNombre);
        dest.writeString(tiempoEstimado);
    }

    public String getTiempoEstimado() {
        return tiempoEstimado;
    }

    public void setTiempoEstimado(String tiempoEstimado) {
        this.tiempoEstimado = tiempoEstimado;
    }
}

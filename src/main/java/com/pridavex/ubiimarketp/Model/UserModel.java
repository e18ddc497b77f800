package com.pridavex.ubiimarketp.Model;

import com.pridavex.ubiimarketp.ModelData.DatosMetodosPago;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in client, kept as Gson JSON under "user" in the "info" preferences. The field names
 * are only used inside the app.
 */
public class UserModel {

    private int id;
    private String username;
    private String name;
    private String email;
    private String phone;
    private String image;
    private int sex;
    private String birthday;
    private String ci;
    private String referido;
    private String saldo;
    private String saldoBs;
    private ArrayList<Direcciones> directionList;
    private ArrayList<DatosMetodosPago> metodosPagosList;

    public UserModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * URL of the profile photo.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Birth date as "dd/MM/yyyy".
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Identity card as "V-12345678".
     */
    public String getCi() {
        return ci;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public String getReferido() {
        return referido;
    }

    public void setReferido(String referido) {
        this.referido = referido;
    }

    /**
     * Wallet balance in dollars.
     */
    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    /**
     * Wallet balance in bolívares.
     */
    public String getSaldoBs() {
        return saldoBs;
    }

    public void setSaldoBs(String saldoBs) {
        this.saldoBs = saldoBs;
    }

    public ArrayList<Direcciones> getDirectionList() {
        return directionList;
    }

    public void setDirectionList(ArrayList<Direcciones> directionList) {
        this.directionList = directionList;
    }

    /**
     * The aliases of getDirectionList(), in the same order, so one position indexes both. Built
     * on each call, never stored.
     */
    public List<String> getDirectionNames() {
        List<String> names = new ArrayList<>();
        if (directionList != null) {
            for (Direcciones direccion : directionList) {
                names.add(direccion.getAlias());
            }
        }
        return names;
    }

    /**
     * Saved cards and accounts; null until the first one is stored.
     */
    public ArrayList<DatosMetodosPago> getMetodosPagosList() {
        return metodosPagosList;
    }

    public void setMetodosPagosList(ArrayList<DatosMetodosPago> metodosPagosList) {
        this.metodosPagosList = metodosPagosList;
    }
}

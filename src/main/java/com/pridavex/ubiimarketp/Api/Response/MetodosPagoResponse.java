/*
 * Holds the payment types and offers two filtered views of them, split by each entry's currency
 * code.
 */
package com.pridavex.ubiimarketp.Api.Response;

import com.pridavex.ubiimarketp.ModelData.PayType;

import java.util.ArrayList;

public class MetodosPagoResponse extends BasicResponse {

    private ArrayList<PayType> metodosPago;

    public ArrayList<PayType> getmetodosPago() {

        return metodosPago;
    }

    public void setMetodosPago(ArrayList<PayType> paises) {

        this.metodosPago = paises;
    }
    /**
     * Returns a new list of entries whose currency equals "VES" exactly, case-sensitive; with
     * currencies VES, USD, EUR only the first is kept.
     */
    public ArrayList<PayType> getBolivares() {

        ArrayList<PayType> metodosPagoBSS= new ArrayList<>();
        for (PayType paytype : metodosPago
                ) {
            if(paytype.getCurrency().equals("VES")){
                metodosPagoBSS.add(paytype);
            }

        }
        return metodosPagoBSS;
    }

    /**
     * Same filter for "USD"; any other code lands in neither view, and a null currency or list
     * throws NullPointerException.
     */
    public ArrayList<PayType> getDolares(){
        ArrayList<PayType> metodosPagoUSD= new ArrayList<>();
        for (PayType paytype : metodosPago
                ) {
            if(paytype.getCurrency().equals("USD")){
                metodosPagoUSD.add(paytype);
            }

        }
        return metodosPagoUSD;

    }


}

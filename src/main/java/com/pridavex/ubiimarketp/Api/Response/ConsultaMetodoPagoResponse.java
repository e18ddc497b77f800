/*
 * Response listing the stored payment-method entries beside the inherited M and R strings.
 */
package com.pridavex.ubiimarketp.Api.Response;

import com.pridavex.ubiimarketp.ModelData.DatosMetodosPago;

import java.util.ArrayList;

public class ConsultaMetodoPagoResponse extends BasicResponse {
	private ArrayList<DatosMetodosPago> MetodoPago;

	public ArrayList<DatosMetodosPago> getMetodoPago() {
		return MetodoPago;
	}

	public void setMetodoPago(ArrayList<DatosMetodosPago> MetodoPago) {
		this.MetodoPago = MetodoPago;
	}
	/**
	 * Runs each entry's card number back through setNumeroTarjeta and returns the same list
	 * object; a null MetodoPago throws NullPointerException.
	 */
	public  ArrayList<DatosMetodosPago> getMetodoPagoEncript() {
		for (DatosMetodosPago dms : MetodoPago
				) {
			dms.setNumeroTarjeta(dms.getNumeroTarjeta());
		}
		return MetodoPago;
	}
}

/*
 * Response carrying payment-method entries alongside the inherited M and R strings.
 */
package com.pridavex.ubiimarketp.Api.Response;

import com.pridavex.ubiimarketp.ModelData.DatosMetodosPago;

import java.util.ArrayList;

public class AgregarMetodoPagoResponse extends BasicResponse {
	ArrayList<DatosMetodosPago> MetodoPago;

	public ArrayList<DatosMetodosPago> getMetodoPago() {
		return MetodoPago;
	}

	public void setMetodoPago(ArrayList<DatosMetodosPago> MetodoPago) {
		this.MetodoPago = MetodoPago;
	}
	/**
	 * Calls setNumeroTarjeta on each entry with its own getNumeroTarjeta value, then returns the
	 * same list; an unset list throws NullPointerException.
	 */
	public  ArrayList<DatosMetodosPago> getMetodoPagoEncript() {
		for (DatosMetodosPago dms : MetodoPago
				) {
			dms.setNumeroTarjeta(dms.getNumeroTarjeta());
		}
		return MetodoPago;
	}
}

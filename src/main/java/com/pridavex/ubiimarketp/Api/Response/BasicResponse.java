/*
 * Base of every response type here: two strings, M and R, with plain getters and setters.
 */
package com.pridavex.ubiimarketp.Api.Response;

public class BasicResponse {
	private String M;
	private String R;



	public String getM() {

		return M;
	}

	public void setM(String M) {

		this.M = M;
	}

	public String getR() {

		return R;
	}

	public void setR(String R) {

		this.R = R;
	}

}

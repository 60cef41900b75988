/*
 * Volley error type that carries a numeric code, a message and a detail text; callers show the
 * detail in dialogs and test the code to choose what to do next.
 */
package com.garnotra.ec.common;

import com.android.volley.VolleyError;

public class CommonErrorCode extends VolleyError {

	private int code;
	private String errorMessage;
	private String errorDetail;
	
	public String getErrorMessage() {
		return errorMessage;
	}
	public String getErrorDetail() {
		return errorDetail;
	}
	public int getCode() {
		return code;
	}
	
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setErrorDetail(String errorDetail) {
		this.errorDetail = errorDetail;
	}
	public void setCode(int code) {
		this.code = code;
	}
		
	
}

/*
 * Holds a server reply that Gson fills from the JSON keys identifier, errorCode, message and
 * success; the class only reads these fields through getters and never sets them.
 */
package com.cybefen.cafebaaz.service.data;

import com.google.gson.annotations.SerializedName;

public class FailSuccessReply {
	@SerializedName("identifier") private int identifier;
	@SerializedName("errorCode") private int errorCode;
	@SerializedName("message") private String message;
	@SerializedName("success") private boolean success;
	public int getIdentifier() {
		return identifier;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public boolean isSuccess() {
		return success;
	}
	public String getMessage() {
		return message;
	};
}

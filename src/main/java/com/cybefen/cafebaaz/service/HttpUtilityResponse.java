/*
 * Holds a response code, its body stream and the connection together as one value, the same three
 * values that requestSuccessfull takes.
 */
package com.cybefen.cafebaaz.service;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpUtilityResponse {
	private int responceCode;
	private InputStream response;
	private HttpURLConnection connection;
	public HttpUtilityResponse(int responceCode, InputStream response, HttpURLConnection connection){
		setResponceCode(responceCode);
		setResponse(response);
		setConnection(connection);
	}
	public int getResponceCode() {
		return responceCode;
	}
	public void setResponceCode(int responceCode) {
		this.responceCode = responceCode;
	}
	public InputStream getResponse() {
		return response;
	}
	public void setResponse(InputStream response) {
		this.response = response;
	}
	public HttpURLConnection getConnection() {
		return connection;
	}
	public void setConnection(HttpURLConnection connection) {
		this.connection = connection;
	}
}

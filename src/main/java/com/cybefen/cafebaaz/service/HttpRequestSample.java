/*
 * Specialises the asynchronous request to GET requests whose whole response body is read into a
 * String.
 */
package com.cybefen.cafebaaz.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

abstract public class HttpRequestSample<A, B> extends HttpRequestAsync<A, B, String>{
	public HttpRequestSample(String url, Map<String, String> header,
			Map<String, String> data) {
		super(url, header, data);
	}
	public HttpRequestSample(String url, Map<String, String> header,
			Map<String, String> data, int retry) {
		super(url, header, data, retry);
	}
	@Override
	protected String processInputStream(int responseCode, InputStream response,
			HttpURLConnection connection) {
		// On IOException the empty string is returned and still handed to successfull as a
		// success.
		String result = "";
		try {
			result = HttpConnectionUtility.getStringFromStream(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public String getMethod() {
		return "GET";
	}
}

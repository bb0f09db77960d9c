/*
 * The contract that a queued HTTP call fulfils. HttpConnectionUtility.connect reads the method,
 * URL, headers and post writer, and HttpConnectionHandler calls requestSuccessfull once for a 2xx
 * answer or requestFailure after each other answer.
 */
package com.cybefen.cafebaaz.service;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

public interface HttpConnectionRequest {
	public String getMethod();
	public String getUrl();
	public Map<String, String> getHeader();
	public PostWriter getPostWriter();
	/** Answers 1 to have the request tried again. */
	public int requestFailure(int responseCode);
	public void requestSuccessfull(int responseCode, InputStream response, HttpURLConnection connection);
}

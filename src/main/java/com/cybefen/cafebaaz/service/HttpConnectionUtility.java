/*
 * Static helpers around HttpURLConnection. They build URL-encoded form bodies, read a whole stream
 * into a UTF-8 string, and make one connection attempt from an HttpConnectionRequest. The attempt
 * returns the code, the stream and the connection together, and HttpConnectionHandler decides from
 * them whether to report success or retry.
 */
package com.cybefen.cafebaaz.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpConnectionUtility {
	/** Connect and read timeout in milliseconds. */
	public static int timeout = 20000;

	public static class SimplePostWriter implements PostWriter{
		private String parameters;
		public SimplePostWriter(String parameters){
			this.parameters = parameters;
		}
		public void write(OutputStream out) throws IOException {
			// The string goes out as UTF-8 bytes unchanged, so it must already be form-encoded,
			// for example by makeParameters.
			out.write(parameters.getBytes("UTF-8"));
		}
	}
	/**
	 * Joins the map's entries as key=value pairs with both sides URL-encoded. For example, {a="x
	 * y", b="1"} gives "a=x+y&b=1", in the map's own iteration order.
	 */
	public static String makeParameters(Map<String, String> data) throws UnsupportedEncodingException {
		StringBuilder parameters = new StringBuilder();
		for (Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, String> entry = iter.next();
			parameters.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			// '&' goes only between pairs, so an empty map gives an empty string.
			if(iter.hasNext())
				parameters.append('&');
		}
		return parameters.toString();
	}
	public static String getStringFromStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		try {
			while((read = in.read(buffer)) != -1)
				out.write(buffer, 0, read);
		} finally {
			// The stream is closed even when a read fails.
			in.close();
		}
		// The bytes are always decoded as UTF-8, whatever charset the server declared.
		return out.toString("UTF-8");
	}
	/**
	 * Connects to url (the request's, read once by the caller) with the request's method, headers
	 * and, for a POST, its body. The code is -1 where no answer came; a non-2xx answer carries
	 * the error stream. The caller disconnects a connection that failed.
	 */
	public static HttpUtilityResponse connect(String url, HttpConnectionRequest request){
		HttpURLConnection connection = null;
		int code = -1;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod(request.getMethod());
			for (Map.Entry<String, String> header : request.getHeader().entrySet())
				connection.setRequestProperty(header.getKey(), header.getValue());
			// The body is written only when the method is exactly "POST"; the output stream has to
			// be written and closed before getResponseCode sends the request.
			if(request.getMethod().equals("POST")){
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				request.getPostWriter().write(out);
				out.close();
			}
			code = connection.getResponseCode();
			if(code / 100 == 2)
				return new HttpUtilityResponse(code, connection.getInputStream(), connection);
			// A non-2xx answer carries the error stream, which may be null when the server sent no
			// body.
			return new HttpUtilityResponse(code, connection.getErrorStream(), connection);
		} catch (IOException e) {
			e.printStackTrace();
			// The code stays -1 when the failure came before any answer; otherwise it is the
			// answer's code, with no stream.
			return new HttpUtilityResponse(code, null, connection);
		}
	}
}

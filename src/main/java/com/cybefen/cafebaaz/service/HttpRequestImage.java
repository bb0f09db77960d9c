/*
 * Specialises the asynchronous request to GET requests whose body is decoded into a Bitmap. The
 * decoded image then goes on to successfull.
 */
package com.cybefen.cafebaaz.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

abstract public class HttpRequestImage<A, B> extends HttpRequestAsync<A, B, Bitmap>{
	public HttpRequestImage(String url, Map<String, String> header,
			Map<String, String> data) {
		super(url, header, data);
	}
	public HttpRequestImage(String url, Map<String, String> header,
			Map<String, String> data, int retry) {
		super(url, header, data, retry);
	}
	@Override
	protected Bitmap processInputStream(int responseCode, InputStream response,
			HttpURLConnection connection) {
		// Stays null if BitmapFactory cannot decode the data or an IOException occurs, and that
		// null is still passed on as a successful result.
		Bitmap bm = null;
		try {
			BufferedInputStream bufferedInputStream = new BufferedInputStream(response);
			bm = BitmapFactory.decodeStream(bufferedInputStream);
			// Both streams are closed and the connection is released after decoding, so the caller
			// must not read the response again.
			response.close();
			connection.disconnect();
			bufferedInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}
	
	@Override
	public String getMethod() {
		return "GET";
	}

}

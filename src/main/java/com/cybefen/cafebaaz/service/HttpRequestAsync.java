/*
 * Base class for an asynchronous HTTP request that splits its callbacks between threads.
 * preProcess and postPorcess run on the main looper through a Handler. processInputStream and
 * successfull or failed run on whichever thread calls requestSuccessfull or requestFailure. The
 * preProcess result is stored and passed into successfull or failed, and their result goes to
 * postPorcess with a success flag. Subclasses supply the parsing step and, through
 * HttpConnectionRequest, the HTTP method.
 */
package com.cybefen.cafebaaz.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class HttpRequestAsync<A, B, OUT> implements HttpConnectionRequest{
	private Handler handler;
	private String url;
	private Map<String, String> header;
	private Map<String, String> data;
	private A preProcess;
	private B process; 
	/**
	 * Remaining retries; requestFailure decrements it on each retry it grants.
	 */
	private int retry;

	public HttpRequestAsync(String url, Map<String, String> header, Map<String, String> data, int retry){
		init(url, header, data, retry);
	}
	public HttpRequestAsync(String url, Map<String, String> header, Map<String, String> data){
		init(url, header, data, 0);
	}
	/**
	 * Any caller-supplied header map is written into directly, and the three fixed headers
	 * overwrite existing entries with the same keys.
	 */
	private void init(String url, Map<String, String> header, Map<String, String> data, int retry){
		this.url = url;
		this.header = header;
		if(this.header == null){
			this.header = new HashMap<String, String>();
		}
	    this.header.put("User-Agent", "Android-Agent");
	    this.header.put("Accept", "application/json");
	    this.header.put("charset", "utf-8");
		this.data = data;
		this.retry = retry;
		// The main looper keeps preProcess and postPorcess on the UI thread; preProcess is posted
		// rather than called, so it runs only once that looper gets to it.
		handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable(){
			public void run(){
				preProcess = preProcess();
			}
		});
	}
	public Map<String, String> getData() {
		return data;
	}
	public synchronized void setData(Map<String, String> data) {
		this.data = data;
	}
	public synchronized void setUrl(String url) {
		this.url = url;
	}
	/**
	 * Appends data as a raw query string in the map's key order, for example {a=1, b=2} gives
	 * "url?a=1&b=2". An empty map gives "url?", and data must be non-null.
	 */
	private String getUrlPlusGetData(String url, Map<String, String> data){
		url = url + "?";
		for (Iterator<String> iter = data.keySet().iterator(); iter.hasNext();) {
			String key = iter.next();
			String val = data.get(key);
			url = url + key + "=" + val;
			if(iter.hasNext())
				url = url + "&";
		}
		return url;
	}
	public String getUrl() {
		// Only GET carries data in the URL; for other methods the plain url is returned.
		if(getMethod().equals("GET")){
			return getUrlPlusGetData(url, data);
		}
		return url;
	}
	public synchronized void setHeader(Map<String, String> header) {
		this.header = header;
	}
	public Map<String, String> getHeader() {
		return header;
	}
	/**
	 * Returns null when the parameters cannot be encoded.
	 */
	public PostWriter getPostWriter(){
		HttpConnectionUtility.SimplePostWriter postWriter = null;
		try {
			postWriter = (new HttpConnectionUtility.SimplePostWriter(HttpConnectionUtility.makeParameters(data)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return postWriter;
	}
	/**
	 * Returns 1 to ask for a retry, 0 when the request is given up. Code -1 marks a local
	 * processing failure and is never retried. Example: with retry=2 and repeated 500 responses,
	 * it returns 1, 1, then calls failed and returns 0.
	 */
	public int requestFailure(int responseCode) {
		Log.d("HttpSample", "failure response" + responseCode);
		if(retry>0 && responseCode != -1){
			Log.d("HttpSample", "retry request" + retry);
			retry--;
			return 1;
		}
		else{
			try {
				// If failed throws, process keeps its previous value and postPorcess receives
				// that.
				process = failed(responseCode,preProcess);
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.post(new Runnable() {
				public void run() {
					try {
						postPorcess(false, process);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			Log.e("HttpSample", "abort request");
			return 0;
		}
	}
	/**
	 * An exception from parsing or from successfull goes to requestFailure(-1), so the request
	 * ends through failed without any retry.
	 */
	public void requestSuccessfull(int responseCode, InputStream response, HttpURLConnection connection) {
		OUT processedData = null;
		
		try {
			processedData = processInputStream(responseCode,response,connection);
		} catch (Exception e) {
			e.printStackTrace();
			requestFailure(-1);
			return;
		}
		try {
			process = successfull(processedData, preProcess);
		} catch (Exception e) {
			e.printStackTrace();
			requestFailure(-1);
			return;
		}
		
		callPostProcess();
	}
	protected void callPostProcess() {
		handler.post(new Runnable() {
			public void run() {
				postPorcess(true, process);
			}
		});
	}
	/**
	 * Default does nothing and yields null as the preProcess argument.
	 */
	public A preProcess(){
		return null;
	}
	public abstract B successfull(OUT result, A preProcess);
	public abstract B failed(int responseCode, A preProcess);
	protected abstract OUT processInputStream(int responseCode, InputStream response, HttpURLConnection connection);
	public void postPorcess(boolean status, B result){}
}

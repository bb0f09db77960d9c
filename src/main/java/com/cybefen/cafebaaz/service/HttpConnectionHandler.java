/*
 * Runs one queued HTTP request per message on this worker's looper. Each message names a group and
 * a request id. The handler looks the request up in HttpConnectionHelper and connects again and
 * again until it gets a 2xx answer or requestFailure answers something other than 1. It then
 * removes the request and tells HttpService that this worker is free.
 */
package com.cybefen.cafebaaz.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A worker of HttpService: runs the request named in each message on its own thread. */
public class HttpConnectionHandler extends Handler{
	private int id;
	private String gName;
	private HttpService service;

	public HttpConnectionHandler(Looper looper, int id, String gName, HttpService service){
		super(looper);
		this.id = id;
		this.gName = gName;
		this.service = service;
	}
	@Override
	public void handleMessage(Message msg) {
		String group = msg.getData().getString("HttpGroup");
		int requestId = msg.getData().getInt("HttpId");
		HttpConnectionRequest request = HttpConnectionHelper.getInstance().getRequest(group, requestId);
		if(request != null){
			String url = request.getUrl();
			// The loop has no limit of its own; how many times it retries is decided only by the
			// request's requestFailure answers.
			while(true){
				HttpUtilityResponse response = HttpConnectionUtility.connect(url, request);
				int code = response.getResponceCode();
				// Any 2xx code counts as success; for example, 204 gives 204 / 100 == 2.
				if(code / 100 == 2){
					request.requestSuccessfull(code, response.getResponse(), response.getConnection());
					break;
				}
				if(response.getConnection() != null)
					response.getConnection().disconnect();
				if(request.requestFailure(code) != 1)
					break;
			}
			HttpConnectionHelper.getInstance().removeRequest(group, requestId);
		}
		// The idle notice is sent even when the request was not found, so the service can still
		// hand this worker the next id.
		service.notifyWorkerIdle(gName, id);
	}
}

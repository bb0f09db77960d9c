/*
 * Background service that runs queued HTTP connections on per-group worker threads. Start intents
 * with type 1 post a CONNECTION_REQUEST to a single HandlerThread, which creates a worker if the
 * group's limit allows and gives it the next connection id from HttpConnectionHelper. When a
 * worker reports idle, the same thread either gives it another id or retires it. Once every group
 * is empty and no workers remain, the service stops itself. connectionHandlers maps a group name
 * to its workers, keyed by worker id.
 */
package com.cybefen.cafebaaz.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.SparseArray;

import java.util.HashMap;

public class HttpService extends Service{
	private static final int CONNECTION_REQUEST = 0;
	private static final int THREAD_IDLE = 1;
	private HashMap<String, SparseArray<HttpConnectionHandler>> connectionHandlers;
	private HandlerThread mainThread;
	private HttpServiceHandler serviceHandle;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * If the group has no pending work, the worker is removed and its looper quit; otherwise it is
	 * reused for the next connection in the group.
	 */
	private synchronized void threadIdle(String gName, int id) {
		synchronized(connectionHandlers){
			if(HttpConnectionHelper.getInstance().isEmpty(gName)){
				HttpConnectionHandler handle = connectionHandlers.get(gName).get(id);
				connectionHandlers.get(gName).remove(id);
				handle.getLooper().quit();
				if(HttpConnectionHelper.getInstance().isEmpty() && isAllWorkersEmpty())
					stopSelf();
			}
			else
				assignConnectionToWorker(getHttpConnectionHandler(gName, id), gName);
		}
	}
	private boolean isAllWorkersEmpty() {
		synchronized(connectionHandlers){
			for (String string:  connectionHandlers.keySet()) {
				SparseArray<HttpConnectionHandler> handlers = connectionHandlers.get(string);
				if(handlers != null && handlers.size() > 0)
					return false;
			}
		}
		return true;
	}
	private synchronized void assignConnectionToWorker(HttpConnectionHandler handle, String gName) {
		Message message = handle.obtainMessage();
		Bundle data = new Bundle();
		data.putString("HttpGroup", gName);
		// The id comes from the helper, which also marks that connection as being processed, so no
		// other worker gets it.
		data.putInt("HttpId", HttpConnectionHelper.getInstance().getFirstAndMarkAtProcess(gName));
		message.setData(data);
		handle.sendMessage(message);
	}
	public void onCreate() {
		connectionHandlers = new HashMap<String, SparseArray<HttpConnectionHandler>>();
		mainThread = new HandlerThread("HttpConnectionMainThread", Process.THREAD_PRIORITY_BACKGROUND);
		mainThread.start();
		serviceHandle = new HttpServiceHandler(mainThread.getLooper());
	}
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
			Bundle data = intent.getExtras();
			// Only type 1 is handled; any other type is ignored. The extras must contain an
			// Integer under "type".
			int type = (Integer) data.get("type");
			if(type == 1){
				makeSureQueueExists(data, startId);
				connectionRequestrecived(data, startId);
			}
		}
		// START_STICKY lets the system restart the service with a null intent, which the null
		// check above skips.
		return START_STICKY;
	}
	private void connectionRequestrecived(Bundle data, int startId) {
		Message msg = serviceHandle.obtainMessage();
		msg.setData(data);
		msg.arg1 = CONNECTION_REQUEST;
		msg.arg2 = startId;
		serviceHandle.sendMessage(msg);
	}
	private void makeSureQueueExists(Bundle data, int startId) {
		String gName = data.getString("HttpGroup");
		if(!queueExists(gName))
			synchronized(connectionHandlers){
				connectionHandlers.put(gName, new SparseArray<HttpConnectionHandler>());
			}
	}
	public boolean queueExists(String gName){
		return connectionHandlers.containsKey(gName);
	}
	/**
	 * A negative max thread count means no limit. The new id is one past the largest key, since
	 * SparseArray keys are sorted ascending: keys 0, 1, 3 give id 4. Returns null when the group
	 * is unknown or already at its limit.
	 */
	public synchronized HttpConnectionHandler createNewHttpConnectionHandler(String gName){
		synchronized(connectionHandlers){
			if(queueExists(gName)){
				SparseArray<HttpConnectionHandler> list = connectionHandlers.get(gName);
				if(HttpConnectionHelper.getInstance().getMaxThreadCount(gName) < 0 || list.size() < HttpConnectionHelper.getInstance().getMaxThreadCount(gName)){
					HandlerThread newThread = new HandlerThread("HttpConnectionWorker " + gName + " " + list.size(), Process.THREAD_PRIORITY_BACKGROUND);
					newThread.start();
					int id = 0;
					if(list.size() > 0)
						id = list.keyAt(list.size() - 1) + 1;
					HttpConnectionHandler handler =new HttpConnectionHandler(newThread.getLooper(), id, gName, this);
					list.put(id, handler);
					return handler;
				}
			}
		}
		return null;
	}
	public synchronized HttpConnectionHandler getHttpConnectionHandler(String gName, int id){
		if(queueExists(gName))
			return connectionHandlers.get(gName).get(id);
		return null;
	}
	public synchronized HttpConnectionHandler getHttpConnectionHandler(String gName){
		return createNewHttpConnectionHandler(gName);
	}
	/**
	 * Called by workers; routing through serviceHandle serialises idle handling with incoming
	 * requests on one thread.
	 */
	public void notifyWorkerIdle(String gName, int id) {
		Message msg = serviceHandle.obtainMessage();
		msg.arg1 = THREAD_IDLE;
		msg.arg2 = id;
		Bundle bundle = new Bundle();
		bundle.putString("HttpGroup", gName);
		msg.setData(bundle);
		serviceHandle.sendMessage(msg);
	}
	
	/**
	 * Quits the dispatcher looper and then every worker looper still registered.
	 */
	public void onDestroy() {
		mainThread.getLooper().quit();
		for (String string:  connectionHandlers.keySet()) {
			SparseArray<HttpConnectionHandler> handlers = connectionHandlers.get(string);
			if(handlers != null)
				for(int i = 0; i < handlers.size(); i++)
					handlers.get(handlers.keyAt(i)).getLooper().quit();
		}
		super.onDestroy();
	}
	/**
	 * Runs on mainThread; arg1 selects the message kind and, for THREAD_IDLE, arg2 carries the
	 * worker id.
	 */
	private final class HttpServiceHandler extends Handler{
		public HttpServiceHandler(Looper looper){
			super(looper);
		}
		public void handleMessage(Message msg) {
			if(msg.arg1 == CONNECTION_REQUEST){
				String gName = msg.getData().getString("HttpGroup");
				if(!HttpConnectionHelper.getInstance().isEmpty(gName)){
					HttpConnectionHandler handle = getHttpConnectionHandler(gName);
					if(handle != null)
						assignConnectionToWorker(handle, msg.getData().getString("HttpGroup"));
				}
			} else if(msg.arg1 == THREAD_IDLE){
				threadIdle(msg.getData().getString("HttpGroup"), msg.arg2);
			}
		}
	}
}

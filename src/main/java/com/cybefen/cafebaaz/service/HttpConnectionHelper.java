/*
 * Holds the process-wide singleton queue of pending HTTP requests, keyed by group and id.
 * makeHttpConnection stores a request in the default group under the next id, appends that id to
 * the group's waiting queue, and starts HttpService for the group. Workers then take ids with
 * getFirstAndMarkAtProcess, fetch each request with getRequest and drop it with removeRequest.
 * Every method that touches the maps is synchronized on the instance.
 */
package com.cybefen.cafebaaz.service;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The queues of requests that HttpService and its workers read: each group holds its requests
 * by id and the ids still waiting for a worker.
 */
public class HttpConnectionHelper {
	public static final String DEFAULT_GROUP = "default";
	private static final int MAX_THREAD_COUNT = 2;
	private static HttpConnectionHelper _instance = new HttpConnectionHelper();
	private Map<String, Map<Integer, HttpConnectionRequest>> requests = new HashMap<String, Map<Integer, HttpConnectionRequest>>();
	private Map<String, LinkedList<Integer>> waiting = new HashMap<String, LinkedList<Integer>>();
	/**
	 * Grows across all groups and is never reused, so an id names one request for the life of the
	 * process.
	 */
	private int nextId = 0;

	private HttpConnectionHelper(){}
	public static HttpConnectionHelper getInstance(){
		return _instance;
	}
	public void makeHttpConnection(HttpConnectionRequest request, Context context){
		// The lock covers creating the group and queuing the id; the service start happens outside
		// it.
		synchronized(this){
			if(!requests.containsKey(DEFAULT_GROUP)){
				requests.put(DEFAULT_GROUP, new HashMap<Integer, HttpConnectionRequest>());
				waiting.put(DEFAULT_GROUP, new LinkedList<Integer>());
			}
			requests.get(DEFAULT_GROUP).put(nextId, request);
			waiting.get(DEFAULT_GROUP).add(nextId);
			nextId++;
		}
		Intent intent = new Intent(context, HttpService.class);
		intent.putExtra("type", Integer.valueOf(1));
		intent.putExtra("HttpGroup", DEFAULT_GROUP);
		context.startService(intent);
	}
	public synchronized boolean isEmpty(String group){
		// A group that was never created counts as empty.
		return !waiting.containsKey(group) || waiting.get(group).isEmpty();
	}
	public synchronized boolean isEmpty(){
		for (String group : waiting.keySet())
			if(!isEmpty(group))
				return false;
		return true;
	}
	/** Answers the id of the first waiting request of the group (-1 if none) and marks it in process. */
	public synchronized int getFirstAndMarkAtProcess(String group){
		if(isEmpty(group))
			return -1;
		// The id leaves the waiting queue, but the request stays in requests until removeRequest,
		// so the worker's getRequest still finds it.
		return waiting.get(group).removeFirst();
	}
	/** Negative means unlimited. */
	public int getMaxThreadCount(String group){
		// Every group gets the same limit of 2; the group argument is not used.
		return MAX_THREAD_COUNT;
	}
	public synchronized HttpConnectionRequest getRequest(String group, int id){
		if(!requests.containsKey(group))
			return null;
		return requests.get(group).get(id);
	}
	public synchronized void removeRequest(String group, int id){
		if(requests.containsKey(group))
			requests.get(group).remove(id);
	}
}

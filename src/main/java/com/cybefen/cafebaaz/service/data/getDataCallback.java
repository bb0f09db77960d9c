/*
 * Reports the outcome of an asynchronous request, either as a typed result or as an error code
 * with a message.
 */
package com.cybefen.cafebaaz.service.data;

public interface getDataCallback<T> {
	void success(T result);

	void failed(int errorCode, String errorMessage);
}

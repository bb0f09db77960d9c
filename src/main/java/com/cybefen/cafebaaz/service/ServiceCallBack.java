package com.cybefen.cafebaaz.service;

/**
 * Callback reporting an outcome: success, or failure with a code and string.
 */
public interface ServiceCallBack {
	public void success();
	public void failed(int code, String string);
}

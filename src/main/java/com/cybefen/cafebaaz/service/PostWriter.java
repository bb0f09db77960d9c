/*
 * Writes a request body into the connection's output stream; connect calls it only for POST
 * requests and closes the stream afterwards.
 */
package com.cybefen.cafebaaz.service;

import java.io.IOException;
import java.io.OutputStream;

public interface PostWriter {
	public void write(OutputStream out) throws IOException;
}

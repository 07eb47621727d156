/*
 * Receives a request's success flag with its response or error text.
 */
package com.lornebex.interfaces;

public interface APIResult {

	public abstract void getResult(boolean isSuccess, String result);

}

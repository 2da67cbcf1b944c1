/*
 * Callback with a single success method that takes no arguments.
 */
package com.lg.sdk.listener;

public interface IPayListener{
	public void onSuccess();
}

/*
 * Callback whose only method receives a boolean named show.
 */
package com.lg.sdk.listener;

public interface IpListenner {
	void onSuccess(boolean show);
}

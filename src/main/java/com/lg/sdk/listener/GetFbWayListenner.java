/*
 * Callback with one success and one failure method, each receiving a string.
 */
package com.lg.sdk.listener;

public interface GetFbWayListenner {
    void onSuccess(String params);
    void onFail(String error);
}

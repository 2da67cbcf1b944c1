/*
 * Empty marker interface that ISDKLoginListener extends.
 */
package com.lg.sdk.listener;

public interface IListener {
}

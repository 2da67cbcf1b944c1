/*
 * Login callback: success receives four strings, while failure and cancel take none.
 */
package com.lg.sdk.listener;

public interface ISDKLoginListener extends IListener{
    /**
     * 用户登录成功调用
     */
	void onSuccess(String uid, String useruid, String token, String sign);
    /**
     * 用户登录失败调用
     */
    void onFailed();
    /**
     * 用户取消登录调用
     */
    void onCancel();
}

package com.lg.sdk.api;

import android.app.Activity;

import com.lg.sdk.listener.ISDKLoginListener;

public interface ISpAPI {

	/**
	 * 登录，注册(用户中心)
	 */
	void login(Activity activity, ISDKLoginListener listener);

	/**
	 * 提交游戏角色信息
	 *
	 * @param activity   Activity类
	 * @param serverCode 角色所在服务器
	 * @param roleId     角色ID
	 * @param roleName   角色名字
	 */
	void submitGameRole(Activity activity, String serverCode, String roleId, String roleName);

	/**
	 * 注销
	 */
	void logout();
}

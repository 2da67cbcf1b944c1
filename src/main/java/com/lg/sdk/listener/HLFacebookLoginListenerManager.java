/*
 * Keeps one Facebook login callback in a static field; a new set replaces the old, and the getter
 * returns null until one is set.
 */
package com.lg.sdk.listener;

import app.order.model.AccountInfo;

public class HLFacebookLoginListenerManager {

	public interface HLFacebookLoginListener{

		void onFbTokenResult(AccountInfo accountinfo);

		void onFbTokenResultError(String error);
	}
	
	private static HLFacebookLoginListener sHLFacebookLoginListener;

	public static HLFacebookLoginListener getHLFacebookLoginListener() {
		return sHLFacebookLoginListener;
	}

	public static void setHLFacebookLoginListener(HLFacebookLoginListener iListener) {
		sHLFacebookLoginListener = iListener;
	}
}

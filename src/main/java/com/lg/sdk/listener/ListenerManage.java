/*
 * Lazily created singleton that stores one login listener and one pay listener. Each setter
 * replaces the stored listener, and each getter returns null until its setter has been called, so
 * callers must check for null before invoking.
 */
package com.lg.sdk.listener;

public class ListenerManage {
    private static ListenerManage sListenerManage = null;
    
    private ISDKLoginListener mIListener;
    
    private IPayListener mIPayListener;

    public static ListenerManage getInstance() {
        if (sListenerManage == null) {
            sListenerManage = new ListenerManage();
        }
        return sListenerManage;
    }

    public ISDKLoginListener getILoginListener() {
        return mIListener;
    }
    
    public IPayListener getIPayListener() {
    	return mIPayListener;
    }

    public void setILoginListener(ISDKLoginListener iListener) {
        mIListener = iListener;
    }
    
    public void setIPayListener(IPayListener iPayListener) {
    	mIPayListener = iPayListener;
    }
}

// Stand-in for the Fusion SDK's channel base class: the channel implements the protected hooks,
// FusionCommonSdk drives them through the public final entry points.
package pelrifen.vbteon.maphmx.okwsbm;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import pelrifen.vbteon.maphmx.okwsbm.rvyjfv.dialogListener;
import pelrifen.vbteon.maphmx.okwsbm.rvyjfv.initListener;
import pelrifen.vbteon.maphmx.okwsbm.rvyjfv.loginStateListener;
import pelrifen.vbteon.maphmx.okwsbm.rvyjfv.payListener;
import pelrifen.vbteon.maphmx.qleqmx.IOrder;
import pelrifen.vbteon.uexaec.irqcnf.FusionPayParams;
import pelrifen.vbteon.uexaec.irqcnf.FusionUserExtraData;

public abstract class PolymerChannelSdk {

    protected static final String TAG = "PolymerChannelSdk";

    public abstract String getChannelName();

    public abstract int getChannelId();

    public abstract String getChannelVersion();

    protected abstract void initChannel(Activity activity, initListener callback);

    protected abstract void loginChannel(Activity activity, loginStateListener stateListener);

    protected abstract void logoutChannel(Activity activity, boolean isDestroy);

    protected abstract void submitChannelData(Activity activity, FusionUserExtraData extraData);

    protected abstract Class<? extends IOrder> getOrderClass();

    protected abstract boolean exitChannel(Activity activity, dialogListener callback);

    protected abstract void payChannel(Activity activity, FusionPayParams payParams, payListener callback);

    // Entry points for FusionCommonSdk, which lives in another package.

    public final void init(Activity activity, initListener callback) {
        initChannel(activity, callback);
    }

    public final void login(Activity activity, loginStateListener stateListener) {
        loginChannel(activity, stateListener);
    }

    public final void logout(Activity activity, boolean isDestroy) {
        logoutChannel(activity, isDestroy);
    }

    public final void submitData(Activity activity, FusionUserExtraData extraData) {
        submitChannelData(activity, extraData);
    }

    public final Class<? extends IOrder> orderClass() {
        return getOrderClass();
    }

    public final void pay(Activity activity, FusionPayParams payParams, payListener callback) {
        payChannel(activity, payParams, callback);
    }

    // Activity lifecycle hooks; empty unless the channel overrides them.

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}

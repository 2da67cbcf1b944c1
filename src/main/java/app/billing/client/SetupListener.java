/*
 * Connection callback used by whenReady. When setup finishes with OK, it runs the pending task if
 * one was given. Any other result is reported through notifyFailed with the debug message. A later
 * service disconnect is ignored, so reconnecting waits for the next whenReady call.
 */
package app.billing.client;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public class SetupListener implements BillingClientStateListener {
    public final BillingManager owner;
    public final Runnable onReady;

    public SetupListener(BillingManager m, Runnable c) {
        owner = m;
        onReady = c;
    }

    @Override
    public void onBillingSetupFinished(BillingResult r) {
        if (r.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (onReady != null) { onReady.run(); }
        } else {
            BillingManager.notifyFailed(owner, r.getDebugMessage());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}

/*
 * Checks the manager's billing client state every 300 ms on the manager's Handler and runs the
 * wrapped action once the state reads CONNECTED. It keeps re-posting itself, with no limit, for as
 * long as the state is anything else.
 */
package app.billing.client;

import com.android.billingclient.api.BillingClient;

public class ConnectionWaitTask implements Runnable {
    public final BillingManager owner;
    public final Runnable action;

    @Override
    public void run() {
        if (owner.billingClient.getConnectionState()
                == BillingClient.ConnectionState.CONNECTED) {
            action.run();
        } else {
            owner.handler.postDelayed(this, 300L);
        }
    }

    public ConnectionWaitTask(BillingManager m, Runnable c) {
        owner = m;
        action = c;
    }
}

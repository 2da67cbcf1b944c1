/*
 * Queries the purchases the user currently owns for one decoded product type and hands the result
 * to the given PurchasesResponseListener. It is run through whenReady, so the manager's billing
 * client is connected when queryPurchasesAsync is called.
 */
package app.billing.client;

import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import app.strings.StringDecoder;

public class QueryPurchasesTask implements Runnable {
    public final BillingManager manager;
    public final PurchasesResponseListener listener;

    public QueryPurchasesTask(BillingManager billingManager, PurchasesResponseListener responseListener) {
        manager = billingManager;
        listener = responseListener;
    }

    @Override
    public void run() {
        QueryPurchasesParams qpp = QueryPurchasesParams
                .newBuilder().setProductType(
                        StringDecoder.decode("")).build();
        manager.billingClient.queryPurchasesAsync(qpp, listener);
    }
}

/*
 * Consumes each purchase in the given list that is in the PURCHASED state, so the same in-app
 * product can be bought again. Each consumption runs through the manager's whenReady. After the
 * consume request is sent, the client connection is ended, so the next whenReady call must
 * reconnect. Purchases in the PENDING state or any other state are left untouched.
 */
package app.billing.client;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class ConsumePurchasesTask implements Runnable {
    public final BillingManager manager;
    public final List<Purchase> purchases;

    @Override
    public void run() {
        // Each purchased entry gets its own whenReady task, built around that purchase's token.
        for (final Purchase purchase : purchases) {
            if (purchase.getPurchaseState() ==
                    Purchase.PurchaseState.PURCHASED) {
                manager.whenReady(new Runnable() {
                    @Override
                    public void run() {
                        ConsumeParams cp = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        // The consume result is ignored, and success or failure of consumption is
                        // not reported to any callback.
                        ConsumeResponseListener crl =
                                new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult r,
                                                                  String token) {
                                    }
                                };
                        manager.billingClient.consumeAsync(cp, crl);
                        // 消耗请求发出后断开计费客户端连接
                        try {
                            // Any Throwable from ending the connection is caught and printed, so
                            // it does not escape the task.
                            BillingClient client = manager.billingClient;
                            if (client != null) {
                                client.endConnection();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                if (purchase.getPurchaseState() ==
                        Purchase.PurchaseState.PENDING) {
                    // 待处理状态的购买不做处理
                }
            }
        }
    }

    public ConsumePurchasesTask(BillingManager m, List<Purchase> p) {
        manager = m;
        purchases = p;
    }
}

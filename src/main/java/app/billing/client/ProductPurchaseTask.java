/*
 * Starts the purchase of one in-app product, after first checking for purchases the user already
 * owns. run gives a PurchasesResponseListener to QueryPurchasesTask through whenReady. If that
 * query returns owned purchases, each goes to the manager's listener as a success and no purchase
 * screen opens. Otherwise the client is asked whether a decoded feature is supported. The answer
 * picks either a ProductDetails query or the older SkuDetails query, which leads to
 * launchBillingFlow with the manager's Activity. The purchase outcome arrives later through the
 * manager's purchasesListener, while query failures go to the manager's listener here.
 */
package app.billing.client;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import app.strings.StringDecoder;

public class ProductPurchaseTask implements Runnable {
    public final BillingManager manager;
    public final String productId;
    /**
     * Account id attached to the billing flow params. The ProductDetails path sets it even when
     * empty, while the SkuDetails path sets it only when it is non-empty.
     */
    public final String obfuscatedAccountId;

    public ProductPurchaseTask(BillingManager billingManager, String product, String accountId) {
        manager = billingManager;
        productId = product;
        obfuscatedAccountId = accountId;
    }

    @Override
    public void run() {
        // Built here but called only by QueryPurchasesTask once the client is ready, so all the
        // work below runs inside billing library callbacks.
        PurchasesResponseListener purchasesListener =
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(
                            BillingResult billingResult,
                            List<Purchase> list) {
                        // An already-owned purchase replaces the new purchase: with two owned
                        // purchases the listener gets two onSuccess calls and no flow starts. An
                        // OK result with an empty list, or any error code, falls through to
                        // starting a purchase.
                        if (billingResult.getResponseCode()
                                == BillingClient.BillingResponseCode.OK &&
                                !list.isEmpty()) {
                            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                            for (Purchase purchase : list) {
                                if (manager.listener != null) {
                                    manager.listener.onSuccess(purchase);
                                }
                            }
                        } else {
                            // Which query API is used depends on this feature check. Any code
                            // other than OK takes the SkuDetails path.
                            if (manager.billingClient
                                    .isFeatureSupported(StringDecoder.decode(""))
                                    .getResponseCode() ==
                                    BillingClient.BillingResponseCode.OK) {
                                Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                                List<QueryProductDetailsParams.Product>
                                        products = new ArrayList<>();
                                // Exactly one product is queried, using productId and a decoded
                                // product type.
                                products.add(QueryProductDetailsParams
                                        .Product.newBuilder().setProductId(productId)
                                        .setProductType(StringDecoder.decode(""))
                                        .build());
                                QueryProductDetailsParams queryDetails = QueryProductDetailsParams
                                        .newBuilder().setProductList(products).build();
                                manager.billingClient.queryProductDetailsAsync(queryDetails,
                                        new ProductDetailsResponseListener() {
                                            @Override
                                            public void onProductDetailsResponse(BillingResult billingResult,
                                                                                 List<ProductDetails> list) {
                                                Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                                                // Only the first ProductDetails entry is used. An
                                                // empty list or a non-OK code sends the debug
                                                // message to the listener, if one is set.
                                                if (billingResult.getResponseCode()
                                                        == BillingClient.BillingResponseCode.OK &&
                                                        !list.isEmpty()) {
                                                    List<BillingFlowParams.ProductDetailsParams>
                                                            productDetails = new ArrayList<>();
                                                    productDetails.add(BillingFlowParams
                                                            .ProductDetailsParams.newBuilder()
                                                            .setProductDetails(list.get(0))
                                                            .build());

                                                    // The BillingResult returned by launchBillingFlow is
                                                    // not inspected here; the purchase result arrives in
                                                    // the manager's purchasesListener.
                                                    BillingFlowParams params = BillingFlowParams.newBuilder()
                                                            .setObfuscatedAccountId(obfuscatedAccountId)
                                                            .setProductDetailsParamsList(productDetails)
                                                            .build();

                                                    manager.billingClient.launchBillingFlow(manager.activity, params);
                                                } else {
                                                    if (manager.listener != null) {
                                                        manager.listener.onFailed(billingResult.getDebugMessage());
                                                    }
                                                }
                                            }
                                        }
                                );
                            } else {
                                List<String> productIds = new ArrayList<>();
                                productIds.add(productId);
                                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                                // The same single product id is sent with a decoded type for the
                                // older query API.
                                params.setSkusList(productIds).setType(StringDecoder.decode(""));
                                manager.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            // An OK reply with a null or empty list reports a
                                            // fixed decoded message and stops.
                                            if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                                                BillingManager.notifyFailed(manager, StringDecoder.decode(""));
                                                return;
                                            }
                                            // One billing flow is launched for each returned
                                            // SkuDetails entry.
                                            for (SkuDetails skuDetails : skuDetailsList) {
                                                BillingFlowParams billingFlowParams;
                                                // TextUtils.isEmpty treats null and "" alike, so
                                                // both launch the flow without an account id.
                                                if (!TextUtils.isEmpty(obfuscatedAccountId)) {
                                                    billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).
                                                            setObfuscatedAccountId(obfuscatedAccountId).build();
                                                    manager.billingClient.launchBillingFlow(manager.activity, billingFlowParams);
                                                } else {
                                                    billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                                    manager.billingClient.launchBillingFlow(manager.activity, billingFlowParams);
                                                }
                                            }
                                        } else {
                                            // The failure text joins the decoded prefix, the code
                                            // and the debug message with no separator; for
                                            // example, code 6 with "err" gives prefix + "6err".
                                            BillingManager.notifyFailed(manager,
                                                    StringDecoder.decode("")
                                                    + result.getResponseCode()
                                                    + result.getDebugMessage());
                                        }
                                    }
                                });

                            }

                        }
                    }
                };
        // The whole chain starts here. whenReady may run the owned-purchases query at once, after
        // polling, or after a new connection.
        manager.whenReady(new QueryPurchasesTask(manager, purchasesListener));
    }
}

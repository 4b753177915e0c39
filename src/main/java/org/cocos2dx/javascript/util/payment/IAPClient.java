/*
 * Wraps the Play Billing client to load a product catalogue, buy items, restore past purchases and
 * report each outcome through IAPBridge. init connects the client. queryProducts fills the shared
 * products list from the script's JSON and asks for SkuDetails, which onSkuDetailsResponse
 * attaches to matching entries. getProduct only finds entries that already have details, so a
 * product can be bought only after a successful detail query. Completed purchases pass through
 * onPurchasesUpdated into handlePurchase, which consumes or acknowledges them. The restoring flag
 * switches the report between a restore and a new sale.
 */
package org.cocos2dx.javascript.util.payment;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.util.firebase.Analytic;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPClient implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, AcknowledgePurchaseResponseListener, ConsumeResponseListener {

    /**
     * Built in init; every other method dereferences it, so init must run first.
     */
    private BillingClient billingClient;
    /**
     * Catalogue from the last non-empty queryProducts call; SkuDetails are attached to its entries
     * in place.
     */
    private List<IAPProduct> products;
    /**
     * True only while a restore query is in flight, so handlePurchase reports onRestored instead
     * of onSuccess and logs no analytics event.
     */
    private boolean restoring = false;

    public void init() {
        Context context = Cocos2dxActivity.getContext();

        products = new ArrayList<>();

        // Registering this object as the listener routes results of launchBillingFlow to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // Connecting is asynchronous; onBillingSetupFinished runs later on this object.
        billingClient.startConnection(this);
    }

    void queryProducts(String fromJson) {

        // Null or empty input keeps the current list and only queries its details again, which
        // purchase relies on when it passes null.
        if (fromJson != null && fromJson.length() > 0) {
            // The list is cleared before parsing, so a JSONException leaves only the entries
            // parsed before the bad element.
            products.clear();
            try {
                JSONArray jsonArray = new JSONArray(fromJson);

                for (int i = 0; i < jsonArray.length(); i++) {
                    IAPProduct product = IAPProduct.fromJSON(jsonArray.getJSONObject(i));
                    products.add(product);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<String> skuList = new ArrayList<>();

        for (IAPProduct product : products) {
            skuList.add(product.id);
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Details are queried as in-app products, and the reply comes to onSkuDetailsResponse on
        // this object.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), this);
    }

    /**
     * Returns the first entry whose id matches and whose details are loaded; an entry without
     * details counts as not found and logs an error.
     */
    private IAPProduct getProduct(String skuId) {
        for (IAPProduct product : products) {
            if (product.skuDetails != null && product.id.equals(skuId)) {
                return product;
            }
        }
        Log.e("IAP", "Product not found " + skuId);
        return null;
    }

    void purchase(String productId) {

        IAPProduct product = getProduct(productId);

        // An unknown id and an id whose details are not loaded both end here and report failure
        // code -1.
        if (product == null) {
            handleError(productId, -1);
            return;
        }

        if (product.skuDetails == null) {
            queryProducts(null);
            handleError(productId, -1);
            return;
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(product.skuDetails)
                .build();
        // The outcome is not returned here; it arrives later through onPurchasesUpdated.
        billingClient.launchBillingFlow((Activity) Cocos2dxActivity.getContext(), flowParams);
    }

    private void handlePurchase(Purchase purchase) {

        // Purchases in any other state, such as pending, produce no callback here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            for (String skuId : purchase.getSkus()) {

                IAPProduct product = getProduct(skuId);

                // An sku missing from the catalogue ends the whole method, so later skus in the
                // same purchase are not handled.
                if (product == null) {
                    return;
                }

                // Consumable items are consumed so they can be bought again; other items are
                // acknowledged, and only if not acknowledged already.
                if (product.consumable) {
                    ConsumeParams params = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.consumeAsync(params, this);
                } else {
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        billingClient.acknowledgePurchase(params, this);
                    }
                }

                // The result is reported right after the consume or acknowledge request starts,
                // without waiting for its response, which is only logged.
                if (restoring) {
                    IAPBridge.nativeOnRestored(skuId);
                } else {
                    IAPBridge.nativeOnPurchaseSuccess(skuId);

                    // logEvent for firebase
                    Map<String, Object> map = new HashMap<>();
                    map.put("product_name", product.skuDetails.getTitle());
                    map.put("product_id", skuId);
                    map.put("quantity", purchase.getQuantity());
                    map.put("price", product.skuDetails.getPrice());
                    map.put("currency", product.skuDetails.getPriceCurrencyCode());
                    // Micros become currency units, e.g. 990000 micros gives 0.99.
                    map.put("value",  (float)(product.skuDetails.getPriceAmountMicros() / 1000000.0));
                    map.put("event_source_screen_class", "");
                    map.put("transaction_id", purchase.getPurchaseToken());

                    Analytic.logEvent("bi_business_event", new JSONObject(map).toString());
                }
            }
        }
    }

    private void handleError(String productId, int code) {
        Log.e("IAP", "IAP failure with code " + code);
        // The code is sent as a string, e.g. -1 becomes "-1".
        IAPBridge.nativeOnPurchaseFailure(productId, "" + code);
    }

    void restore() {
        // Set before the async query and cleared in its callback after handlePurchase has run, so
        // the purchases found are reported as restored.
        restoring = true;

        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        // Reuses the purchase-update path, so restored items are also consumed or
                        // acknowledged, and a non-OK result reports onFailure with an empty
                        // product id.
                        onPurchasesUpdated(billingResult, list);
                        restoring = false;
                        // Completion is reported as success with an empty message whatever the
                        // query's response code was.
                        IAPBridge.nativeOnRestoreCompleted(true, "");
                    }
                });
    }


    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.i("IAP", "IAP setup " + (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK));
        // The script is told setup finished even when the response code is not OK; that outcome is
        // only logged.
        IAPBridge.nativeOnInitComplete();
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.e("IAP", "IAP setup disconnected");

    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (SkuDetails skuDetails : list) {
                Log.i("IAP", "Sku detail" + skuDetails.getSku());

                // Each returned SkuDetails goes to the first product with the same id; details
                // with no matching product are ignored.
                for (IAPProduct product : products) {
                    if (product.id.equals(skuDetails.getSku())) {
                        product.skuDetails = skuDetails;
                        Log.i("IAP", "Cached Sku detail" + skuDetails.getSku());
                        break;
                    }
                }
            }

            // The whole products list is reported, not only the entries returned in this response.
            IAPBridge.nativeOnProductRequestSuccess(products);

        } else {
            Log.i("IAP", "onSkuDetailsResponse failed " + billingResult.getResponseCode());
            IAPBridge.nativeOnProductRequestFailure("");
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {

            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else {
            // A non-OK result, such as a cancelled flow, reports failure with an empty product id
            // and the raw response code.
            handleError("", billingResult.getResponseCode());
        }
    }


    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Only logged; no script callback follows.
        Log.i("IAP", "onAcknowledgePurchaseResponse " + (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK));
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {
        Log.i("IAP", "onConsumeResponse " + (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK));
    }
}

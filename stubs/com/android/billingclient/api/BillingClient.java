// Stand-in for Play Billing's client: a store that answers unpaid unless a test stocks it and gives the user a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    // The store's catalogue and the purchases this user owns: empty unless a test fills them.
    public static final Map<String, SkuDetails> catalogue = new HashMap<String, SkuDetails>();
    public static final List<Purchase> owned = new ArrayList<Purchase>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static Purchase ownedPurchase(String sku, String token) {
        for (Purchase purchase : owned) {
            if (purchase.getSkus().contains(sku) || purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answers OK at once on the calling thread, unlike Play Billing, which connects to the
        // store and calls back later.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : params.getSkusList()) {
            if (!catalogue.containsKey(sku)) {
                // One unknown id fails the whole query with ITEM_UNAVAILABLE and a null list,
                // where Play Billing answers OK and leaves unknown ids out.
                detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE), null);
                return;
            }
            details.add(catalogue.get(sku));
        }
        detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase = ownedPurchase(params.getSkuDetails().getSku(), null);
        // Shows no purchase screen: it answers USER_CANCELED at once unless the user already owns
        // the product.
        if (purchase == null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                    Collections.singletonList(purchase));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
        purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK),
                new ArrayList<Purchase>(owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        owned.remove(ownedPurchase(null, params.getPurchaseToken()));
        consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener acknowledgeListener) {
        ownedPurchase(null, params.getPurchaseToken()).acknowledged = true;
        acknowledgeListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }
}

// Stand-in for Play Billing's purchase of one product by this user.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {
    private final ArrayList<String> skus = new ArrayList<String>();
    private final String purchaseToken;
    boolean acknowledged;

    public Purchase(String sku, String purchaseToken) {
        skus.add(sku);
        this.purchaseToken = purchaseToken;
    }

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    /**
     * Always PURCHASED here; Play Billing also reports PENDING for unpaid purchases.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getQuantity() {
        return 1;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}

/*
 * Holds one catalogue entry. The id and the consumable flag come from the script's JSON, billing
 * SkuDetails are attached once queried, and toJSON renders id, price and currency for the script.
 */
package org.cocos2dx.javascript.util.payment;

import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPProduct {

    public String id;
    boolean consumable;
    /**
     * Null until onSkuDetailsResponse fills it; toJSON reads price and currency from it.
     */
    SkuDetails skuDetails;

    IAPProduct(String id, boolean consumable) {
        this.id = id;
        this.consumable = consumable;
        skuDetails = null;
    }

    String toJSON() {
        return String.format("{ \"productIdentifier\": \"%s\", \"price\": \"%s\", \"currency\": \"%s\" }",
                id,
                skuDetails.getPrice(),
                skuDetails.getPriceCurrencyCode()
                );
    }

    public static IAPProduct fromJSON(JSONObject jsonObject) throws JSONException {
        // Both keys are required; a missing key or a wrong type throws JSONException.
        return new IAPProduct(jsonObject.getString("id"), jsonObject.getBoolean("consumable"));
    }
}

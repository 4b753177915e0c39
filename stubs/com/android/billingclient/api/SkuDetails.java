// Stand-in for Play Billing's details of a product in the store's catalogue.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    /**
     * Built from fields here; Play Billing's SkuDetails is built from the store's JSON text.
     */
    public SkuDetails(String sku, String title, String price, long priceAmountMicros,
                      String priceCurrencyCode) {
        this.sku = sku;
        this.title = title;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}

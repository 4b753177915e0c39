/*
 * Robolectric tests of the in-app purchase bridge against the stub Play Billing client, whose
 * static catalogue and owned purchases each test fills and tearDown empties. The bridge answers
 * the game with scripts logged under JSBridge; scripts() collects and clears them, so each
 * assertion sees only what the calls since the previous collection sent.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.util.payment.IAPBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IAPBridgeTest {
    /**
     * coins is consumable and no_ads is not; the purchase test expects one consumed and one
     * acknowledged because of this.
     */
    private static final String PRODUCTS =
            "[{\"id\":\"coins\",\"consumable\":true},{\"id\":\"no_ads\",\"consumable\":false}]";

    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Prices are in micros: 990000 is 0.99 USD, which the purchase event reports as
        // value=0.99.
        BillingClient.catalogue.put("coins", new SkuDetails("coins", "Coins", "$0.99", 990000, "USD"));
        BillingClient.catalogue.put("no_ads", new SkuDetails("no_ads", "No Ads", "$2.99", 2990000, "USD"));
        IAPBridge.init();
    }

    @After
    public void tearDown() {
        BillingClient.catalogue.clear();
        BillingClient.owned.clear();
    }

    // The scripts the game got since the last call, less the init callback.
    private static List<String> scripts() {
        List<String> scripts = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JSBridge")) {
            scripts.add(item.msg);
        }
        ShadowLog.clear();
        // List.remove drops only the first match, so a repeated init callback would stay in the
        // result.
        scripts.remove("cc.PaymentManager.onInitComplete()");
        return scripts;
    }

    @Test
    public void initCompletes() {
        assertEquals("cc.PaymentManager.onInitComplete()",
                ShadowLog.getLogsForTag("JSBridge").get(0).msg);
    }

    @Test
    public void fetchAnswersProductsOrFailure() {
        IAPBridge.fetchItemsByString(PRODUCTS);
        assertEquals(Arrays.asList("cc.PaymentManager.onProductRequestSuccess(\"["
                + "{ \\\"productIdentifier\\\": \\\"coins\\\", \\\"price\\\": \\\"$0.99\\\", \\\"currency\\\": \\\"USD\\\" },"
                + "{ \\\"productIdentifier\\\": \\\"no_ads\\\", \\\"price\\\": \\\"$2.99\\\", \\\"currency\\\": \\\"USD\\\" }]\")"),
                scripts());

        // With no_ads missing, the stub fails the whole query, so the bridge reports one failure
        // instead of a partial list.
        BillingClient.catalogue.remove("no_ads");
        IAPBridge.fetchItemsByString(PRODUCTS);
        assertEquals(Arrays.asList("cc.PaymentManager.onProductRequestFailure()"), scripts());
    }

    @Test
    public void paidPurchasesAreConsumedOrAcknowledgedAndLogged() {
        Purchase coins = new Purchase("coins", "token-1");
        Purchase noAds = new Purchase("no_ads", "token-2");
        BillingClient.owned.addAll(Arrays.asList(coins, noAds));
        IAPBridge.fetchItemsByString(PRODUCTS);
        // Drops the product request answer so the next assertion sees only purchase callbacks.
        scripts();

        IAPBridge.purchaseItem("coins");
        IAPBridge.purchaseItem("no_ads");
        // Read before scripts(), which clears every ShadowLog tag and not just JSBridge;
        // transaction_id=token-1 shows this first event is the coins purchase.
        String event = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertEquals(Arrays.asList("cc.PaymentManager.onSuccess(\"coins\")",
                "cc.PaymentManager.onSuccess(\"no_ads\")"), scripts());
        // The consumable coins purchase was consumed and so left the owned list; no_ads was only
        // acknowledged and stays owned.
        assertEquals(Arrays.asList(noAds), BillingClient.owned);
        assertTrue(noAds.isAcknowledged());

        assertTrue(event.startsWith("bi_business_event "));
        for (String param : new String[] {"product_id=coins", "product_name=Coins", "price=$0.99",
                "currency=USD", "value=0.99", "transaction_id=token-1"}) {
            assertTrue(param, event.contains(param));
        }
    }

    @Test
    public void purchaseFailsWhenNotFetchedOrNotPaid() {
        IAPBridge.purchaseItem("coins");
        // Before any fetch the bridge holds no product details, and it fails the purchase with
        // code -1.
        assertEquals(Arrays.asList("cc.PaymentManager.onFailure(\"coins\", \"-1\")"), scripts());

        IAPBridge.fetchItemsByString(PRODUCTS);
        scripts();
        IAPBridge.purchaseItem("coins");
        // Not owned, so the stub answers USER_CANCELED, code 1, with no purchases, and the bridge
        // reports an empty product id.
        assertEquals(Arrays.asList("cc.PaymentManager.onFailure(\"\", \"1\")"), scripts());
    }

    @Test
    public void restoreAnswersOwnedProductsThenCompletes() {
        IAPBridge.fetchItemsByString(PRODUCTS);
        scripts();
        IAPBridge.restore();
        assertEquals(Arrays.asList("cc.PaymentManager.onRestoreCompleted(true, \"\")"), scripts());

        BillingClient.owned.add(new Purchase("no_ads", "token-2"));
        // Each owned purchase gets an onRestored call before the single onRestoreCompleted.
        IAPBridge.restore();
        assertEquals(Arrays.asList("cc.PaymentManager.onRestored(\"no_ads\")",
                "cc.PaymentManager.onRestoreCompleted(true, \"\")"), scripts());
    }
}

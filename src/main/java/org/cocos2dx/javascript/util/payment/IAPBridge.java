/*
 * Connects the game's script to the billing client and reports billing results back as script
 * calls. Each entry method posts its work to the Android UI thread, where it calls the single
 * shared IAPClient. Each native callback builds a cc.PaymentManager call as a string and evaluates
 * it later on the engine's GL thread. The iap field is null until the runnable posted by init has
 * run, so init must be called before any other entry method.
 */
package org.cocos2dx.javascript.util.payment;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class IAPBridge {

    /**
     * Shared by all entry methods and only touched inside runnables on the UI thread, so creation
     * and use happen on one thread.
     */
    private static IAPClient iap;


    public static void init() {
        // The client is created on the UI thread, so later fetch, purchase and restore calls
        // queued there run after it exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iap = new IAPClient();
                iap.init();
            }
        });
    }

    /**
     * jsonData is a JSON array of objects with "id" and "consumable" keys as read by
     * IAPProduct.fromJSON. The result arrives later through nativeOnProductRequestSuccess or
     * nativeOnProductRequestFailure.
     */
    public static void fetchItemsByString(final String jsonData) {

        Log.i("IAP", "Fetch items " + jsonData);


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iap.queryProducts(jsonData);
            }
        });
    }

    public static void purchaseItem(final String id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iap.purchase(id);
            }
        });
    }

    public static void restore() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iap.restore();
            }
        });
    }

    // callback
    static void nativeOnInitComplete() {
        String func = "cc.PaymentManager.onInitComplete()";
        run(func);
    }

    static void nativeOnPurchaseSuccess(String productId) {
        // productId is placed between double quotes as it is, e.g. coins_100 gives
        // cc.PaymentManager.onSuccess("coins_100").
        String func = String.format("cc.PaymentManager.onSuccess(\"%s\")", productId);
        run(func);
    }

    static void nativeOnPurchaseFailure(String productId, String code) {
        String func = String.format("cc.PaymentManager.onFailure(\"%s\", \"%s\")", productId, code);
        run(func);
    }

    static void nativeOnRestored(String productId) {
        String func = String.format("cc.PaymentManager.onRestored(\"%s\")", productId);
        run(func);
    }

    static void nativeOnRestoreCompleted(boolean success, String message) {
        // %b prints the boolean as true or false, e.g. success true with an empty message gives
        // onRestoreCompleted(true, "").
        String func = String.format("cc.PaymentManager.onRestoreCompleted(%b, \"%s\")", success, message);
        run(func);
    }

    static void nativeOnProductRequestSuccess(List<IAPProduct> products) {
        List<String> productJsons = new ArrayList<>();

        for (IAPProduct product : products) {
            productJsons.add(product.toJSON());
        }
        // Each entry is already a JSON object, so two products give [{...},{...}], and an empty
        // list gives [].
        String jsonArr = "[" + TextUtils.join(",", productJsons) + "]";
        // escape so the JSON fits inside a quoted JS string literal
        jsonArr = jsonArr.replace("\\", "\\\\").replace("\"", "\\\"");

        // The script receives the array as one string argument, so it has to parse it itself.
        String func = String.format("cc.PaymentManager.onProductRequestSuccess(\"%s\")", jsonArr);
        run(func);
    }

    static void nativeOnProductRequestFailure(String message) {
        String func = "cc.PaymentManager.onProductRequestFailure()";
        run(func);
    }

    private static void runOnUiThread(Runnable runnable) {
        // The cast throws ClassCastException if the current context is not the engine activity.
        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(runnable);
    }

    private static void run(final String func) {
        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        // Whatever thread reports a result, the script string is evaluated later on the engine's
        // GL thread, not on the caller's thread.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.i("IAP", "call func " + func);

                Cocos2dxJavascriptJavaBridge.evalString(func);
            }
        });
    }
}

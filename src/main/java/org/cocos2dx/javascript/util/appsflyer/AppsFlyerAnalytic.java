/*
 * Forwards game events to AppsFlyer: the caller passes an event name and a JSON object string, and
 * the object's top-level keys become the event's value map.
 */
package org.cocos2dx.javascript.util.appsflyer;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerAnalytic {
    /**
     * Copies each top-level key of the JSON object into the map unchanged, so nested objects stay
     * JSONObject values; text that is not a JSON object yields null.
     */
    private static Map<String, Object> jsonStringToMap(String params) {
        try {
            Map<String, Object> result = new HashMap<String, Object>();

            JSONObject jsonObject = new JSONObject(params);
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = jsonObject.get(key);
                result.put(key, value);
            }

            return result;
        } catch (JSONException ex) {
            return null;
        }
    }

    public static void logEvent(String event, String params) {
        Map<String, Object> values = jsonStringToMap(params);
        AppsFlyerLib.getInstance().logEvent(
                Cocos2dxActivity.getContext(),
                event,
                values);
    }
}

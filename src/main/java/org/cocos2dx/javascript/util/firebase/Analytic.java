/*
 * Sends Firebase Analytics events from a name and a JSON object string, turning the JSON into a
 * Bundle whose values are strings or nested Bundles; events with empty or unparsable parameters
 * are logged as a warning and not sent.
 */
package org.cocos2dx.javascript.util.firebase;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Analytic {
    private static Bundle jsonStringToBundle(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            return jsonToBundle(jsonObject);
        } catch (JSONException ex) {
            return null;
        }
    }

    /**
     * Each value is read as text and parsed again: if it parses as a JSON object it becomes a
     * nested Bundle, otherwise its text is stored, so {"a":{"b":1},"c":2} gives a as a Bundle
     * holding b="1", and c as "2".
     */
    private static Bundle jsonToBundle(JSONObject json) throws JSONException {
        Bundle result = new Bundle();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            String jsonValueString = json.getString(key);
            Bundle nestedBundle = jsonStringToBundle(jsonValueString);
            if (nestedBundle != null) {
                result.putBundle(key, nestedBundle);
            } else {
                result.putString(key, jsonValueString);
            }
        }
        return result;
    }

    public static void logEvent(String key, String params) {
        Bundle params_ = null;
        if (!params.isEmpty()) {
            params_ = jsonStringToBundle(params);
        }

        if (params_ != null) {
            Log.i("Firebase", "Log event" + key + " " + params_.toString());
            FirebaseAnalytics.getInstance(Cocos2dxActivity.getContext()).logEvent(key, params_);
        } else {
            Log.w("Firebase", String.format("Firebase log error %s %s", key, params));
        }
    }
}

/*
 * Wraps Firebase Remote Config for the game's script side: init sets a one-hour minimum fetch
 * interval and JSON defaults, then fetches, and every fetch is followed by activation and a report
 * back to the script through the JavaScript bridge. The config instance is held in a static field,
 * so init must run before fetch or either getter.
 */
package org.cocos2dx.javascript.util.firebase;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {
    private static FirebaseRemoteConfig mConfig;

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

    public static void init(String defaults) {
        mConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mConfig.setConfigSettingsAsync(configSettings);

        // Invalid JSON returns null here, and the defaults are then left unset instead of failing
        // init.
        Map<String, Object> defaultsMap = jsonStringToMap(defaults);
        if (defaultsMap != null) {
            mConfig.setDefaultsAsync(defaultsMap);
        }

        fetch();
    }

    public static void fetch() {
        // A zero minimum interval asks for fresh values on this call regardless of the 3600-second
        // setting made in init.
        mConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.i("Remote", "Fetched");
                } else {
                    Log.e("Remote", "Fetched failed");
                }
                // Activation runs whether or not the fetch succeeded, so values from an earlier
                // successful fetch can still become active.
                mConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> activated) {
                        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // The flag sent is the fetch result, not the activation result,
                                // e.g. cc.RemoteConfig.fetchCompleted(false) after a failed fetch;
                                // the call is posted through runOnGLThread instead of running on
                                // the Firebase callback.
                                Cocos2dxJavascriptJavaBridge.evalString(
                                        "cc.RemoteConfig.fetchCompleted(" + task.isSuccessful() + ")");
                            }
                        });
                    }
                });
            }
        });
    }

    public static String getString(String key) {
        Log.d("Remote", "Get value " + key + " = " + mConfig.getString(key));
        return mConfig.getString(key);
    }

    /**
     * Returns the value's text, not a parsed number, so the caller does the conversion.
     */
    public static String getNumber(String key) {
        Log.d("Remote", "Get value " + key + " = " + mConfig.getValue(key).asString());
        return mConfig.getValue(key).asString();
    }
}

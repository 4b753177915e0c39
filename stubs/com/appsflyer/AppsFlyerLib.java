// Stand-in for the AppsFlyer ad attribution SDK: logs each event with its values.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    public static AppsFlyerLib getInstance() {
        return new AppsFlyerLib();
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Only logs and sends nothing.
        Log.i("AppsFlyer", eventName + " " + eventValues);
    }
}

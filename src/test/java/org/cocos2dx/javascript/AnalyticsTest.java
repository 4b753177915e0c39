/*
 * Robolectric tests that feed JSON strings to the Firebase, AppsFlyer and remote config bridges
 * and check the lines the stubbed SDKs and the script bridge log, read by tag from ShadowLog.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

import org.cocos2dx.javascript.util.appsflyer.AppsFlyerAnalytic;
import org.cocos2dx.javascript.util.firebase.Analytic;
import org.cocos2dx.javascript.util.firebase.RemoteConfig;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Fails unless exactly one line was logged under the tag, then returns its text, so a second
     * or a missing event is caught.
     */
    private static String onlyLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        assertEquals(1, logs.size());
        return logs.get(0).msg;
    }

    @Test
    public void analyticEventReachesFirebaseWithNestedBundles() {
        // String values stay strings, level=3 and stars=2, while the stats object becomes a Bundle
        // nested in the event's Bundle.
        Analytic.logEvent("level_end", "{\"level\":\"3\",\"stats\":{\"stars\":\"2\"}}");
        String event = onlyLog("FirebaseAnalytics");
        assertTrue(event.startsWith("level_end "));
        assertTrue(event.contains("level=3"));
        assertTrue(event.contains("stats=Bundle[{stars=2}]"));
    }

    @Test
    public void emptyOrBrokenParamsOnlyWarn() {
        Analytic.logEvent("level_end", "");
        Analytic.logEvent("level_end", "not json");
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
        // Each bad call adds one warning under the Firebase tag and no event; index 1 is the
        // warning for the text that is not JSON.
        List<ShadowLog.LogItem> warnings = ShadowLog.getLogsForTag("Firebase");
        assertEquals(2, warnings.size());
        assertEquals(Log.WARN, warnings.get(1).type);
    }

    @Test
    public void appsFlyerEventCarriesValues() {
        AppsFlyerAnalytic.logEvent("purchase", "{\"af_revenue\":1.99,\"af_currency\":\"USD\"}");
        String event = onlyLog("AppsFlyer");
        assertTrue(event.startsWith("purchase "));
        assertTrue(event.contains("af_revenue=1.99"));
        assertTrue(event.contains("af_currency=USD"));
    }

    @Test
    public void remoteConfigFetchesOverDefaults() {
        RemoteConfig.init("{\"coins\":100,\"title\":\"Hello\"}");
        assertEquals("cc.RemoteConfig.fetchCompleted(true)", onlyLog("JSBridge"));
        assertEquals("Hello", RemoteConfig.getString("title"));
        assertEquals("100", RemoteConfig.getNumber("coins"));

        // serverValues is static, so it is cleared in finally even when an assertion fails,
        // keeping the new title out of later tests.
        FirebaseRemoteConfig.serverValues.put("title", "Welcome");
        try {
            RemoteConfig.fetch();
            assertEquals("Welcome", RemoteConfig.getString("title"));
            // coins has no server value, so the default of 100 given to init still answers.
            assertEquals("100", RemoteConfig.getNumber("coins"));
        } finally {
            FirebaseRemoteConfig.serverValues.clear();
        }
    }
}

// Stand-in for Firebase Remote Config: defaults, values fetched from a local server map, and the active ones.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    // What the remote side holds: empty unless a test fills it.
    public static final Map<String, String> serverValues = new HashMap<String, String>();

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, Object> defaults = new HashMap<String, Object>();
    private final Map<String, String> fetched = new HashMap<String, String>();
    private final Map<String, String> active = new HashMap<String, String>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /**
     * Ignores the settings, unlike Firebase, which applies them.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<Void>(true, null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        defaults.putAll(defaultsMap);
        return new Task<Void>(true, null);
    }

    /**
     * Ignores the interval and copies serverValues at every call, unlike Firebase, which throttles
     * fetches within it.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        fetched.clear();
        fetched.putAll(serverValues);
        return new Task<Void>(true, null);
    }

    public Task<Boolean> activate() {
        boolean changed = !active.equals(fetched);
        active.clear();
        active.putAll(fetched);
        return new Task<Boolean>(true, changed);
    }

    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? String.valueOf(defaults.get(key)) : "";
    }

    public FirebaseRemoteConfigValue getValue(final String key) {
        return new FirebaseRemoteConfigValue() {
            @Override
            public String asString() {
                return getString(key);
            }
        };
    }
}

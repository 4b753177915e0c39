// Stand-in for the Cocos2d-x engine's bridge to the game's scripts: logs each script it would run.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.i("JSBridge", value);
        return 0;
    }
}

/*
 * Receives a broadcast and takes no action, since its onReceive body is empty.
 */
package org.cocos2dx.javascript.util.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalNotificationBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

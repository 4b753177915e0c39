/*
 * Builds and shows a notification when an alarm set by LocalNotification fires, reading the title,
 * text and request code from the intent extras. Tapping it opens the app's launch activity and
 * dismisses the notification.
 */
package org.cocos2dx.javascript.util.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Notification", "NotificationReceiver");
        String content = intent.getStringExtra("CONTENT");
        String title = intent.getStringExtra("TITLE");
        // The request code is also used as the notification id, so a later alarm with the same
        // code replaces the one shown; it is 0 when the extra is absent.
        int id = intent.getIntExtra("REQUEST_CODE", 0);
        Intent launchIntent = getLaunchIntent(context);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "default";
        NotificationChannel channel = new NotificationChannel(
                channelId,
                "Default",
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("Default Notification");
        channel.enableVibration(true);
        channel.canShowBadge();

        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.setShowBadge(true);

        // The channel is created on every broadcast; creating an existing channel id again does
        // not reset settings the user has changed.
        notificationManager.createNotificationChannel(channel);

        // FLAG_ONE_SHOT lets the tap intent be used once, and FLAG_IMMUTABLE stops its launch
        // intent from being changed.
        PendingIntent pending = PendingIntent.getActivity(context, id, launchIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new
                Notification.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .setSmallIcon(context.getResources().getIdentifier(
                        "ic_launcher",
                        "mipmap",
                        context.getPackageName()))
                .build();

        notificationManager.notify(id, notification);
    }

    private Intent getLaunchIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());
    }
}

/*
 * Robolectric tests of LocalNotification: the alarms it sets through AlarmManager, the ids it
 * saves in default shared preferences, cancelling them, and the notification a fired alarm posts.
 * Each test starts an AppActivity and calls init; ShadowAlarmManager's getNextScheduledAlarm
 * removes the alarm it returns, so an empty list afterwards proves how many alarms a call
 * scheduled.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.List;

import org.cocos2dx.javascript.util.notification.LocalNotification;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private AppActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        LocalNotification.init();
    }

    @Test
    public void triggerAfterSetsOneShotOrRepeatingAlarm() {
        // Taken before the call, so the trigger time should be about 60000 ms later; 5 s of slack
        // covers the time the call takes.
        long now = System.currentTimeMillis();
        LocalNotification.triggerAfter("once", "Title", "Content", 60, false);
        ScheduledAlarm once = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, once.type);
        // An interval of 0 marks a one-shot alarm.
        assertEquals(0, once.interval);
        assertTrue(Math.abs(once.triggerAtTime - now - 60000) < 5000);

        LocalNotification.triggerAfter("loop", "Title", "Content", 60, true);
        // Asked to repeat every 60 seconds, the alarm repeats every 900000 ms, which is 15
        // minutes.
        assertEquals(15 * 60 * 1000, alarms.getNextScheduledAlarm().interval);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void triggerDailyRepeatsDailyAtHourAndMinute() {
        LocalNotification.triggerDaily("daily", "Title", "Content", 20, 30);
        ScheduledAlarm daily = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(daily.triggerAtTime);
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));

        long now = System.currentTimeMillis();
        Calendar passed = Calendar.getInstance();
        passed.setTimeInMillis(now);
        // The current hour and minute name a time already passed today, since seconds are set to
        // 0, so the alarm must move a day ahead: at 14:05:30 it goes to 14:05:00 tomorrow, about
        // 24 hours off and well past the 12-hour bound.
        LocalNotification.triggerDaily("daily", "Title", "Content",
                passed.get(Calendar.HOUR_OF_DAY), passed.get(Calendar.MINUTE));
        assertTrue(alarms.getNextScheduledAlarm().triggerAtTime > now + AlarmManager.INTERVAL_HALF_DAY);
    }

    @Test
    public void hasPendingIntentOnlyWhileScheduled() {
        LocalNotification.triggerAfter("gift", "Title", "Content", 60, false);
        assertTrue(LocalNotification.hasPendingIntent("gift"));
        assertFalse(LocalNotification.hasPendingIntent("never"));

        LocalNotification.removeRequest("gift");
        assertFalse(LocalNotification.hasPendingIntent("gift"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void savedIdsReloadAndRemoveAllClearsThem() {
        LocalNotification.triggerAfter("a", "Title", "Content", 60, false);
        LocalNotification.triggerDaily("b", "Title", "Content", 9, 0);
        // The ids are stored as a JSON array under the package name plus :alarms.
        String key = activity.getPackageName() + ":alarms";
        String saved = PreferenceManager.getDefaultSharedPreferences(activity).getString(key, "");
        assertTrue(saved.contains("\"a\"") && saved.contains("\"b\""));

        // Calling init again reloads the saved ids, so removeAllRequest can cancel alarms
        // scheduled before it.
        LocalNotification.init();
        LocalNotification.removeAllRequest();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(LocalNotification.hasPendingIntent("a") || LocalNotification.hasPendingIntent("b"));
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(activity).getString(key, ""));
    }

    @Test
    public void firedAlarmPostsNotificationOpeningApp() throws Exception {
        LocalNotification.triggerAfter("gift", "Gift", "Come back", 60, false);
        // Sending the alarm's PendingIntent acts as the alarm firing; idling the main looper then
        // runs what it delivers.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class))
                .getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Gift", shadowOf(notification).getContentTitle());
        assertEquals("Come back", shadowOf(notification).getContentText());
        // The small icon must be the app's ic_launcher mipmap, which must exist for the id to be
        // nonzero.
        int icon = activity.getResources().getIdentifier("ic_launcher", "mipmap", activity.getPackageName());
        assertNotEquals(0, icon);
        assertEquals(icon, notification.getSmallIcon().getResId());
        // Tapping the notification opens AppActivity.
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

/*
 * Schedules local notifications through AlarmManager, each alarm firing a broadcast to
 * LocalNotificationReceiver that carries a title, text and request code. Every string id maps to
 * an integer request code, and the ids of scheduled alarms are kept in a set that is saved to
 * shared preferences as a JSON array, so removeAllRequest can cancel them after a restart. init
 * must run first because it sets the shared context and loads that set, and scheduling an id
 * always cancels its earlier alarm first.
 */
package org.cocos2dx.javascript.util.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;

public class LocalNotification {
    private static Context context;
    private static Set<String> alarmIds;
    private static final int PRIME = 31;

    public static void init() {
        context = Cocos2dxActivity.getContext();
        Log.i("Notification", "Notification init" + (context != null));
        alarmIds = new HashSet<String>();
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Stored under the package name plus ":alarms"; a missing entry reads as an empty
            // array, and a read or parse error leaves the set empty or only partly filled.
            JSONArray tempAlarmIds = new JSONArray(preferences.getString(
                    context.getPackageName() + ":alarms", "[]"));
            for (int i = 0; i < tempAlarmIds.length(); i++) {
                alarmIds.add(tempAlarmIds.getString(i));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static int idFromString(String id) {
        // Hash code times 31 with int wraparound, e.g. "a" gives 97 * 31 = 3007; ids that give
        // equal codes share one alarm slot.
        return id.hashCode() * PRIME;
    }

    private static PendingIntent getIntent(String id, String title, String content) {
        int requestCode = idFromString(id);
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        intent.putExtra("CONTENT", content);
        intent.putExtra("TITLE", title);
        intent.putExtra("REQUEST_CODE", requestCode);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so rescheduling an id updates its title and text.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void triggerAfter(String id, String title, String content, int afterSeconds,
                                    boolean loop) {
        removeRequest(id);

        Log.i("Notification", "Register notification " + id);
        PendingIntent pendingIntent = getIntent(id, title, content);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // With loop the first alarm fires after afterSeconds and then repeats about every fifteen
        // minutes; otherwise it fires once.
        calendar.add(Calendar.SECOND, afterSeconds);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (loop) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
        alarmIds.add(id);
        saveAlarmIds();
    }

    public static void triggerDaily(String id, String title, String content, int hour,
                                    int minute) {
        removeRequest(id);

        Log.i("Notification", "triggerDaily" + id);
        PendingIntent pendingIntent = getIntent(id, title, content);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Moves a time already past today to tomorrow, e.g. at 14:30 a request for 9:00 first
        // fires tomorrow at 9:00; a time equal to now also moves.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
        alarmIds.add(id);
        saveAlarmIds();
    }

    public static boolean hasPendingIntent(String id) {
        int requestCode = idFromString(id);
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists; matching ignores
        // extras, so this bare intent finds one made by getIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    public static void removeAllRequest() {
        List<String> tempAlarmIds = new ArrayList<String>(alarmIds);
        Log.i("Notification", "Remove all request" + tempAlarmIds.toString());
        // The set is cleared before the loop, so removeRequest skips its per-id save and
        // preferences are written once at the end.
        alarmIds.clear();
        for (String alarmId : tempAlarmIds) {
            removeRequest(alarmId);
        }
        saveAlarmIds();
    }

    public static void removeRequest(String id) {
        Log.i("Notification", "Remove request " + id + " " + (context != null));
        int requestCode = idFromString(id);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        // This call creates the PendingIntent if none exists, so both cancels have a target even
        // for ids never scheduled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        if (alarmIds.contains(id)) {
            alarmIds.remove(id);
            saveAlarmIds();
        }
    }

    private static void saveAlarmIds() {
        JSONArray array = new JSONArray();
        for (String alarmId : alarmIds) {
            array.put(alarmId);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(context.getPackageName() + ":alarms", array.toString());
        editor.apply();
    }
}

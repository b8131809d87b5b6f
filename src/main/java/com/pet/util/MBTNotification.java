/*
 * Posts one status-bar notification that opens a given activity when tapped. Both notify overloads
 * run the same steps: read the sound and vibrate preferences (each defaulting to true), cancel the
 * app's existing notifications, build the notification, then wrap an Intent to the target class in
 * a PendingIntent and post it under id 0. They differ only in how extras reach the Intent: a whole
 * Bundle, or a map of Serializable values copied key by key.
 */
package com.pet.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.common.util.ShareUtil;
import com.pet.activity.R;

import java.io.Serializable;
import java.util.HashMap;

public class MBTNotification {

    public static void notify(Context context, String tickerText, String contentTitle, String contentText, Class<?> cls, Bundle bundle) {
        ShareUtil shareUtil = new ShareUtil(context);
        boolean message_sound = shareUtil.getBoolean("message_sound", true);
        boolean message_vibrate = shareUtil.getBoolean("message_vibrate", true);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling everything and then posting under the fixed id 0 means a newer call replaces
        // the older notification.
        mNotificationManager.cancelAll();
        Notification notic = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.appicon)
                .setTicker(tickerText)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .build();
        notic.icon = R.drawable.appicon;
        // Plain assignment replaces any flags the builder set, leaving only auto-cancel, so a tap
        // dismisses the notification.
        notic.flags = Notification.FLAG_AUTO_CANCEL;
        if (message_sound) {
            notic.defaults = notic.defaults | Notification.DEFAULT_SOUND;
        }
        if (message_vibrate) {
            // Alternating off and on durations in milliseconds: wait 0, vibrate 100, pause 200,
            // vibrate 300.
            notic.vibrate = new long[]{0, 100, 200, 300};
        }
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Request code 0 with UPDATE_CURRENT reuses any matching PendingIntent for the same
        // target, overwriting its extras with this call's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notic.contentIntent = pendingIntent;
        mNotificationManager.notify(0, notic);
    }

    public static void notify(Context context, String tickerText, String contentTitle, String contentText, Class<?> cls, HashMap<String, Serializable> datas) {
        ShareUtil shareUtil = new ShareUtil(context);
        boolean message_sound = shareUtil.getBoolean("message_sound", true);
        boolean message_vibrate = shareUtil.getBoolean("message_vibrate", true);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        Notification notic = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.appicon)
                .setTicker(tickerText)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .build();
        notic.icon = R.drawable.appicon;
        notic.flags = Notification.FLAG_AUTO_CANCEL;
        if (message_sound) {
            notic.defaults = notic.defaults | Notification.DEFAULT_SOUND;
        }
        if (message_vibrate) {
            notic.vibrate = new long[]{0, 100, 200, 300};
        }
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A null or empty map adds no extras.
        if (datas != null && datas.size() > 0) {
            for (String key : datas.keySet()) {
                intent.putExtra(key, datas.get(key));
            }
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notic.contentIntent = pendingIntent;
        mNotificationManager.notify(0, notic);
    }
}

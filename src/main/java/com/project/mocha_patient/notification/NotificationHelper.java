/*
 * Posts a status-bar notification with a title, a text and an optional activity to open on tap.
 * show picks the builder by Android version: below API 26 it uses NotificationCompat with default
 * sound and vibration, and from 26 on it first creates a high-importance channel and posts through
 * it. Both paths use notification id 1, so each new notification replaces the one still showing.
 */
package com.project.mocha_patient.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.project.mocha_patient.R;

public class NotificationHelper {

    /**
     * Context used for system services, resources and the tap intent.
     */
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Needs API 26, where a notification must belong to a channel; show calls it only from that
     * level on.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void showModernNotification(String title, String content, Class<?> cls) {
        String id = "com.project.mocha_patient-SMAB";

        int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level

        NotificationChannel mChannel = new NotificationChannel(id, "SMAB-MOCHA", importance);
        mChannel.setDescription("mocha notification");
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Calling this on every notification does not add a second channel, because a channel with
        // an existing id is not created again.
        notificationManager.createNotificationChannel(mChannel);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher);

        // Big text style lets a long message expand beyond the single line that setContentText
        // shows when collapsed.
        Notification.Builder builder = new Notification.Builder(context, id)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(content)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(icon)
                .setStyle(new Notification.BigTextStyle().bigText(content));

        // tapping the notification opens the given activity
        if (cls != null) {
            Intent notificationIntent = new Intent(context, cls);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            // ACTION_MAIN with the launcher category and REORDER_TO_FRONT brings an existing
            // instance of the activity forward instead of stacking a new one; NEW_TASK is needed
            // because the context may be a service rather than an activity.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            builder.setContentIntent(intent);
        }
        // Id 1 is shared with the legacy path, so a newer notification overwrites an older one.
        notificationManager.notify(1, builder.build());
    }


    /**
     * Put the notification into the status bar
     */
    private void showLegacyNotification(String title, String content, Class<?> cls) {

        //get the notification manager
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //build the notification
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);

        builder.setSmallIcon(R.drawable.notification_icon);

        builder.setContentTitle(title);
        // Sound and vibration come from system defaults here; from API 26 on, the channel's
        // importance governs them instead.
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(content);
        builder.setStyle(bigTextStyle);

        builder.setContentText(content);

        // tapping the notification opens the given activity
        if (cls != null) {
            Intent notificationIntent = new Intent(context, cls);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            builder.setContentIntent(intent);
        }

        mNotificationManager.notify(1, builder.build());
    }

    /**
     * Factory used by JobSchedulerService; it only wraps the constructor.
     */
    public static NotificationHelper create(Context context) {
        return new NotificationHelper(context);
    }

    public void show(String title, String content, Class<?> cls) {
        // Build.VERSION_CODES.O is API 26, the level that introduced notification channels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            showLegacyNotification(title, content, cls);
        } else {
            showModernNotification(title, content, cls);
        }
    }
}

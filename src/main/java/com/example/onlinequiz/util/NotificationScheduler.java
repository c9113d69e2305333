/*
 * Posts a notification that a level is finished, titled with the app name and carrying the level
 * name in its text. On Android O and later it first registers the channel the notification is
 * posted to.
 */
package com.example.onlinequiz.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.example.onlinequiz.R;

public class NotificationScheduler {

    static final String CHANNEL_ID = "level_finished";
    static final int NOTIFICATION_ID = 100;

    /**
     * Tells the player that a level is finished.
     */
    public static void showNotification(Context context, String levelName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating an existing channel again with the same values
        // does nothing, so calling this on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The compat builder takes the channel id on every version; below O it is not used.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_star)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.level_finished, levelName))
                .setAutoCancel(true);
        // A fixed id means a new level notice replaces the one already shown instead of adding
        // another; auto-cancel removes it when tapped.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}

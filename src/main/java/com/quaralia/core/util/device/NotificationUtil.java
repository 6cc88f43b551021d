/*
 * Builds a notification from the ticker, text and tap intent set beforehand, taking its title and
 * small icon from the application's label and icon. The setters must be called before showNotify,
 * which reads the fields when it builds. On Android O and later, showNotify creates the channel
 * before building with it.
 */
package com.quaralia.core.util.device;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Builds and shows a simple notification: the app name as title, a text and ticker, and an intent
 * opened on tap.
 */
public class NotificationUtil {
    private final Context context;
    private String ticker;
    private String text;
    private Intent intent;

    public NotificationUtil(Context context) {
        // Only the application context is kept, so an activity passed in is not held by this
        // object.
        this.context = context.getApplicationContext();
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * @param id        notification id
     * @param channelId channel id (created with the app name when missing)
     */
    public void showNotify(int id, String channelId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            // Without a NotificationManager nothing is shown and no error is raised.
            return;
        }
        CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel id only updates its name, so the default importance
            // applies only when the channel is first created.
            nm.createNotificationChannel(new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setAutoCancel(true);
        if (intent != null) {
            // The notification id doubles as the request code, so different ids keep separate
            // pending intents. FLAG_UPDATE_CURRENT replaces the extras of an existing pending
            // intent with the same id and intent.
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Reusing an id replaces the notification already shown under that id.
        nm.notify(id, builder.build());
    }
}

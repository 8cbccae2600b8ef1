/*
 * Builds a notification from the broadcast intent's extras and posts it; tapping it removes it.
 */
package com.obvanix.sdk.game.platform;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the notification GameHandle.addLocalNotification scheduled, with its Title and Content.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel; creating pd_platform again on each broadcast
        // leaves an existing channel in place.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("pd_platform", "Game", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "pd_platform");
        } else {
            builder = new Notification.Builder(context);
        }
        // The built-in info icon is set because a notification needs a small icon to be posted.
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra("Title"))
                .setContentText(intent.getStringExtra("Content"))
                .setAutoCancel(true);
        // Id defaults to 0; a notification with the same Id replaces the one already shown.
        nm.notify(intent.getIntExtra("Id", 0), builder.build());
    }
}

/*
 * Turns incoming Firebase messages into notifications and forwards refreshed tokens.
 * onMessageReceived takes title and body from the notification payload, then the data payload, and
 * drops messages with neither. The first non-blank of the "url", "link" and "click_url" data
 * values goes into the tap intent as "push_click_url", the key MainActivity.handleIntentUrl checks
 * first. onNewToken hands a non-empty token and the package name to the PushSupport executor.
 */
package com.af528.go;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.kyat10000.go.R;

import compat.DeferredTask;

import notices.ExpandedText;
import notices.NotificationBuilder;
import notices.NotificationPoster;

import web.PushSupport;

/**
 * Shows incoming push messages as notifications. A tap opens MainActivity with the message's URL, if it has one.
 */
public class PushMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "mmkweb_push";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Title and body come from the notification payload, falling back to the data payload.
        String title = remoteMessage.getNotification() != null && remoteMessage.getNotification().getTitle() != null
                ? remoteMessage.getNotification().getTitle() : "";
        String body = remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null
                ? remoteMessage.getNotification().getBody() : "";
        if (title.isEmpty() && remoteMessage.getData().get("title") != null) title = remoteMessage.getData().get("title");
        if (body.isEmpty() && remoteMessage.getData().get("body") != null) body = remoteMessage.getData().get("body");
        if (title.isEmpty() && body.isEmpty()) return; // nothing to show

        // Trimmed; null when every key is missing or blank, in which case the tap just opens the
        // app.
        final String clickUrl = firstData(remoteMessage,
                "url", "link", "click_url");

        PushSupport.prepare(this);

        Intent tap = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP delivers the tap to an existing MainActivity at the top of its
        // task through onNewIntent rather than creating a second one.
        tap.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (clickUrl != null) tap.putExtra("push_click_url", clickUrl);
        // The request code is the low 16 bits of the clock, so two taps only share a
        // PendingIntent, and FLAG_UPDATE_CURRENT overwrites the older URL, when their times differ
        // by a multiple of 65536 ms; FLAG_IMMUTABLE is required from Android 12.
        PendingIntent pi = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xFFFF), tap,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationBuilder b = new NotificationBuilder(this, CHANNEL_ID);
        b.notification.icon = R.drawable.ic_stat_notify;
        // An empty title falls back to the app name; a body-only message still shows a headline.
        b.title = NotificationBuilder.limit(title.isEmpty() ? getString(R.string.app_name) : title);
        b.text = NotificationBuilder.limit(body);
        ExpandedText style = new ExpandedText();
        style.text = NotificationBuilder.limit(body);
        b.setStyle(style);
        b.setAutoCancel(true);
        b.contentIntent = pi;
        // The priority field governs heads-up display only before notification channels, where the
        // channel's importance takes over.
        b.priority = Notification.PRIORITY_HIGH;
        try {
            // Masking with Integer.MAX_VALUE keeps the id non-negative. Ids taken in different
            // milliseconds differ, so notifications stack rather than replace one another.
            new NotificationPoster(this).notify((int) (System.currentTimeMillis() & Integer.MAX_VALUE), b.build());
        } catch (SecurityException ignored) {
            // notification permission denied; the message is dropped
        }
    }

    @Override
    public void onNewToken(String token) {
        Context applicationContext = getApplicationContext();
        if (token != null && !token.isEmpty()) {
            String packageName = applicationContext.getPackageName();
            // The token is sent off the main thread by the executor; a null or empty token is
            // never forwarded.
            PushSupport.executor.execute(new DeferredTask(token, 5, packageName));
        }
    }

    private static String firstData(RemoteMessage m, String... keys) {
        for (String k : keys) {
            String v = m.getData().get(k);
            if (v != null && !v.trim().isEmpty()) return v.trim();
        }
        return null;
    }
}

/*
 * Creates the channel that push notifications use and sends push tokens to the site as a form
 * POST. register blocks on the network, so callers queue it on the single-thread executor, which
 * also sends tokens one at a time in the order queued.
 */
package web;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.kyat10000.go.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PushSupport {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void prepare(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("mmkweb_push",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /** The system property push.endpoint, when set, replaces the site's address. */
    public static void register(String token, String packageName) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    System.getProperty("push.endpoint", "https://app.example/api/push/register")).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Example: token "tok en" with package com.kyat10000.go becomes
            // token=tok+en&package=com.kyat10000.go.
            String form = "token=" + URLEncoder.encode(token, "UTF-8") + "&package=" + URLEncoder.encode(packageName, "UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the response code completes the request; the code itself is ignored, so an
            // error status is not treated as a failure.
            connection.getResponseCode();
        } catch (Exception e) {
            // Any failure, such as a bad endpoint or a null token, is logged and dropped, with no
            // retry.
            Log.w("PushRegistrar", "token not sent", e);
        }
    }
}

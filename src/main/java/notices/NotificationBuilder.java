/*
 * Collects a notification's fields and hands them to a platform Notification.Builder. title, text,
 * contentIntent, priority and the icon of the notification field take effect only in build, while
 * setStyle and setAutoCancel apply at once.
 */
package notices;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class NotificationBuilder {

    private final Notification.Builder builder;
    public final Notification notification = new Notification();
    public CharSequence title, text;
    public PendingIntent contentIntent;
    public int priority;

    public NotificationBuilder(Context context, String channelId) {
        // Only API 26 and later take channelId; older builders have no channels.
        builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
    }

    /** Cuts a text to 5120 characters. */
    public static CharSequence limit(CharSequence text) {
        // A 6000-character text comes back as its first 5120 characters; null and shorter text are
        // returned as given.
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public void setStyle(ExpandedText style) {
        builder.setStyle(new Notification.BigTextStyle().bigText(style.text));
    }

    public void setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
    }

    public Notification build() {
        return builder.setSmallIcon(notification.icon).setContentTitle(title).setContentText(text)
                .setContentIntent(contentIntent).setPriority(priority).build();
    }
}

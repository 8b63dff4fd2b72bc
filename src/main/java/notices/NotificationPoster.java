/*
 * Looks up the NotificationManager once at construction and posts through it; posting with an id
 * that is already showing replaces that notification.
 */
package notices;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationPoster {

    private final NotificationManager manager;

    public NotificationPoster(Context context) {
        manager = context.getSystemService(NotificationManager.class);
    }

    public void notify(int id, Notification notification) {
        manager.notify(id, notification);
    }
}

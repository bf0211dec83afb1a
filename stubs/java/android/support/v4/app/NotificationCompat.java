// Stand-in for support-v4's NotificationCompat (19.1.0 lacks DEFAULT_ALL): the builder on the platform's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
    public static final int PRIORITY_MIN = Notification.PRIORITY_MIN;
    public static final int DEFAULT_ALL = Notification.DEFAULT_ALL;

    public static class Builder {
        private final Notification.Builder b;

        public Builder(Context context) {
            // Every call goes straight to the platform's Notification.Builder, so this needs API
            // 16, unlike the real NotificationCompat, which builds on older releases too.
            b = new Notification.Builder(context);
        }

        public Builder setContentTitle(CharSequence title) {
            b.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            b.setContentText(text);
            return this;
        }

        public Builder setWhen(long when) {
            b.setWhen(when);
            return this;
        }

        public Builder setPriority(int priority) {
            b.setPriority(priority);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            b.setSmallIcon(icon);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            b.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setDefaults(int defaults) {
            b.setDefaults(defaults);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            b.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return b.build();
        }
    }
}

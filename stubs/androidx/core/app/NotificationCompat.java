// Stand-in for androidx.core.app.NotificationCompat (androidx.core is not served as a jar here): the Builder
// calls and constants that the code uses, handed on to the platform's Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
    public static final int PRIORITY_DEFAULT = Notification.PRIORITY_DEFAULT;
    public static final int PRIORITY_LOW = Notification.PRIORITY_LOW;
    public static final int PRIORITY_HIGH = Notification.PRIORITY_HIGH;
    public static final int VISIBILITY_PUBLIC = Notification.VISIBILITY_PUBLIC;
    public static final String CATEGORY_PROGRESS = Notification.CATEGORY_PROGRESS;

    public static class Builder {
        private final Notification.Builder b;

        public Builder(Context context, String channelId) {
            // The platform's two-argument constructor needs API 26, while the androidx Builder
            // also takes the channel id on older versions and ignores it there.
            b = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) { b.setSmallIcon(icon); return this; }
        public Builder setContentTitle(CharSequence title) { b.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { b.setContentText(text); return this; }
        public Builder setSubText(CharSequence text) { b.setSubText(text); return this; }
        public Builder setPriority(int priority) { b.setPriority(priority); return this; }
        public Builder setOngoing(boolean ongoing) { b.setOngoing(ongoing); return this; }
        public Builder setAutoCancel(boolean autoCancel) { b.setAutoCancel(autoCancel); return this; }
        public Builder setOnlyAlertOnce(boolean once) { b.setOnlyAlertOnce(once); return this; }
        public Builder setShowWhen(boolean show) { b.setShowWhen(show); return this; }
        public Builder setWhen(long when) { b.setWhen(when); return this; }
        public Builder setLocalOnly(boolean localOnly) { b.setLocalOnly(localOnly); return this; }
        public Builder setVisibility(int visibility) { b.setVisibility(visibility); return this; }
        public Builder setCategory(String category) { b.setCategory(category); return this; }
        public Builder setProgress(int max, int progress, boolean indeterminate) { b.setProgress(max, progress, indeterminate); return this; }
        public Builder setContentIntent(PendingIntent intent) { b.setContentIntent(intent); return this; }

        public Notification build() { return b.build(); }
    }
}

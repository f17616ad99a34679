/*
 * Stand-in for JPush's BasicPushNotificationBuilder: holds the defaults (sound, vibration, lights) of the
 * notifications that the push SDK would show.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}

/* Notification settings: load, on/off and quiet hours kept by the server, and sound/vibration on the push builder. */
package com.dordelor.yqpt.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/**
 * All tests run as one logged-in user; the stub's setting data is what open() loads and later
 * opens read back.
 */
public class NotificationSettingActivityTest extends AppTestBase {

    @Before
    public void logIn() {
        login("setting_notice", "notice123");
    }

    private static NotificationSettingActivity open() {
        NotificationSettingActivity a = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        // A visible ll_setting marks the loaded screen.
        idleUntil(() -> a.findViewById(R.id.ll_setting).getVisibility() == View.VISIBLE);
        return a;
    }

    private static int image(NotificationSettingActivity a, int id) {
        // Compares switch images by the resource id their background drawable was created from.
        return shadowOf(((ImageView) a.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    private static String hours(NotificationSettingActivity a) {
        return ((TextView) a.findViewById(R.id.tv_message_duration)).getText().toString();
    }

    /** 点击后等服务器应用设置 */
    private static void clickAndWait(View v) {
        // Reset so an earlier success toast cannot end the wait.
        ShadowToast.reset();
        v.performClick();
        idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void switchAndQuietHoursComeBack() {
        NotificationSettingActivity a = open();
        // Defaults: notifications on and the whole day allowed.
        assertEquals(R.drawable.open, image(a, R.id.iv_open_notification));
        assertEquals("全天", hours(a));

        // 自定义 8 点到 20 点
        a.findViewById(R.id.rl_setting_notification_duration).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Switches the dialog to custom hours before the pickers are set.
        d.findViewById(R.id.tv_setting_duration).performClick();
        ((NumberPicker) d.findViewById(R.id.picker_duration_start)).setValue(8);
        ((NumberPicker) d.findViewById(R.id.picker_duration_end)).setValue(20);
        clickAndWait(d.findViewById(R.id.btn_submit));
        assertEquals("8:00 - 20:00", hours(a));

        // Turns notifications off.
        clickAndWait(a.findViewById(R.id.rl_setting_notification_on));
        assertEquals(R.drawable.close, image(a, R.id.iv_open_notification));
        a.findViewById(R.id.rl_setting_notification_duration).performClick();
        // With the switch off the duration row only shows this toast.
        assertEquals("请先开启通知开关", ShadowToast.getTextOfLatestToast());

        // A new instance reads both values back from the server.
        NotificationSettingActivity again = open();
        assertEquals(R.drawable.close, image(again, R.id.iv_open_notification));
        assertEquals("8:00 - 20:00", hours(again));

        // 重新开启; 结束早于开始被拒绝; 改回全天
        clickAndWait(again.findViewById(R.id.rl_setting_notification_on));
        again.findViewById(R.id.rl_setting_notification_duration).performClick();
        Dialog d2 = ShadowDialog.getLatestDialog();
        ((NumberPicker) d2.findViewById(R.id.picker_duration_start)).setValue(20);
        ((NumberPicker) d2.findViewById(R.id.picker_duration_end)).setValue(8);
        // A plain click, because a refusal shows another toast and clickAndWait would never see
        // the success text.
        d2.findViewById(R.id.btn_submit).performClick();
        assertEquals("结束时间不能早于起始时间", ShadowToast.getTextOfLatestToast());
        d2.findViewById(R.id.tv_all_day).performClick();
        clickAndWait(d2.findViewById(R.id.btn_submit));
        // Reopening shows the all-day setting kept on the server.
        assertEquals("全天", hours(open()));
    }

    @Test
    public void soundAndVibrationSetPushDefaults() {
        NotificationSettingActivity a = open();
        a.findViewById(R.id.rl_setting_song).performClick();
        assertEquals(R.drawable.close, image(a, R.id.iv_open_song));
        // Sound off leaves lights and vibration in the push builder's defaults.
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE,
                JPushInterface.defaultBuilder.notificationDefaults);
        a.findViewById(R.id.rl_setting_vibrate).performClick();
        // Vibration off as well leaves only lights.
        assertEquals(Notification.DEFAULT_LIGHTS, JPushInterface.defaultBuilder.notificationDefaults);
        a.findViewById(R.id.rl_setting_song).performClick();
        // Sound back on gives lights and sound, without vibration.
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND,
                JPushInterface.defaultBuilder.notificationDefaults);
    }

    @Test
    public void failedLoadKeepsSwitchesWorkingAndLaterLoadKeepsSound() {
        JsonObject setting = server.data.json("setting");
        // Without the notice entry the first open gets no stored settings; the removed value is
        // kept to restore later.
        JsonElement seed = setting.remove("notice");
        try {
            NotificationSettingActivity a = open();
            // The switches are clicked while no settings were loaded, and sound still turns off.
            a.findViewById(R.id.rl_setting_notification_on).performClick();
            a.findViewById(R.id.rl_setting_song).performClick();
            assertEquals(R.drawable.close, image(a, R.id.iv_open_song));
            assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE,
                    JPushInterface.defaultBuilder.notificationDefaults);
        } finally {
            // Restored in finally so the next open and other tests see the seeded settings.
            setting.add("notice", seed);
        }
        // 取得设置后换上的通知样式仍不带声音
        open();
        // A later load that does get settings still leaves sound out of the builder's defaults.
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE,
                JPushInterface.defaultBuilder.notificationDefaults);
    }
}

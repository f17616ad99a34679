/*
 * Handles broadcasts from the JPush SDK by action. Registration broadcasts read the id, and custom
 * messages have their extras formatted and passed on. A received notification sets the hasTask and
 * hasNotification preferences, and an opened one has its JSON extras copied into a bundle that
 * starts NotificationDetailActivity. The public key constants name both the JSON fields read and
 * the bundle keys written.
 */
package com.dordelor.yqpt.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.dordelor.yqpt.common.util.PreferenceUitls;
import com.dordelor.yqpt.notification.NotificationDetailActivity;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";


	public static final String TASK_TYPE = "ttype";
	public static final String TASK_NAME = "tname";
	public static final String _TID = "tid";
	public static final String TOKEN = "token";
	public static final String _SIDS = "sids";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            printBundle(bundle);
            processCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            PreferenceUitls.setPreference( context,"hasTask",true);
            PreferenceUitls.setPreference( context,"hasNotification",true);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // The notification extras arrive as a JSON string under EXTRA_EXTRA.
            String objectStr = bundle.get(JPushInterface.EXTRA_EXTRA).toString();
            String tid = "";
            String tname = "";
            String ttype = "";
            String token = "";
            String sids = "";
            // Fields are read in order; if any read fails, the rest keep their empty defaults and
            // the exception is only printed.
            try {
                JSONObject extrasJson = new JSONObject(objectStr);
                tid = extrasJson.getString(_TID);
                tname = extrasJson.getString(TASK_NAME);
                ttype = extrasJson.getString(TASK_TYPE);
                token = extrasJson.getString(TOKEN);
                // The token is URL-encoded as UTF-8 before storing, so the bundle carries the
                // encoded form.
                token = URLEncoder.encode(token,"utf-8");
                sids = extrasJson.getString(_SIDS);
            }catch (Exception e) {
                e.printStackTrace();
            }
            // 附加字段中没有可用的任务类型 (缺字段或不是 JSON) 时无任务可打开
            if (!ttype.matches("\\d+")) {
                return;
            }
            Bundle data  = new Bundle();
            // ttype is stored as an int and the others as strings, under the same key names used
            // in the JSON.
            data.putInt(TASK_TYPE,Integer.valueOf(ttype));
            data.putString(TASK_NAME,tname);
            data.putString(_TID,tid);
            data.putString(_SIDS,sids);
            data.putString(TOKEN,token);

            // 打开自定义的Activity
            Intent i = new Intent(context, NotificationDetailActivity.class);
            // NEW_TASK is needed because a receiver's context is not an Activity; CLEAR_TOP closes
            // activities above an existing NotificationDetailActivity in that task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("data",data);
            context.startActivity(i);
        }
    }

    // 获取当前在前台的Activity
    public String getTopActivityName(Context context) {
        String topActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        // Asks only for the topmost task and returns its top activity's class name, or null when
        // the list is null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            topActivityClassName = topActivity.getClassName();
        }
        return topActivityClassName;
    }

    // 拼接所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // The notification id and the connection-change flag are read with their own types; every
        // other key is read as a string.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
    }
}

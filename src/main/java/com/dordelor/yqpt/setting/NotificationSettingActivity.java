/*
 * Screen that loads the user's push notification settings from the server, lets the user flip the
 * master switch and pick an hour window, and keeps the sound and vibrate choices in local
 * preferences. onCreate binds the views, paints the local sound and vibrate switches, then fetches
 * the server settings. A successful reply fills mSettingData; every later server update edits that
 * object in place and repaints it through updateViews. Server changes go through Volley requests
 * shown behind a progress dialog. Local sound and vibrate toggles flip a preference and rebuild
 * the JPush notification defaults, and the hour window is edited in a dialog whose listeners share
 * durationFlag.
 */
package com.dordelor.yqpt.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.SettingData;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.PreferenceUitls;
import com.dordelor.yqpt.common.util.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingActivity extends BaseActivity implements
		View.OnClickListener {
	Context mContext;
	/**
	 * Values of SettingData.getIsOpen and of the switch flag sent to the server: 0 means
	 * notifications are on, 1 means off.
	 */
	private final static int OPEN = 0, CLOSE = 1;
	/**
	 * Notification builder handed to JPush as its default; updateViews creates a new one each
	 * time with the stored sound and vibrate defaults, and updateJpushSetting sets them (creating
	 * the builder when no server settings have arrived yet).
	 */
	BasicPushNotificationBuilder builder = null;

	ImageView iv_open_notification, iv_open_song, iv_open_vibrate;
	RelativeLayout rl_title_left, rl_setting_notification_on,
			rl_setting_notification_duration, rl_setting_song,
			rl_setting_vibrate;
	TextView tv_message_duration;
	/**
	 * Only one of the loading panel, the error panel and the settings list is meant to be visible,
	 * so each request path sets all three.
	 */
	RelativeLayout rl_net_error, rl_loading;
	LinearLayout ll_setting;
	/**
	 * Dialog mode: 0 for all day, 1 for a custom hour range. The dialog's two tabs write it and
	 * the submit button reads it.
	 */
	int durationFlag = 0;
	RequestQueue mQueue;
	/**
	 * mSettingData holds the last server settings and stays null until a fetch returns status ok
	 * with data.
	 */
	SettingData mSettingData, NotifSettingData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_notifycation_setting);
		// Views must be bound before the fetch, because the request at once switches the loading,
		// error and list panels.
		initViews();
		getNotificationSettings();
	}

	private void initViews() {
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_net_error = (RelativeLayout) findViewById(R.id.rl_net_error);
		rl_net_error.setOnClickListener(this);
		ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
		iv_open_notification = (ImageView) findViewById(R.id.iv_open_notification);
		iv_open_song = (ImageView) findViewById(R.id.iv_open_song);
		iv_open_vibrate = (ImageView) findViewById(R.id.iv_open_vibrate);
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		tv_message_duration = (TextView) findViewById(R.id.tv_message_duration);
		rl_title_left.setOnClickListener(this);
		rl_setting_notification_on = (RelativeLayout) findViewById(R.id.rl_setting_notification_on);
		rl_setting_notification_duration = (RelativeLayout) findViewById(R.id.rl_setting_notification_duration);
		rl_setting_song = (RelativeLayout) findViewById(R.id.rl_setting_song);
		rl_setting_vibrate = (RelativeLayout) findViewById(R.id.rl_setting_vibrate);
		rl_setting_notification_on.setOnClickListener(this);
		rl_setting_notification_duration.setOnClickListener(this);
		rl_setting_song.setOnClickListener(this);
		rl_setting_vibrate.setOnClickListener(this);

		// Sound and vibrate come only from local preferences, so they can be shown before the
		// server reply arrives.
		initSongAndVibrateSetting();
	}

	/**
	 * 
	 * 功能：更新总的 开启/关闭 以及 提醒时间
	 * @param data
	 */
	private void updateViews(SettingData data) {
		// A fresh builder becomes the JPush default here, with the stored sound and vibrate choices.
		builder = new BasicPushNotificationBuilder(mContext);
		updateJpushSetting(PreferenceUitls.getPreferenceBoolean(mContext, "if_open_song", true),
				PreferenceUitls.getPreferenceBoolean(mContext, "if_open_vibrate", true));
		// Stores data so that later toggles and the duration dialog edit this same object.
		this.mSettingData = data;
		iv_open_notification
				.setBackgroundResource((data.getIsOpen() == OPEN) ? R.drawable.open
						: R.drawable.close);
		JPushInterface.setDefaultPushNotificationBuilder(builder);

		/**
		 * 设置消息提醒时间
		 */
		if (data.getBegTimeHour() == 0 && data.getEndTimeHour() == 23) {
			tv_message_duration.setText("全天");
		} else {
			tv_message_duration.setText(data.getBegTimeHour() + ":00 - " + data.getEndTimeHour() + ":00");
		}
	}

	private void initSongAndVibrateSetting() {
		// Both preferences default to true, so on a fresh install sound and vibrate show as on.
		boolean if_open_song = PreferenceUitls.getPreferenceBoolean(mContext,
				"if_open_song", true);
		iv_open_song
				.setBackgroundResource(if_open_song ? R.drawable.open
						: R.drawable.close);
		boolean if_open_vibrate = PreferenceUitls.getPreferenceBoolean(mContext,
				"if_open_vibrate", true);
		iv_open_vibrate
				.setBackgroundResource(if_open_vibrate ? R.drawable.open
						: R.drawable.close);
	}

	/**
	 * Maps the two local switches to Notification defaults on builder. Lights are always kept, and
	 * sound and vibrate are added when on; for example, sound on and vibrate off gives
	 * DEFAULT_LIGHTS | DEFAULT_SOUND. builder is the one created by updateViews, or one made here
	 * when updateViews has not run.
	 */
	private void updateJpushSetting(boolean if_open_song,
			boolean if_open_vibrate) {
		// 未取得服务器设置 (updateViews 未运行) 时也让声音/振动的选择生效
		if (builder == null) {
			builder = new BasicPushNotificationBuilder(mContext);
			JPushInterface.setDefaultPushNotificationBuilder(builder);
		}
		if (if_open_song && if_open_vibrate) {
			builder.notificationDefaults = Notification.DEFAULT_LIGHTS
					| Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE;
		} else if (if_open_song && !if_open_vibrate) {
			builder.notificationDefaults = Notification.DEFAULT_LIGHTS
					| Notification.DEFAULT_SOUND;
		} else if (!if_open_song && !if_open_vibrate) {
			builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
		} else if (!if_open_song && if_open_vibrate) {
			builder.notificationDefaults = Notification.DEFAULT_LIGHTS
					| Notification.DEFAULT_VIBRATE;
		}
	}

	/**
	 * Toggles vibrate: it reads the stored value, paints the opposite image and stores the
	 * opposite value. It then rebuilds the defaults with the new vibrate value and the unchanged
	 * sound value.
	 */
	private void updateVibrateSwitcher() {
		boolean if_open_vibrate = PreferenceUitls.getPreferenceBoolean(mContext,
				"if_open_vibrate", true);
		iv_open_vibrate
				.setBackgroundResource(!if_open_vibrate ? R.drawable.open
						: R.drawable.close);
		PreferenceUitls
				.setPreference(mContext, "if_open_vibrate", !if_open_vibrate);

		boolean if_open_song = PreferenceUitls.getPreferenceBoolean(mContext,
				"if_open_song", true);
		updateJpushSetting(if_open_song, !if_open_vibrate);
	}

	/**
	 * Same steps as the vibrate toggle, applied to sound: the stored value is inverted and the
	 * builder is rebuilt with the unchanged vibrate value.
	 */
	private void updateSongSwitcher() {
		boolean if_open_song = PreferenceUitls.getPreferenceBoolean(mContext,
				"if_open_song", true);
		iv_open_song.setBackgroundResource(!if_open_song ? R.drawable.open
				: R.drawable.close);
		PreferenceUitls.setPreference(mContext, "if_open_song", !if_open_song);

		boolean if_open_vibrate = PreferenceUitls.getPreferenceBoolean(mContext,
				"if_open_vibrate", true);
		updateJpushSetting(!if_open_song, if_open_vibrate);
	}

	/**
	 * 获得总的消息设置
	 */
	private void getNotificationSettings() {
		// The queue is created on first use and then reused by every request on this screen.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}

		// Only the loading panel shows while the request is in flight; a tap on the error panel
		// comes back here to retry.
		rl_loading.setVisibility(View.VISIBLE);
		rl_net_error.setVisibility(View.GONE);
		ll_setting.setVisibility(View.GONE);
		String settingurl = UrlConfig.getNoticeInfoUrl(mContext);
		Log.e("mItems", settingurl);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(settingurl,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						SettingData settingData = null;
						try {
							String status = response.getString("status");
							// notlogin sends the user to login and closes this screen, so no panel
							// is updated.
							if (status.equals("notlogin")) {
								IntentUtils.intentToLogin(NotificationSettingActivity.this);
								finish();
							} else {
								if (status.equals("ok")) {
									// The data field is parsed into SettingData, with dates in
									// yyyy-MM-dd form.
									GsonBuilder builder = new GsonBuilder();
									builder.setDateFormat("yyyy-MM-dd");
									Gson gson = builder.create();
									settingData = gson.fromJson(
											response.getString("data"),
											SettingData.class);
								}
								// Any status other than ok leaves settingData null. The list is
								// still shown, but mSettingData is not set, so the master switch
								// and the duration row do nothing until a later fetch succeeds.
								if (settingData != null) {
									rl_loading.setVisibility(View.GONE);
									rl_net_error.setVisibility(View.GONE);
									ll_setting.setVisibility(View.VISIBLE);

									updateViews(settingData);
								} else {
									rl_loading.setVisibility(View.GONE);
									rl_net_error.setVisibility(View.GONE);
									ll_setting.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or HTTP failure switches to the error panel, and tapping that
						// panel retries the fetch.
						rl_loading.setVisibility(View.GONE);
						rl_net_error.setVisibility(View.VISIBLE);
						ll_setting.setVisibility(View.GONE);
						Toast.makeText(mContext,
								getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT)
								.show();
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 
	 * @param flag
	 *            switcher 0-开启，1-关闭
	 */
	private void updateNotificationSwitcher(final int flag) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		// The progress dialog is dismissed in both the success and the error callback.
		final ProgressDialog dialog = new ProgressDialog(this, android.R.style.Theme_Holo_Light_Panel);
		dialog.setMessage("正在应用设置，请稍后");
		dialog.show();
		// flag is the new value to store, not the current one.
		String settingurl = UrlConfig.getUpdateIsOpenNotice(mContext, flag);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(settingurl,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dialog.dismiss();
						try {
							String status = response.getString("status");
							if (status.equals("notlogin")) {
								IntentUtils.intentToLogin(NotificationSettingActivity.this);
								finish();
							} else if (status.equals("ok")) {
								// Local state changes only after the server answers ok. Any other
								// status leaves the switch image as it was.
								mSettingData.setIsOpen(flag);
								updateViews(mSettingData);
								Toast.makeText(NotificationSettingActivity.this,
										"修改成功", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						Toast.makeText(mContext,
								getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT)
								.show();
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/***
	 * 
	 * @param startTime 开始时间，范围0-23
	 * @param endTime 结束时间，范围1-23，必须大于开始时间
	 */
	private void updateNotificationDuration(final int startTime,
			final int endTime) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		final ProgressDialog dialog = new ProgressDialog(this, android.R.style.Theme_Holo_Light_Panel);
		dialog.setMessage("正在应用设置，请稍后");
		dialog.show();
		String settingurl = UrlConfig.getUpdateNoticeDuration(mContext,
				startTime, endTime);
		Log.e("mItems", settingurl);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(settingurl,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dialog.dismiss();
						try {
							String status = response.getString("status");
							// Here notlogin opens LoginActivity directly instead of going through
							// IntentUtils, then closes this screen.
							if (status.equals("notlogin")) {
								Intent intent = new Intent(
										NotificationSettingActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							} else if (status.equals("ok")) {
								// The hours are copied into the shared settings only after the
								// server accepts them.
								mSettingData.setBegTimeHour(startTime);
								mSettingData.setEndTimeHour(endTime);
								updateViews(mSettingData);
								Toast.makeText(NotificationSettingActivity.this,
										"修改成功", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						Toast.makeText(mContext,
								getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT)
								.show();
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_left:
			finish();
			// The back arrow closes the screen with a slide animation.
			overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
			break;
		case R.id.rl_net_error:
			getNotificationSettings();
			break;
		case R.id.rl_setting_notification_on:
			// OPEN + CLOSE - current flips 0 to 1 and 1 to 0. For example, when the current value
			// is 0 (on), 1 (off) is sent.
			if(mSettingData!=null){
				updateNotificationSwitcher(OPEN + CLOSE - mSettingData.getIsOpen());
			}
			break;
		case R.id.rl_setting_notification_duration:
			if(mSettingData!=null){
				// The time window can only be edited while notifications are on.
				if (mSettingData.getIsOpen() == CLOSE) {
					Toast.makeText(this, "请先开启通知开关", Toast.LENGTH_SHORT).show();
				} else {
					createDurationSelectDialog(NotificationSettingActivity.this);
				}
			}
			break;
		case R.id.rl_setting_song:
			updateSongSwitcher();
			break;
		case R.id.rl_setting_vibrate:
			updateVibrateSwitcher();
			break;
		default:
			break;
		}
	}
	
	/**初始化及设置选择提醒时间的弹窗*/
	private void createDurationSelectDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// builder.show() runs before setContentView, so the dialog window exists and its content
		// can be replaced by the custom layout.
		final Dialog dialog_setting_duraion = builder.show();
		dialog_setting_duraion.setContentView(R.layout.dialog_setting_duration);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the NumberPicker text fields raise the soft keyboard
		// inside an AlertDialog.
		dialog_setting_duraion.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog_setting_duraion.getWindow().setGravity(Gravity.CENTER);
		
		final LinearLayout ll_duration_input = (LinearLayout) dialog_setting_duraion
				.findViewById(R.id.ll_duration_input);
		final TextView tv_all_day = (TextView) dialog_setting_duraion
				.findViewById(R.id.tv_all_day);
		final NumberPicker picker_duration_start = (NumberPicker) dialog_setting_duraion
				.findViewById(R.id.picker_duration_start);
		final NumberPicker picker_duration_end = (NumberPicker) dialog_setting_duraion
				.findViewById(R.id.picker_duration_end);
		final TextView tv_setting_duration = (TextView) dialog_setting_duraion
				.findViewById(R.id.tv_setting_duration);
		TextView btn_cancel = (TextView) dialog_setting_duraion
				.findViewById(R.id.btn_cancel);
		TextView btn_submit = (TextView) dialog_setting_duraion
				.findViewById(R.id.btn_submit);
		// Both pickers span every hour of the day; the tighter start and end limits are checked on
		// submit.
		picker_duration_start.setMinValue(0);
		picker_duration_start.setMaxValue(23);

		picker_duration_end.setMinValue(0);
		picker_duration_end.setMaxValue(23);
		// The saved hours are captured once, so submit can tell an unchanged choice from a real
		// change.
		final int startTime = mSettingData.getBegTimeHour();
		final int endTime = mSettingData.getEndTimeHour();
		picker_duration_start.setValue(startTime);
		picker_duration_end.setValue(endTime);

		/** 初始化开关设置 */
		if (startTime == 0 && endTime == 23) {
			tv_all_day.setBackgroundResource(R.drawable.choose_item_right);
			tv_setting_duration
					.setBackgroundResource(R.drawable.list_bg_setting_selector);
			ll_duration_input.setVisibility(View.GONE);
			durationFlag = 0;
		} else {
			tv_all_day
					.setBackgroundResource(R.drawable.list_bg_setting_selector);
			tv_setting_duration
					.setBackgroundResource(R.drawable.choose_item_right);
			ll_duration_input.setVisibility(View.VISIBLE);
			durationFlag = 1;
		}

		/**
		 * 点击全天进行的操作
		 * */
		tv_all_day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_duration_input.setVisibility(View.GONE);
				tv_all_day.setBackgroundResource(R.drawable.choose_item_right);
				tv_setting_duration
						.setBackgroundResource(R.drawable.list_bg_setting_selector);
				durationFlag = 0;
			}
		});

		/**
		 * 点击自定义进行的操作
		 * */
		tv_setting_duration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_all_day
						.setBackgroundResource(R.drawable.list_bg_setting_selector);
				tv_setting_duration
						.setBackgroundResource(R.drawable.choose_item_right);
				ll_duration_input.setVisibility(View.VISIBLE);
				durationFlag = 1;
			}
		});

		/**
		 * 点击取消进行的操作
		 * */
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_setting_duraion.dismiss();
			}
		});

		/***
		 * 点击提交进行的操作 
		 * 1.1原来的是全天，提交前操作不变。 
		 * 1.2原来的是全天，提交后选择自定义操作时间。 
		 * 2.1原来是自定义，提交前操作时间不变。 
		 * 2.2原来是自定义，提交后选择全天。
		 * */
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The window was all day and all day is still chosen, so nothing is sent.
				if (startTime == 0 && endTime == 23 && durationFlag == 0) {
					dialog_setting_duraion.dismiss();
				} else if ((startTime == 0 && endTime == 23) || durationFlag != 0) {
					int start = picker_duration_start.getValue();
					int end = picker_duration_end.getValue();
					// Accepted ranges are start 0-22 and end 1-23.
					if (start < 0 || start >= 23 || end < 1 || end > 23) {
						Toast.makeText(NotificationSettingActivity.this,
								"请确认时间范围在0-23内", Toast.LENGTH_SHORT).show();
					} else {
						// The end hour must be after the start hour. For example, start 22 with
						// end 8 is rejected, so a window cannot run past midnight.
						if (start >= end) {
							Toast.makeText(NotificationSettingActivity.this,
									"结束时间不能早于起始时间",
									Toast.LENGTH_SHORT).show();
						} else {
							// If the hours match the saved ones, the dialog stays open with a
							// notice and no request is sent.
							if (start == startTime && end == endTime) {
								Toast.makeText(
										NotificationSettingActivity.this,
										"自定义时间值与原来一样",
										Toast.LENGTH_SHORT).show();
							} else {
								dialog_setting_duraion.dismiss();
								updateNotificationDuration(start, end);
							}
						}
					}
				} else {
					// Remaining case: the saved window was custom and all day is now chosen, so
					// the full 0-23 window is sent.
					updateNotificationDuration(0, 23);
					dialog_setting_duraion.dismiss();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// Leaving by the back key uses the slide-in-left and slide-out-right animation.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}

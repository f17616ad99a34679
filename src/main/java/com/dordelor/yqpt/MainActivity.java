/*
 * Hosts the main tab screen: a TabActivity whose tabs each embed another activity, switched from a
 * bottom RadioGroup inflated from one of two layouts depending on whether the app is the platform
 * edition. onCreate also checks for an update, either prompting at once from values saved in the
 * "ISFIRST" preferences or fetching the update XML with Volley, parsing it with parseXml and
 * saving its fields for the next launch. A static weak reference exposes the live instance,
 * lifecycle calls are forwarded to a helper and to the analytics and push libraries, and back must
 * be pressed twice within two seconds to exit.
 */
package com.dordelor.yqpt;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dordelor.yqpt.SystemBar.SystemBarTintManager;
import com.dordelor.yqpt.common.bean.UpdateBean;
import com.dordelor.yqpt.common.util.AppManager;
import com.dordelor.yqpt.common.util.Config;
import com.dordelor.yqpt.common.util.UpdateManager;
import com.dordelor.yqpt.monitor.MonitorFragmentActivity;
import com.dordelor.yqpt.monitor.search.SearchActivity;
import com.dordelor.yqpt.report.ReportListActivity;
import com.dordelor.yqpt.setting.SettingActivity;
import com.dordelor.yqpt.warnning.WarningFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

/**
 * 
 * @ClassName: MainActivity
 * @Description: 主界面
 */
public class MainActivity extends TabActivity {
    /**
     * Tab tags; the same tag adds a tab, selects it from the radio listener and looks up its
     * embedded activity through the LocalActivityManager.
     */
    private static final String TAB_MONITOR = "tab_monitor";
    private static final String TAB_WARNING = "tab_warning";
    private static final String TAB_SMS = "tab_sms";
    private static final String TAB_REPORT = "tab_report";
    private static final String TAB_SETTING = "tab_setting";
    private static final String TAB_SEARCH = "tab_search";

    /**
     * Set in onCreate; being weak, it lets other code reach the current MainActivity without
     * keeping it alive after it is destroyed.
     */
    public static WeakReference<MainActivity> _IN = null;

    private Context mContext;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    // 升级
    private SharedPreferences mPref;
    /**
     * Local version code, kept so the checkVersion callback can compare against it later.
     */
    private int mLocalCode;

    /**
     * Created lazily in checkVersion and reused if that method runs again.
     */
    private RequestQueue mQueue;
    private ShadowsocksHelper mShadowsocksHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        _IN = new WeakReference<MainActivity>(this);
        mContext = this;

        // A shared helper instance, bound to this activity here, given activity results, and
        // unbound in onDestroy.
        mShadowsocksHelper = ShadowsocksHelper.getInstance();
        mShadowsocksHelper.onAttachActivity(this);

        mPref = getSharedPreferences("ISFIRST", MODE_PRIVATE);

        // Tints the status bar with the tab title colour; navigation bar tinting is enabled but
        // given no colour here.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        tintManager.setStatusBarTintResource(R.color.tab_title_color);
        // Registered with AppManager, whose AppExit is what the second back press calls.
        AppManager.getAppManager().addActivity(MainActivity.this);

        setupTabs();

        // If Config already reports a newer server code, the prompt uses the URL, notes and name
        // saved in mPref by an earlier checkVersion and no request is made; otherwise the server
        // is asked again.
        int serverCode = Config.getServerversion(mContext);
        mLocalCode = Config.getLocalVersion(mContext);
        if (serverCode > mLocalCode) {
            String downloadUrl = mPref.getString("DownloadUrl", "");
            String content = mPref.getString("Content", "");
            String name = mPref.getString("VersionName", "");
            UpdateManager update = new UpdateManager(mContext, content, name);
            update.checkUpdateInfo(downloadUrl);
        } else {
            checkVersion();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mShadowsocksHelper.onDetachActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShadowsocksHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void setupTabs() {
        // The edition decides both the bottom layout and the set of tabs; both layouts must
        // contain a RadioGroup with id radio_group.
        final TabHost tabHost = getTabHost();
        ViewGroup bottomContainer = (ViewGroup) findViewById(R.id.radio_group_container);
        if (TheApp.getInstance().isPlatformEdition()) {
            setupPlatformTabs(tabHost, bottomContainer);
        } else {
            setupNotPlatformTabs(tabHost, bottomContainer);
        }
    }

    private void setupPlatformTabs(final TabHost tabHost, ViewGroup bottomContainer) {
        TheApp.getInstance().getLoginInfo();
        LayoutInflater.from(this).inflate(R.layout.main_platform_radio_group, bottomContainer);
        // Looked up only after inflating, because the group comes from the layout just added to
        // the container.
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // Tabs are added as monitor, warning, report, setting; the radio listener selects them by
        // tag, not by position.
        tabHost.addTab(tabHost
                .newTabSpec(TAB_MONITOR)
                .setIndicator("TAB1",
                        getResources().getDrawable(R.mipmap.ic_launcher))
                .setContent(new Intent(this, MonitorFragmentActivity.class)));
        tabHost.addTab(tabHost
                .newTabSpec(TAB_WARNING)
                .setIndicator("TAB2",
                        getResources().getDrawable(R.mipmap.ic_launcher))
                .setContent(new Intent(this, WarningFragmentActivity.class)));
        tabHost.addTab(tabHost
                .newTabSpec(TAB_REPORT)
                .setIndicator("TAB3",
                        getResources().getDrawable(R.mipmap.ic_launcher))
                .setContent(new Intent(this, ReportListActivity.class)));
        tabHost.addTab(tabHost
                .newTabSpec(TAB_SETTING)
                .setIndicator("TAB5",
                        getResources().getDrawable(R.mipmap.ic_launcher))
                .setContent(new Intent(this, SettingActivity.class)));

        // For monitor and warning, the tab is switched before its embedded activity is fetched by
        // the same tag and refreshed; a tab's activity is only started when the tab is first
        // shown, so the lookup depends on that order.
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        switch (checkedId) {
                            case R.id.radio_button_discover:
                                tabHost.setCurrentTabByTag(TAB_MONITOR);
                                ((MonitorFragmentActivity) getLocalActivityManager().getActivity(TAB_MONITOR)).refreshContent();
                                break;
                            case R.id.radio_button_inspection:
                                tabHost.setCurrentTabByTag(TAB_WARNING);
                                ((WarningFragmentActivity) getLocalActivityManager().getActivity(TAB_WARNING)).refreshContent();
                                break;
                            case R.id.radio_button_report:
                                tabHost.setCurrentTabByTag(TAB_REPORT);
                                break;
                            case R.id.radio_button_setting:
                                tabHost.setCurrentTabByTag(TAB_SETTING);
                                break;
                            case R.id.radio_button_sms:
                                tabHost.setCurrentTabByTag(TAB_SMS);
                                break;
                        }
                    }
                });

        // 去掉短信tab,但保留逻辑
        radioGroup.findViewById(R.id.radio_button_sms).setVisibility(View.GONE);
    }

    /**
     * Non-platform edition: monitor, search and setting tabs, with only the monitor tab refreshed
     * when selected.
     */
    private void setupNotPlatformTabs(final TabHost tabHost, ViewGroup bottomContainer) {
        LayoutInflater.from(this).inflate(R.layout.main_not_platform_radio_group, bottomContainer);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);

        tabHost.addTab(tabHost
                .newTabSpec(TAB_MONITOR)
                .setIndicator("TAB1",
                        getResources().getDrawable(R.mipmap.ic_launcher))
                .setContent(new Intent(this, MonitorFragmentActivity.class)));
        tabHost.addTab(tabHost
                .newTabSpec(TAB_SEARCH)
                .setIndicator("TAB2",
                        getResources().getDrawable(R.mipmap.ic_launcher))
                .setContent(new Intent(this, SearchActivity.class)));
        tabHost.addTab(tabHost
                .newTabSpec(TAB_SETTING)
                .setIndicator("TAB3",
                        getResources().getDrawable(R.mipmap.ic_launcher))
                .setContent(new Intent(this, SettingActivity.class)));

        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        switch (checkedId) {
                            case R.id.radio_button_discover:
                                tabHost.setCurrentTabByTag(TAB_MONITOR);
                                ((MonitorFragmentActivity) getLocalActivityManager().getActivity(TAB_MONITOR)).refreshContent();
                                break;
                            case R.id.radio_button_search:
                                tabHost.setCurrentTabByTag(TAB_SEARCH);
                                break;
                            case R.id.radio_button_setting:
                                tabHost.setCurrentTabByTag(TAB_SETTING);
                                break;
                        }
                    }
                });
    }

    private void checkVersion() {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        String url = "http://update.example/m/android/update.xml";
        // StringRequest defaults to GET, and Volley calls the listener on the main thread, so the
        // update prompt can be shown from it.
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String xmlStr = "";
                try {
                    // Volley decodes a body without a charset header as ISO-8859-1; turning it
                    // back into those bytes and decoding as UTF-8 recovers UTF-8 text. If that
                    // fails xmlStr stays empty, parseXml returns null and nothing happens.
                    xmlStr = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } // 得到iso-8859-1编码意义下的byte
                UpdateBean bean = parseXml(xmlStr);
                if (bean != null) {
                    Log.d("TAG", bean.getVerionCode() + "");
                    Log.d("TAG", bean.getVersionName() + "");
                    Log.d("TAG", bean.getNewContent() + "");
                    Log.d("TAG", bean.getDownloadUrl() + "");

                    // Saved under the keys onCreate reads, so a later launch can prompt without a
                    // request.
                    SharedPreferences.Editor editor = mPref.edit();
                    editor.putInt("VerionCode", bean.getVerionCode());
                    editor.putString("DownloadUrl", bean.getDownloadUrl());
                    editor.putString("Content", bean.getNewContent());
                    editor.putString("VersionName", bean.getVersionName());
                    editor.commit();

                    // The comparison uses Config's server code rather than bean.getVerionCode(),
                    // against mLocalCode from onCreate.
                    int serverCode = Config.getServerversion(mContext);
                    Log.d("TAG", mLocalCode + "本地");
                    if (serverCode > mLocalCode) {
                        UpdateManager update = new UpdateManager(mContext,
                                bean.getNewContent(), bean.getVersionName());
                        update.checkUpdateInfo(bean.getDownloadUrl());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; there is no retry and no prompt.
                Log.e("TAG", error.getMessage(), error);
            }
        });
        mQueue.add(request);
    }

    /** 解析更新页; 缺少标签或版本号不是数字时为 null (关于页的检查更新也用它) */
    public static UpdateBean parseXml(String xml) {
        // Plain text search rather than an XML parser: each value is the text between the first
        // opening tag and the first closing tag of its name.
        UpdateBean bean = null;
        try {
            bean = new UpdateBean();

            // On an empty string both indexOf calls give -1, so the call below becomes
            // substring(12, -1), which throws and makes the method return null.
            int vCodeIndexBegin = xml.indexOf("<versionCode>");
            int vCodeIndexEnd = xml.indexOf("</versionCode>");
            // Example: "<versionCode> 12 </versionCode>" yields " 12 ", which trim and parseInt
            // turn into 12; the other three values are stored untrimmed.
            String versionCode = xml.substring(
                    vCodeIndexBegin + "<versionCode>".length(), vCodeIndexEnd);

            int vNameIndexBegin = xml.indexOf("<versionName>");
            int vNameIndexEnd = xml.indexOf("</versionName>");
            String versionName = xml.substring(
                    vNameIndexBegin + "<versionName>".length(), vNameIndexEnd);

            int vContentIndexBegin = xml.indexOf("<newContent>");
            int vContentIndexEnd = xml.indexOf("</newContent>");
            String newContent = xml.substring(
                    vContentIndexBegin + "<newContent>".length(),
                    vContentIndexEnd);

            int vUrlIndexBegin = xml.indexOf("<downloadUrl>");
            int vUrlIndexEnd = xml.indexOf("</downloadUrl>");
            String downloadUrl = xml.substring(
                    vUrlIndexBegin + "<downloadUrl>".length(), vUrlIndexEnd);

            bean.setVerionCode(Integer.parseInt(versionCode.trim()));
            bean.setVersionName(versionName);
            bean.setNewContent(newContent);
            bean.setDownloadUrl(downloadUrl);
        } catch (Exception e) {
            // Any exception, including one from a null xml, discards the partly filled bean.
            bean = null;
        }
        return bean;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed for both down and up events and never reaches the superclass; only the
        // first down of a press, with repeat count 0, is counted.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                // Example: a press at time t shows the toast and records t; another at t+1500 ms
                // exits through AppManager, while one at t+2500 ms shows the toast again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
                            .show();
                    exitTime = System.currentTimeMillis();
                } else {
                    AppManager.getAppManager().AppExit(this);
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics and push are told of each resume here and each pause below, keeping the calls
        // paired.
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }
}

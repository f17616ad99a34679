/*
 * Screen for creating or editing a blog monitor made of a name, a keyword string and a share flag.
 * The intent must carry a "data" bundle; without it the activity finishes. When its BLOG value is
 * "edit", the record for M_ID is loaded over Volley and fills the name and keyword views. Tapping
 * the name or keyword row opens BlogNameAddActivity or BlogKeywordAddActivity for a result, and
 * onActivityResult writes the returned text back into those views. Saving sends the current view
 * text and the checkbox state in one request. A "notlogin" status from either request opens the
 * login screen and closes this one.
 */
package com.dordelor.yqpt.monitor.blog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.BlogEditData;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增
 */
public class MonitorBlogAddActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout monitor_name_layout;
    private LinearLayout monitor_blog_keyword;
    private TextView tv_blog;
    private TextView tv_name;
    private TextView save;
    private String mode;
    public static final String BLOG = "blog";
    public static final String M_ID = "mid";
    /**
     * The request codes pair with the child screens' result codes: REQUEST_NAME goes with
     * BlogNameAddActivity.RESULT_CODE (1), and REQUEST_MAINKEYWORD goes with
     * BlogKeywordAddActivity.RESULT_CODE (2).
     */
    private static final int REQUEST_NAME = 1;
    private static final int REQUEST_MAINKEYWORD = 2;
    private static final int REQUEST_SCONDARYKEYWORD = 3;
    private RequestQueue mQueue;
    /**
     * Holds the record loaded in edit mode. It is set only when the "info" object parses without
     * error.
     */
    private BlogEditData blogEditData;
    private CheckBox share;
    /**
     * Updated only by the checkbox listener and read by blogSave when it builds the save URL.
     */
    private boolean b_share;
    private int mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_blog);
        // The queue is created once per activity instance, and both the load request and the save
        // request go through it.
        if (mQueue == null)
            mQueue = Volley.newRequestQueue(this);
        monitor_name_layout = (LinearLayout) findViewById(R.id.monitor_name_layout);
        monitor_name_layout.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        monitor_blog_keyword = (LinearLayout) findViewById(R.id.monitor_blog_keyword);
        monitor_blog_keyword.setOnClickListener(this);
        tv_blog = (TextView) findViewById(R.id.tv_blog);
        share = (CheckBox) findViewById(R.id.share);
        share.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                b_share = isChecked;
            }
        });
        save = (TextView) findViewById(R.id.preservation);
        save.setOnClickListener(this);
        Bundle bundle = getIntent().getBundleExtra("data");
        // Without the "data" bundle there is nothing to add or edit, so the screen closes at once.
        if (bundle == null) {
            finish();
        } else {
            mode = bundle.getString(BLOG);
            // For "add" the views start empty, and for "edit" the record for mid is fetched. Any
            // other value leaves the views empty, as in add mode.
            if (mode.equals("add")) {

            } else if (mode.equals("edit")) {
                mid = bundle.getInt(M_ID);
                getData(mid);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.monitor_name_layout:
                Bundle bundle = new Bundle();
                // The current name is passed so the child screen opens with it. The child's result
                // then replaces it in onActivityResult.
                bundle.putString("edit", tv_name.getText().toString());
                Intent intent = new Intent(this, BlogNameAddActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_NAME);
                break;
            case R.id.monitor_blog_keyword:
                Bundle keywordBundle = new Bundle();
                // The whole keyword text is passed on, and the keyword screen splits it on commas.
                keywordBundle.putString("keyword", tv_blog.getText().toString());
                Intent keywordIntent = new Intent(this, BlogKeywordAddActivity.class);
                keywordIntent.putExtras(keywordBundle);
                startActivityForResult(keywordIntent, REQUEST_MAINKEYWORD);
                break;
            case R.id.preservation:
                blogSave();
                break;
        }
    }

    /**
     * 修改的数据获取
     */
    private void getData(int mid) {
        String blogListUrl = UrlConfig.getBlogEdit(this, mid);
        Log.e("BlogSub", blogListUrl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(blogListUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy/MM/dd HH:mm").create();
                Log.e("BlogSub", response.toString());
                String status = "";
                BlogEditData editData = null;
                try {
                    // If "status" is missing, the exception is logged and status stays empty. The
                    // code then goes on to parse "info" as if the user were logged in.
                    status = response.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status.equals("notlogin")) {
                    IntentUtils.intentToLogin(MonitorBlogAddActivity.this);
                    finish();
                } else {
                    //成功后调用的方法
                    try {
                        // A missing "info" object or a parse failure leaves editData null, so the
                        // views keep what they showed before.
                        editData = gson.fromJson(response.getJSONObject("info").toString(), BlogEditData.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (editData != null) {
                        blogEditData = editData;
                        //返回的数据不为null是处理界面展示
                        editCreateView(blogEditData);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //失败后调用的方法
                Toast.makeText(MonitorBlogAddActivity.this, getResources().getString(R.string.tip_net_error), Toast
                        .LENGTH_SHORT).show();
            }
        });
        // The request runs in the background, and Volley calls the listeners above on the main
        // thread, where they can update views.
        mQueue.add(jsonObjectRequest);
    }

    private void editCreateView(BlogEditData editData) {
        // Fills the same views that blogSave reads, so saving without changes sends the loaded
        // values again.
        tv_name.setText(editData.getW_Name());
        tv_blog.setText(editData.getM_Keyword());
    }

    /**
     * 保存
     */
    private void blogSave() {
        String name = tv_name.getText().toString();
        String keyword = tv_blog.getText().toString();
        // Both fields must be non-empty; otherwise no request is made and a toast asks for them.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(keyword)) {
            // 编辑时带上 W_Id, 保存的是这一条而不是新增一条
            String blogListUrl = UrlConfig.getBlogSave(MonitorBlogAddActivity.this, name, b_share, keyword)
                    + ("edit".equals(mode) ? "&W_Id=" + mid : "");
            Log.e("BlogSave", blogListUrl);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(blogListUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("BlogSave", response.toString());
                    //成功后调用的方法
                    String status = "";
                    // The info codes are: -1 for a keyword that already exists, 0 for a failed
                    // save, anything else for success. A missing or non-integer "info" leaves the
                    // value at 0, which shows the failure toast.
                    int info = 0;
                    try {
                        status = response.getString("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (status.equals("notlogin")) {
                        IntentUtils.intentToLogin(MonitorBlogAddActivity.this);
                        finish();
                    } else {
                        //成功后调用的方法
                        try {
                            info = response.getInt("info");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (info == -1) {
                            Toast.makeText(MonitorBlogAddActivity.this, "关键字已经存在", Toast.LENGTH_SHORT).show();
                        } else if (info == 0) {
                            Toast.makeText(MonitorBlogAddActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // The screen stays open after a success, and the user leaves it with
                            // back.
                            Toast.makeText(MonitorBlogAddActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    //失败后调用的方法
                    Toast.makeText(MonitorBlogAddActivity.this, getResources().getString(R.string.tip_net_error), Toast
                            .LENGTH_SHORT).show();
                }
            });
            mQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(MonitorBlogAddActivity.this, "关键字和用户名不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_NAME) {
            if (resultCode == BlogNameAddActivity.RESULT_CODE) {
                // A cancelled child returns a different result code, so data is read only when the
                // child has set its result through its done method.
                Bundle bundle = data.getExtras(); // 从data中取出传递回来缓存的Bundle
                String back = bundle.getString("back"); // 获得Bundle中的字符串数据
                tv_name.setText(back); // 把获得字符串数据显示在界面上
            }
        } else if (requestCode == REQUEST_MAINKEYWORD) {
            if (resultCode == BlogKeywordAddActivity.RESULT_CODE) {
                Bundle bundle = data.getExtras(); // 从data中取出传递回来缓存的Bundle
                String strkeyword = bundle.getString("keyword"); // 获得Bundle中的字符串数据
                tv_blog.setText(strkeyword); // 把获得字符串数据显示在界面上
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves without saving and uses the same slide animation as the child screens.
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }
}

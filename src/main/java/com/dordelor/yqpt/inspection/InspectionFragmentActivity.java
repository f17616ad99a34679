/*
 * Hosts the inspection tabs and a side drawer of filters. onCreate binds the views and starts
 * getCategories, which uses Volley to fetch the category lists and fills the four public type
 * lists from the JSON. It then builds the pager adapter, or sends the user to login when the
 * status is "notlogin". Radio-group changes in the drawer update the activity's own filter fields.
 * The submit button copies those fields into whichever fragment last reported itself through
 * setCurrentFragment, then asks it to load. A "hasTask" preference flag decides whether onResume
 * refetches the categories and whether refreshContent may reload the current page.
 */
package com.dordelor.yqpt.inspection;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.TaskBlackPersonInfo;
import com.dordelor.yqpt.common.bean.TaskRedPersonInfo;
import com.dordelor.yqpt.common.bean.TaskSpecialInfo;
import com.dordelor.yqpt.common.bean.TaskWebSiteInfo;
import com.dordelor.yqpt.common.util.DateUtils;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.PreferenceUitls;
import com.dordelor.yqpt.common.util.UrlConfig;
import com.dordelor.yqpt.view.CustomDrawerLayout;
import com.dordelor.yqpt.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectionFragmentActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, InspectionBaseFragment.ICurrentFragmentListener {

    /**
     * Set to this in onCreate and used for the request queue, the preferences, the URL and the
     * toasts.
     */
    Context mContext = null;

    private TextView tv_title;
    RelativeLayout rl_title_right;//筛选按钮
    CustomDrawerLayout drawerLayout;
    RelativeLayout navdrawer;
    Button btn_submit;

    RadioGroup rg_property;//内容性质radiogroup

    RadioGroup rg_category_line1;
    RadioGroup rg_category_line2;
    RadioGroup rg_date;
    LinearLayout ll_date_picker;//自定义时间选择器
    TextView tv_start_date;
    TextView tv_end_date;

    private RequestQueue mQueue;
    private RelativeLayout rl_net_error;
    private RelativeLayout rl_loading;
    SlidingTabLayout sliding_tabs;
    ViewPager mViewPager;
    InspectionTabFragmentAdapter mFragmentAdapter;

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Activity-side filter state, edited by the drawer radio groups and copied into the current
     * fragment on submit; the defaults mirror InspectionBaseFragment's.
     */
    String startTime = DateUtils.getThisWeekStartTime();
    String endTime = "";
    int docType = 0;
    int webSrcType = 0;
    int subType = 0;


    /**
     * Method names for each tab type.
     */
    private final static String INSPECTION_RED_TYPE_URL = "query_rp";// 重点人
    private final static String INSPECTION_WEB_TYPE_URL = "query_ws";// 网站
    private final static String INSPECTION_SPL_TYPE_URL = "query_spec";// 专题
    private final static String INSPECTION_BLACK_TYPE_URL = "myTask_black";// 黑名单

    /**
     * Order matches the RED..BLACK constants below, so methods[WEB] is "query_ws" and
     * methods[BLACK] is "myTask_black".
     */
    public final static String[] methods = {
            INSPECTION_RED_TYPE_URL,
            INSPECTION_WEB_TYPE_URL,
            INSPECTION_SPL_TYPE_URL,
            INSPECTION_BLACK_TYPE_URL,
    };

    public static final int RED = 0x00;
    public static final int WEB = 0x01;
    public static final int SPL = 0x02;
    public static final int BLACK = 0x03;
    /**
     * Assigned in web, spl, red, black order, so a parse error partway leaves the later lists at
     * their previous values, which are null before the first success.
     */
    public List<TaskRedPersonInfo> mRedTypeList;
    public List<TaskWebSiteInfo> mWebTypeList;
    public List<TaskSpecialInfo> mSplTypeList;
    public List<TaskBlackPersonInfo> mBlackTypeList;
    /**
     * Last fragment that reported itself visible; while it is null, submit and refreshContent do
     * nothing.
     */
    private InspectionBaseFragment currentFragment = null;
    private ArrayList<Integer> rootItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before getCategories runs, because the queue, the URL and the toasts all use
        // it.
        mContext = this;
        setContentView(R.layout.activity_inspection);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_title_right = (RelativeLayout) findViewById(R.id.rl_title_right);
        drawerLayout = (CustomDrawerLayout) findViewById(R.id.drawer_layout);
        navdrawer = (RelativeLayout) findViewById(R.id.navdrawer);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        rl_title_right.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        rg_property = (RadioGroup) findViewById(R.id.rg_property);
        rg_category_line1 = (RadioGroup) findViewById(R.id.rg_category_line1);
        rg_category_line2 = (RadioGroup) findViewById(R.id.rg_category_line2);
        rg_date = (RadioGroup) findViewById(R.id.rg_date);
        ll_date_picker = (LinearLayout) findViewById(R.id.ll_date_picker);

        rg_property.setOnCheckedChangeListener(this);
        rg_category_line1.setOnCheckedChangeListener(this);
        rg_category_line2.setOnCheckedChangeListener(this);
        rg_date.setOnCheckedChangeListener(this);

        tv_start_date = (TextView) findViewById(R.id.tv_start_date);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);

        tv_start_date.setOnClickListener(this);
        tv_end_date.setOnClickListener(this);


        DateUtils.setDateTextValue(tv_start_date);
        DateUtils.setDateTextValue(tv_end_date);


        rl_net_error = (RelativeLayout) findViewById(R.id.rl_net_error);
        rl_net_error.setOnClickListener(this);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        sliding_tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        sliding_tabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        // Keeps up to ten pages on each side alive, so switching tabs does not destroy and
        // recreate the fragments.
        mViewPager.setOffscreenPageLimit(10);
        sliding_tabs.setDistributeEvenly(true);
        // Indicator and divider colors return 0, and the two text sizes come from integer
        // resources.
        sliding_tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return 0;
            }

            @Override
            public int getDividerColor(int position) {
                return 0;
            }

            @Override
            public int getNormalTextSize() {
                return getResources().getInteger(R.integer.normalTextSize);
            }

            @Override
            public int getBigTextSize() {
                return getResources().getInteger(R.integer.bigTextSize);
            }
        });
        // Starts the category fetch; the pager is built only after a success status arrives.
        getCategories();

        super.onCreate(savedInstanceState);
    }

    /**
     * Forces a reload only while the "hasTask" flag is false; when it is true, nothing happens
     * here.
     */
    public void refreshContent() {
        if (!PreferenceUitls.getPreferenceBoolean(mContext, "hasTask", false)) {
            if (currentFragment != null)
                currentFragment.forceLoad();
        }
    }

    @Override
    protected void onResume() {
        // A true flag marks the categories as stale; a fully parsed response clears it back to
        // false.
        if (PreferenceUitls.getPreferenceBoolean(mContext, "hasTask", false)) {
            getCategories();
        }
        super.onResume();
    }

    //获取导航栏类目
    private void getCategories() {
        // Created lazily once, then reused by retries from the error view and by onResume.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(mContext);
        }
        // The loading view stays up until one of the two listeners hides it.
        rl_loading.setVisibility(View.VISIBLE);
        Log.e("mItems", UrlConfig.getInspectionTypeUrl(mContext));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConfig.getInspectionTypeUrl(mContext), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("mItems", response.toString());
                rl_loading.setVisibility(View.GONE);
                rl_net_error.setVisibility(View.GONE);
                // Starts empty, so a missing status (getString throws and is caught) matches no
                // branch and only the loading view is hidden.
                String status = "";
                // Date fields in the items are parsed as year/month/day hour:minute.
                Gson gson = new GsonBuilder().setDateFormat("yyyy/MM/dd HH:mm").create();
                try {
                    status = response.getString("status");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // Login is opened and this screen closed, so no tabs are built.
                if (status.equals("notlogin")) {
                    IntentUtils.intentTo(mContext, LoginActivity.class);
                    finish();
                } else if (status.equals("ok") || status.equals("success")) {
                    try {
                        mWebTypeList = gson.fromJson(response.getJSONArray("web").toString(), TaskWebSiteInfo.DECODER.getType());
                        mSplTypeList = gson.fromJson(response.getJSONArray("spl").toString(), TaskSpecialInfo.DECODER.getType());
                        mRedTypeList = gson.fromJson(response.getJSONArray("red").toString(), TaskRedPersonInfo.DECODER.getType());
                        mBlackTypeList = gson.fromJson(response.getJSONArray("black").toString(), TaskBlackPersonInfo.DECODER.getType());
                        // Reached only when all four arrays parse; on a parse error the flag keeps
                        // its old value, so a true flag triggers another fetch on the next
                        // onResume.
                        PreferenceUitls.setPreference(mContext, "hasTask", false);
                    } catch (JsonSyntaxException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    tv_title.setVisibility(View.GONE);
                    sliding_tabs.setVisibility(View.VISIBLE);
                    // Reached on any success status even if parsing threw, so the pager is rebuilt
                    // with whatever lists are set at that moment.
                    initFragments();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                rl_loading.setVisibility(View.GONE);
                // The error view is clickable, and tapping it calls getCategories again.
                rl_net_error.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, mContext.getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    private void initFragments() {
        // Runs on every successful fetch, each time installing a fresh adapter on the pager.
        mFragmentAdapter = new InspectionTabFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);
        sliding_tabs.setViewPager(mViewPager);
        // The listener is empty; the current page is tracked through the fragments' visibility
        // callbacks instead.
        sliding_tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_right:
                // The title button toggles the drawer. Opening it first resets the radio groups,
                // which fires onCheckedChanged for each group whose selection actually changes.
                if (drawerLayout.isDrawerOpen(navdrawer)) {
                    drawerLayout.closeDrawers();
                } else {
                    initNavdrawer();
                    drawerLayout.openDrawer(navdrawer);
                }
                break;

            case R.id.rl_net_error:
                getCategories();
                break;
            case R.id.btn_submit:
                // Date validation applies only to the custom range; the preset ranges skip it.
                if (ll_date_picker.getVisibility() == View.VISIBLE) {
                    // A start after the end rejects the submit and keeps the drawer open; equal
                    // dates pass because after() is strict.
                    if (DateUtils.parseDateString(tv_start_date.getText().toString()).after(DateUtils.parseDateString(tv_end_date.getText().toString()))) {
                        Toast.makeText(this, getString(R.string.start_date_not_after_end_date), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (drawerLayout.isDrawerOpen(navdrawer)) {
                    drawerLayout.closeDrawers();
                }

                // With no page reported yet, the chosen filters stay in the activity and apply on
                // a later submit.
                if (currentFragment != null) {
                    // Custom dates override whatever preset startTime was picked last.
                    if (ll_date_picker.getVisibility() == View.VISIBLE) {
                        startTime = tv_start_date.getText().toString();
                        endTime = tv_end_date.getText().toString();
                    }

                    // Fields are written straight into the fragment before lazyLoad, so that call
                    // sees the new filter.
                    currentFragment.docType = docType;
                    currentFragment.endTime = endTime;
                    currentFragment.startTime = startTime;
                    currentFragment.webSrcType = webSrcType;
                    currentFragment.subType = subType;
                    currentFragment.lazyLoad();
                }
                break;
            case R.id.tv_start_date:
                // Passes both current date texts to the picker, along with the view it writes
                // into.
                DateUtils.pickStartDate(InspectionFragmentActivity.this, tv_start_date, tv_start_date.getText().toString(), tv_end_date.getText().toString());
                break;
            case R.id.tv_end_date:
                DateUtils.pickEndDate(InspectionFragmentActivity.this, tv_end_date, tv_end_date.getText().toString(), tv_start_date.getText().toString());
                break;
            default:
                break;
        }
    }

    private void initNavdrawer() {
        // The order matters. Clearing line2 fires its handler, which also clears line1. Checking
        // line1 afterwards sets webSrcType to 0 and leaves line1 on "all". In the reverse order,
        // the clear would wipe the line1 check just made.
        rg_category_line2.clearCheck();
        rg_category_line1.check(R.id.rb_category_all);
        rg_property.check(R.id.rb_property_all);
        rg_date.check(R.id.rb_date_week);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            // The two category rows act as a single choice. A pick in one row clears the other
            // with its listener detached, so the clear does not re-enter here and overwrite
            // webSrcType.
            case R.id.rg_category_line1:
                responseCategoryLine1Pick(checkedId);
                rg_category_line2.setOnCheckedChangeListener(null);
                rg_category_line2.clearCheck();
                rg_category_line2.setOnCheckedChangeListener(this);
                break;
            case R.id.rg_category_line2:
                responseCategoryLine2Pick(checkedId);
                rg_category_line1.setOnCheckedChangeListener(null);
                rg_category_line1.clearCheck();
                rg_category_line1.setOnCheckedChangeListener(this);
                break;
            case R.id.rg_property:
                responsePropertyPick(checkedId);
                break;
            case R.id.rg_date:
                responseDatePick(checkedId);
                break;
            default:
                break;
        }
    }

    /**
     * Line1 maps to webSrcType 0..5 and line2 to 6..9. Any id outside the switch, including the -1
     * from a cleared group, leaves webSrcType unchanged.
     */
    private void responseCategoryLine1Pick(int checkedId) {
        switch (checkedId) {
            case R.id.rb_category_all:
                webSrcType = 0;
                break;
            case R.id.rb_category_sbs:
                webSrcType = 1;
                break;
            case R.id.rb_category_blog:
                webSrcType = 2;
                break;
            case R.id.rb_category_video:
                webSrcType = 3;
                break;
            case R.id.rb_category_weibo:
                webSrcType = 4;
                break;
            case R.id.rb_category_weichart:
                webSrcType = 5;
                break;
            default:
                break;
        }
    }

    private void responseCategoryLine2Pick(int checkedId) {
        switch (checkedId) {
            case R.id.rb_category_news:
                webSrcType = 6;
                break;
            case R.id.rb_category_flat:
                webSrcType = 7;
                break;
            case R.id.rb_category_abroad:
                webSrcType = 8;
                break;
            case R.id.rb_category_wei:
                webSrcType = 9;
                break;

            default:
                break;
        }
    }

    /**
     * Unmatched ids keep docType as it was.
     */
    private void responsePropertyPick(int checkedId) {
        switch (checkedId) {
            case R.id.rb_property_all:
                docType = 0;
                break;
            case R.id.rb_property_bad:
                docType = 1;
                break;

            default:
                break;
        }
    }

    /**
     * Presets set startTime and blank endTime. Custom shows the pickers and blanks endTime,
     * leaving startTime until submit copies the picker texts.
     */
    private void responseDatePick(int checkedId) {
        switch (checkedId) {
            case R.id.rb_date_all:
                ll_date_picker.setVisibility(View.GONE);
                startTime = DateUtils.getAllStartTime();
                endTime = "";
                break;
            case R.id.rb_date_today:
                ll_date_picker.setVisibility(View.GONE);
                startTime = DateUtils.getLastDayStartTime();
                endTime = "";
                break;
            case R.id.rb_date_week:
                ll_date_picker.setVisibility(View.GONE);
                startTime = DateUtils.getThisWeekStartTime();
                endTime = "";
                break;
            case R.id.rb_date_month:
                ll_date_picker.setVisibility(View.GONE);
                startTime = DateUtils.getThisMonthStartTime();
                endTime = "";
                break;
            case R.id.rb_date_custom:
                ll_date_picker.setVisibility(View.VISIBLE);
                endTime = "";
                break;

            default:
                break;
        }
    }

    /**
     * Each fragment calls this as it becomes visible, so submitted filters go to the last page
     * that appeared.
     */
    @Override
    public void setCurrentFragment(InspectionBaseFragment baseFragment) {
        this.currentFragment = baseFragment;
    }


}

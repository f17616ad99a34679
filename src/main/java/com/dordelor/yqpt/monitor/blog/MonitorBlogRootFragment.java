/*
 * Shows the blog-monitor categories as swipeable tabs: a ViewPager whose pages come from
 * MonitorBlogFragmentAdapter, a SlidingTabLayout strip above it, and an empty-state panel when
 * there are no categories. Loading follows visibility. onCreateView builds the views and starts
 * the Volley request for the category list unless setUserVisibleHint already did, and later
 * visibility changes ask the current child page to reload instead. The request's response calls
 * fetchData, which copies mBlogTypeList into mTypeList through setTypeLists for the adapter.
 * Activity results with RESULT_OK are passed on to every child fragment.
 */
package com.dordelor.yqpt.monitor.blog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dordelor.yqpt.common.bean.WeboMonitor;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.PreferenceUitls;
import com.dordelor.yqpt.common.util.UrlConfig;
import com.dordelor.yqpt.monitor.MonitorBaseFragment;
import com.dordelor.yqpt.monitor.MonitorFragmentActivity;
import com.dordelor.yqpt.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorBlogRootFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the type that onCreate reads back into mType.
     */
    public static final String TYPE = "type";
    private Activity activity;
    View view = null;
    private ViewPager mViewPager;
    /**
     * The list handed to the adapter; setTypeLists replaces it with the mBlogTypeList reference,
     * so it can become null.
     */
    private List<WeboMonitor> mTypeList = new ArrayList<>();
    MonitorBlogFragmentAdapter mFragmentAdapter;
    /**
     * Refreshed each time getCurrentFragment is called; null until an adapter exists.
     */
    public MonitorBaseFragment currentFragment = null;
    private SlidingTabLayout mSlidingTabLayout;
    private RelativeLayout rl_no_data;
    private LinearLayout add_setting;
    private int mType;
    private boolean isPrepared = false;
    /**
     * Set only after fetchData has attached an adapter; from then on, becoming visible reloads the
     * current page instead of rebuilding the pager.
     */
    private boolean mHasLoadedOnce = false;
    /**
     * True when setUserVisibleHint already started the category request, so onCreateView skips its
     * own call and the data is not fetched twice.
     */
    private boolean isViewShown = false;
    /**
     * Created lazily on the first category request and reused afterwards.
     */
    private RequestQueue mQueue;
    /**
     * Filled only inside the Volley response callback, so it stays null until the first successful
     * response.
     */
    private List<WeboMonitor> mBlogTypeList;

    /**
     * 获取单体的Fragment
     */
    public static MonitorBlogRootFragment newInstance(int type) {
        // Keeping the type in the arguments Bundle lets it survive the framework recreating the
        // fragment.
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        MonitorBlogRootFragment fragment = new MonitorBlogRootFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. getArguments() is only non-null when the fragment was built
        // through newInstance, so that path is required.
        mType = getArguments().getInt(TYPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the transition to visible does work; becoming hidden does nothing.
        if (getUserVisibleHint()) {
            if (getActivity() instanceof MonitorFragmentActivity) {
                if (mHasLoadedOnce) {
                    MonitorBaseFragment fragment =  getCurrentFragment();
                    if (fragment != null) {
                        fragment.forceLoad();
                    }
                } else {
                    // A null view means onCreateView has not run yet. Leaving isViewShown false
                    // hands the first fetch to onCreateView.
                    if (getView() != null) {
                        isViewShown = true;
                        getBlogCategories();
                    } else {
                        isViewShown = false;
                    }
                }
            }
        }
    }

    private void getBlogCategories() {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getContext());
        }

        Log.e("mItemsBlog", UrlConfig.getBlogRootList(getContext()));
        // Passing null as the body makes Volley send this as a GET request.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConfig.getBlogRootList(getContext()), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // 已离开页面(fragment 已分离)时不再处理
                if (getActivity() == null) {
                    return;
                }
                Log.e("mItemsAuthor", response.toString());
                String status = "";
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy/MM/dd HH:mm").create();
                // If "status" is missing, it stays the empty string and neither branch below runs,
                // so the response is ignored.
                try {
                    status = response.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sends the user to the login screen and closes the host activity.
                if (status.equals("notlogin")) {
                    IntentUtils.intentTo(getContext(), LoginActivity.class);
                    getActivity().finish();
                } else {
                    if (status.equals("ok") || status.equals("success")) {
                        try {
                            // Parses the "info" array into WeboMonitor objects using the type from
                            // WeboMonitor.DECODER. A parse failure leaves the previous list in
                            // place.
                            mBlogTypeList = gson.fromJson(response.getJSONArray("info").toString(), WeboMonitor.DECODER.getType());
                            PreferenceUitls.setPreference(getContext(), "hasTask", false);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Shows the tab strip again in case fetchData hid it after an empty list;
                        // fetchData then sets up the pages, or hides it again if the list is empty.
                        sliding_tabs.setVisibility(View.VISIBLE);
                        fetchData();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                // Network failure only shows a toast; the tab and empty-state visibility are left
                // as they were.
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
            }
        });
        mQueue.add(jsonObjectRequest);
    }


    /**
     * 初始化数据  设置ViewPager适配器
     */
    private void fetchData() {
        setTypeLists(mType);
        // Null covers a first response that could not be parsed. The strip is hidden and the
        // "no data" panel is shown.
        if (mTypeList == null || mTypeList.size() == 0) {
            sliding_tabs.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.VISIBLE);
        } else {
            rl_no_data.setVisibility(View.GONE);
            //设置ViewPager适配器
            mFragmentAdapter = new MonitorBlogFragmentAdapter(getChildFragmentManager(),
                    mTypeList, mType);
            mViewPager.setAdapter(mFragmentAdapter);
            // The tab strip is bound only after the pager has its adapter.
            mSlidingTabLayout.setViewPager(mViewPager);
            mSlidingTabLayout
                    .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
            // Marks the fragment as loaded only on the non-empty path, so an empty result is
            // fetched again on the next visibility change.
            mHasLoadedOnce = true;
        }
    }

    /**
     * 设置子频道
     */
    private void setTypeLists(int type) {
        // Called from the category response, so mBlogTypeList holds the list just received.
        if (getActivity() instanceof MonitorFragmentActivity) {
            mTypeList = mBlogTypeList;
        }
    }

    /**
     * Points to the same view as mSlidingTabLayout, since both are looked up with
     * R.id.sliding_tabs.
     */
    SlidingTabLayout sliding_tabs;

    @Override
    public void onAttach(Activity activity) {
        // Kept so the "add setting" click handler can start an activity from it.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_monitor_root, null);
        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        sliding_tabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        sliding_tabs.setCustomTabView(R.layout.tab_sub_indicator, android.R.id.text1);
        add_setting = (LinearLayout) view.findViewById(R.id.add_setting);
        add_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentTo(activity, MonitorBlogSettingActivity.class);
            }
        });
        mViewPager = (ViewPager) view.findViewById(R.id.vp_content);
        // Keeps up to ten pages on each side of the current one alive, so swiping does not destroy
        // the child fragments and their loaded state.
        mViewPager.setOffscreenPageLimit(10);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getNormalTextSize() {
                return 0;
            }

            @Override
            public int getIndicatorColor(int position) {
                return 0;
            }

            @Override
            public int getDividerColor(int position) {
                return 0;
            }

            @Override
            public int getBigTextSize() {
                return 0;
            }
        });
        // Runs the first fetch here only when setUserVisibleHint could not, because the view did
        // not exist then.
        if (!isViewShown)
            getBlogCategories();
        return view;
    }


    /**
     * 获取当前的Fragment
     */
    public MonitorBaseFragment getCurrentFragment() {
        // No adapter exists before fetchData succeeds, or when the category list was empty.
        if (mFragmentAdapter == null) {
            return null;
        }
        // The adapter's primary item must be a MonitorBaseFragment, or this cast throws.
        currentFragment = (MonitorBaseFragment) mFragmentAdapter.getCurrentPrimaryItem();
        return currentFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded to the child fragments; other result codes stop
        // here.
        if (resultCode == Activity.RESULT_OK) {
            //将结果转发给所有子fragment
            List<Fragment> fragments = this.getChildFragmentManager().getFragments();
            // The null check covers a child fragment manager that returns no list.
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}

/*
 * Base fragment for a monitor screen that fetches MONITOR items through subclass hooks and shows
 * one child page per item in a ViewPager with a sliding tab strip. doFetchMonitor hands
 * newFetchResponse() to fetchMonitor. Given a RESULT, onFetchResponse refills mMonitorList and
 * tells the child adapter to rebuild. Loading is tied to visibility through mIsViewShown and
 * mHasLoadedOnce. The settings button either opens a popup menu or asks the host activity for a
 * filter screen.
 */
package com.dordelor.yqpt.monitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.base.BaseFragmentStateAdapter;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apiresult.BaseResult;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseMonitorRootFragment<MONITOR, RESULT extends BaseResult> extends Fragment implements View.OnClickListener {

    /**
     * Request code for the settings screen; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_SETTING_UI = 10;
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTab;
    private ChildFragmentAdapter mChildAdapter;
    private SettingsPopup mSettingsPopup;

    /**
     * Backing list for the child adapter, replaced in place on each successful fetch so the
     * adapter keeps one reference.
     */
    private final List<MONITOR> mMonitorList = new ArrayList<>();
    /**
     * Set after the first fetch that returns at least one monitor; from then on, becoming visible
     * reloads the current child instead of refetching.
     */
    private boolean mHasLoadedOnce = false;
    /**
     * Set when setUserVisibleHint starts the fetch while the view exists, so onViewCreated skips a
     * second fetch.
     */
    private boolean mIsViewShown = false;
    private View mNoDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChildAdapter = new ChildFragmentAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monitor_root, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSlidingTab        = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mNoDataView        =  view.findViewById(R.id.rl_no_data);

        mViewPager = (ViewPager) view.findViewById(R.id.vp_content);
        // Keeps up to ten pages on each side of the current one alive, so switching tabs does not
        // recreate nearby child fragments.
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setAdapter(mChildAdapter);

        mSlidingTab.setCustomTabView(R.layout.tab_sub_indicator, android.R.id.text1);
        mSlidingTab.setDistributeEvenly(true);
        mSlidingTab.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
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
                return 0;
            }

            @Override
            public int getBigTextSize() {
                return 0;
            }
        });

        view.findViewById(R.id.add_setting).setOnClickListener(this);
        // Without a settings screen the button shows the filter icon, and onClick goes straight to
        // the filter UI.
        if (!hasSettings()) {
            ((ImageView) view.findViewById(R.id.iv_setting))
                    .setImageResource(R.drawable.ic_filter);
        }

        // Fetch here unless setUserVisibleHint already did so once the view existed.
        if (!mIsViewShown) {
            doFetchMonitor();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // There are three cases on becoming visible. If data is already loaded, the current
            // child reloads. If no data is loaded but a view exists, the first fetch starts. If
            // there is no view yet, the flag is cleared so onViewCreated fetches.
            if (mHasLoadedOnce) {
                MonitorBaseFragment fragment = getCurrentChildFragment();
                if (fragment != null) {
                    fragment.forceLoad();
                }
            } else if (getView() != null) {
                mIsViewShown = true;
                doFetchMonitor();
            } else {
                mIsViewShown = false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SETTING_UI:
                // Only ACTIVITY_RESULT_SETTING_CHANGED from the settings screen triggers a refetch;
                // any other code leaves the tabs unchanged.
                if (MonitorConsts.ACTIVITY_RESULT_SETTING_CHANGED == resultCode) {
                    doFetchMonitor();
                }
                break;
        }
    }

    public MonitorBaseFragment getCurrentChildFragment() {
        return mChildAdapter != null ? mChildAdapter.getCurrentPrimaryItem()
                : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_setting:
                if (hasSettings()) {
                    showSettingsPopup(v);
                } else {
                    showFilterUI();
                }
                break;
        }
    }

    private void showSettingsPopup(View anchor) {
        // The popup is created once from the first anchor's context and reused on later clicks.
        if (mSettingsPopup == null) {
            mSettingsPopup = new SettingsPopup(anchor.getContext(), new SettingsPopup.Listener() {
                @Override
                public void onFilterClick() {
                    showFilterUI();
                }

                @Override
                public void onSettingClick() {
                    showSettingsUI();
                }
            });
        }
        mSettingsPopup.showAsDropDown(anchor);
    }

    private void showFilterUI() {
        Activity activity = getActivity();
        // Nothing happens if the host activity does not implement IMonitorFilterListener.
        if (activity instanceof IMonitorFilterListener) {
            ((IMonitorFilterListener) activity).openFilterUI();
        }
    }

    private void doFetchMonitor() {
        fetchMonitor(newFetchResponse());
    }

    protected void onFetchResponse(RESULT result) {
        // A not-logged-in result opens LoginActivity and finishes the host; any other non-success
        // result changes nothing.
        if (result.isNotLogin()) {
            if (getActivity() != null) {
                IntentUtils.intentTo(getActivity(), LoginActivity.class);
                getActivity().finish();
            }
        } else if (result.isSuccess()) {

            MONITOR[] monitors = getResultMonitor(result);
            // The list is cleared before refilling, so an empty result removes the old tabs.
            mMonitorList.clear();

            if (monitors != null && monitors.length > 0) {
                mMonitorList.addAll(Arrays.asList(monitors));
                mNoDataView.setVisibility(View.GONE);
                // later visibility changes force-load the current child
                mHasLoadedOnce = true;
            } else {
                // A null or empty monitor array shows the no-data view, and the cleared list
                // leaves zero pages.
                mNoDataView.setVisibility(View.VISIBLE);
            }

            mChildAdapter.notifyDataSetChanged();
            mSlidingTab.setViewPager(mViewPager);

        }
    }

    protected void onFetchFailure() {
        if (getContext() != null) {
            Toast.makeText(getContext(), getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
        }
    }

    protected boolean hasSettings() {
        return true;
    }

    protected void showSettingsUI() {
        if (getActivity() != null) {
            // Started for REQUEST_SETTING_UI so the result comes back to onActivityResult.
            startActivityForResult(getSettingsUiIntent(), REQUEST_SETTING_UI);
        }
    }

    protected abstract ApiResponse<RESULT> newFetchResponse();

    protected abstract void fetchMonitor(@NonNull ApiResponse<RESULT> response);

    protected abstract MONITOR[] getResultMonitor(RESULT result);

    protected abstract Intent getSettingsUiIntent();

    protected abstract MonitorBaseFragment getChildFragment(MONITOR monitor, int index);

    protected abstract String getChildFragmentTitle(MONITOR monitor, int index);

    private class ChildFragmentAdapter extends BaseFragmentStateAdapter {

        public ChildFragmentAdapter() {
            // Uses the child fragment manager because the pages are nested inside this fragment.
            super(getChildFragmentManager());
        }

        @Override
        public MonitorBaseFragment getItem(int position) {
            return getChildFragment(mMonitorList.get(position), position);
        }

        @Override
        public int getCount() {
            return mMonitorList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getChildFragmentTitle(mMonitorList.get(position), position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged recreate every page, so a refetch does not
            // keep fragments built for old monitors.
            return POSITION_NONE;
        }

        @Override
        public MonitorBaseFragment getCurrentPrimaryItem() {
            // Narrows the current page to MonitorBaseFragment, the type getItem always returns.
            return (MonitorBaseFragment) super.getCurrentPrimaryItem();
        }
    }
}

/*
 * Supplies the app-monitor details to BaseMonitorRootFragment: how to fetch the monitored app
 * list, how to get the AppMonitor array out of the result, and which child page and tab title to
 * make for each app. Each override here is a hook the generic root fragment relies on, so the
 * list, paging of children and titles follow from these few answers.
 */
package com.dordelor.yqpt.monitor.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.AppListResult;
import com.dordelor.yqpt.common.bean.AppMonitor;
import com.dordelor.yqpt.monitor.BaseMonitorRootFragment;
import com.dordelor.yqpt.monitor.MonitorBaseFragment;

public class AppRootFragment extends BaseMonitorRootFragment<AppMonitor, AppListResult> {
    public static AppRootFragment newInstance() {
        Bundle args = new Bundle();
        AppRootFragment fragment = new AppRootFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ApiResponse<AppListResult> newFetchResponse() {
        // Passes success and failure straight to the base class handlers, so any response handling
        // lives there.
        return new ApiResponse<AppListResult>() {
            @Override
            public void onResponse(AppListResult result) {
                onFetchResponse(result);
            }

            @Override
            public void onFailure(Throwable t) {
                onFetchFailure();
            }
        };
    }

    @Override
    protected void fetchMonitor(@NonNull ApiResponse<AppListResult> response) {
        MobileApi.getMonitorAppList(response);
    }

    @Override
    protected AppMonitor[] getResultMonitor(AppListResult result) {
        return result.getApps();
    }

    @Override
    protected boolean hasSettings() {
        // No settings screen for apps, which is why getSettingsUiIntent below can return null.
        return false;
    }

    @Override
    protected Intent getSettingsUiIntent() {
        return null;
    }

    @Override
    protected MonitorBaseFragment getChildFragment(AppMonitor appMonitor, int position) {
        // Each child page gets the app's id and its tab index, which MonitorAppSubFragment reads
        // back from its arguments.
        return MonitorAppSubFragment.newInstance(appMonitor.getId(), position);
    }

    @Override
    protected String getChildFragmentTitle(AppMonitor appMonitor, int position) {
        return appMonitor.getName();
    }
}

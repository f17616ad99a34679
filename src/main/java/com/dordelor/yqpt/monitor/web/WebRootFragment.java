/*
 * Supplies BaseMonitorRootFragment with the web-site-specific pieces: how to fetch the monitor
 * list through MobileApi, how to pull the WebSiteMonitor array from the result, and which child
 * fragment and title to build for each entry. The fetch callback only forwards to the base class's
 * onFetchResponse and onFetchFailure, so result handling stays in the base. Settings open
 * MonitorWebSettingActivity.
 */
package com.dordelor.yqpt.monitor.web;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.WebMonitorResult;
import com.dordelor.yqpt.common.bean.WebSiteMonitor;
import com.dordelor.yqpt.monitor.BaseMonitorRootFragment;
import com.dordelor.yqpt.monitor.MonitorBaseFragment;
import com.dordelor.yqpt.monitor.MonitorWebSubFragment;

public class WebRootFragment extends BaseMonitorRootFragment<WebSiteMonitor, WebMonitorResult> {



    public static WebRootFragment newInstance() {
        return new WebRootFragment();
    }

    @Override
    protected ApiResponse<WebMonitorResult> newFetchResponse() {
        return new ApiResponse<WebMonitorResult>() {
            @Override
            public void onResponse(WebMonitorResult result) {
                onFetchResponse(result);
            }

            @Override
            public void onFailure(Throwable t) {
                onFetchFailure();
            }
        };
    }

    @Override
    protected void fetchMonitor(@NonNull ApiResponse<WebMonitorResult> response) {
        // The request is asynchronous; the outcome arrives through the response from
        // newFetchResponse.
        MobileApi.getMonitorWebSiteList(response);
    }

    @Override
    protected WebSiteMonitor[] getResultMonitor(WebMonitorResult result) {
        return result.getWebSites();
    }

    @Override
    protected MonitorBaseFragment getChildFragment(WebSiteMonitor webSiteMonitor, int position) {
        return MonitorWebSubFragment.newInstance(1, "", "", webSiteMonitor.getGroupId(), "", position);
    }

    @Override
    protected String getChildFragmentTitle(WebSiteMonitor webSiteMonitor, int position) {
        return webSiteMonitor.getWebName();
    }

    @Override
    protected Intent getSettingsUiIntent() {
        return new Intent(getActivity(), MonitorWebSettingActivity.class);
    }

}

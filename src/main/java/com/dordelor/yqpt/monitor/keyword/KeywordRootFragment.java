/*
 * Fills in the keyword-specific parts of BaseMonitorRootFragment. It fetches the keyword monitor
 * list through MobileApi and takes the KeywordMonitor array from the result. It builds one
 * MonitorKeywordSubFragment per monitor, titled with the monitor's name. Settings open
 * MonitorKeywordSettingActivity. newFetchResponse adapts the API callbacks to the base class's
 * onFetchResponse and onFetchFailure.
 */
package com.dordelor.yqpt.monitor.keyword;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.KeywordMonitorListResult;
import com.dordelor.yqpt.common.bean.KeywordMonitor;
import com.dordelor.yqpt.monitor.BaseMonitorRootFragment;
import com.dordelor.yqpt.monitor.MonitorBaseFragment;
import com.dordelor.yqpt.monitor.MonitorKeywordSubFragment;

public class KeywordRootFragment extends BaseMonitorRootFragment<KeywordMonitor, KeywordMonitorListResult> {

    public static KeywordRootFragment newInstance() {
        return new KeywordRootFragment();
    }

    @Override
    protected ApiResponse<KeywordMonitorListResult> newFetchResponse() {
        // Success forwards the result unchanged. Failure drops the Throwable and only signals
        // onFetchFailure.
        return new ApiResponse<KeywordMonitorListResult>() {
            @Override
            public void onResponse(KeywordMonitorListResult result) {
                onFetchResponse(result);
            }

            @Override
            public void onFailure(Throwable t) {
                onFetchFailure();
            }
        };
    }

    @Override
    protected void fetchMonitor(@NonNull ApiResponse<KeywordMonitorListResult> response) {
        // The base class supplies the callback, which is normally built by newFetchResponse.
        MobileApi.getMonitorKeywordList(response);
    }

    @Override
    protected KeywordMonitor[] getResultMonitor(KeywordMonitorListResult result) {
        return result.getKeywords();
    }

    @Override
    protected MonitorBaseFragment getChildFragment(KeywordMonitor monitor, int index) {
        // Only the monitor's keyword id and the tab index vary; the other arguments are fixed as 0
        // and empty strings.
        return MonitorKeywordSubFragment.newInstance(0, "", "", monitor.getKeywordId(), "", index);
    }

    @Override
    protected String getChildFragmentTitle(KeywordMonitor monitor, int index) {
        return monitor.getName();
    }

    @Override
    protected Intent getSettingsUiIntent() {
        return new Intent(getActivity(), MonitorKeywordSettingActivity.class);
    }

}

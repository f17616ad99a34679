/*
 * Shows whole-network search results for the filter from the launching intent. Requests go to
 * MobileApi.networkSearch with the filter's keyword, kind, property and time range, PAGE_LIMIT items
 * per page. Rows are SearchWebAdapter rows whose collect, report and related actions, and the
 * detail page opened by a tap, are handled by SearchWebAdapterHelper.
 */
package com.dordelor.yqpt.monitor.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.BaseAdapter;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.SearchWebResult;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.monitor.SearchWebAdapter;
import com.dordelor.yqpt.monitor.SearchWebAdapterHelper;

import java.util.ArrayList;
import java.util.List;

public class WholeNetworkSearchResultActivity extends BaseResultActivity<SearchWeb, SearchWebResult> {

    private SearchWebAdapterHelper mAdapterHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a filter the base class has already finished and set up no views.
        if (isFinishing()) {
            return;
        }
        // networkSearch sends neither an include type nor an area.
        mIncludeLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.whole_network_search_title);
    }

    @Override
    protected List<SearchWeb> newDataList() {
        return new ArrayList<>();
    }

    @Override
    protected BaseAdapter newDataAdapter(@NonNull List<SearchWeb> searchWebs) {
        SearchWebAdapter adapter = new SearchWebAdapter(this, searchWebs);
        mAdapterHelper = new SearchWebAdapterHelper(this);
        mAdapterHelper.bindAdapter(adapter);
        return adapter;
    }

    @Override
    protected void onDataItemClick(SearchWeb web) {
        // Marked read and redrawn before the detail page opens.
        web.setRead(true);
        getDataAdapter().notifyDataSetChanged();
        mAdapterHelper.openDetailUI(web);
    }

    @Override
    protected ApiResponse<SearchWebResult> newLoadResponse(final int page) {
        return new ApiResponse<SearchWebResult>() {
            @Override
            public void onResponse(SearchWebResult result) {
                onLoadResponse(page, result);
            }

            @Override
            public void onFailure(Throwable t) {
                onLoadFailure();
            }
        };
    }

    @Override
    protected void loadData(int page, @NonNull ApiResponse<SearchWebResult> response) {
        SearchFilter filter = getFilter();
        MobileApi.networkSearch(filter.getKeyword(), filter.getKindType(), filter.getProperty(),
                filter.getStartTime(), filter.getEndTime(), page, PAGE_LIMIT, response);
    }

    @Override
    protected SearchWeb[] getResultData(SearchWebResult result) {
        return result.getSearchWebs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper takes the report and detail results and updates the row.
        mAdapterHelper.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Shows Weibo search results for the filter that getFilter returns, through overrides that build
 * the list, the WeiboItemAdapter and each paged request. Requests go to MobileApi.weiboSearch ten
 * items per page. They use the filter's keyword, include type, province and city names, and time
 * range. Reporting is a round trip: onReport opens ReportTextActivity for a result and remembers
 * the item, and onActivityResult marks it reported on RESULT_OK and redraws the list.
 */
package com.dordelor.yqpt.monitor.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.BaseAdapter;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.WeiboSearchResult;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.common.bean.WeiboItem;
import com.dordelor.yqpt.common.util.DateUtils;
import com.dordelor.yqpt.report.ReportTextActivity;

import java.util.ArrayList;
import java.util.List;

public class WeiboSearchResultActivity extends BaseResultActivity<WeiboItem, WeiboSearchResult> implements WeiboItemAdapter.EventListener {

    /**
     * Request code that onActivityResult matches to recognise the report screen's result.
     */
    private static final int REQUEST_REPORT = 20;

    /**
     * The item waiting on the report screen's result, cleared once that result arrives, whether OK
     * or not.
     */
    private WeiboItem mReportItem;
    private WeiboItemAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        // Kind and property choices are hidden because loadData sends neither kindType nor
        // property.
        mKindLayout.setVisibility(View.GONE);
        mPropertyLayout.setVisibility(View.GONE);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.weibo_search);
    }

    @Override
    protected List<WeiboItem> newDataList() {
        return new ArrayList<>();
    }

    @Override
    protected BaseAdapter newDataAdapter(@NonNull List<WeiboItem> weiboItems) {
        // Kept so onActivityResult can redraw after marking an item reported. This activity is
        // also passed as the adapter's report listener.
        mAdapter = new WeiboItemAdapter(this, weiboItems, this);
        return mAdapter;
    }

    /**
     * Row taps do nothing, because image and report taps are handled inside WeiboItemAdapter.
     */
    @Override
    protected void onDataItemClick(WeiboItem weiboItem) {
    }

    @Override
    protected ApiResponse<WeiboSearchResult> newLoadResponse(final int page) {
        return new ApiResponse<WeiboSearchResult>() {
            @Override
            public void onResponse(WeiboSearchResult result) {
                // page is captured so each result is handled with the page that was requested.
                onLoadResponse(page, result);
            }

            @Override
            public void onFailure(Throwable t) {
                onLoadFailure();
            }
        };
    }

    @Override
    protected void loadData(int page, @NonNull ApiResponse<WeiboSearchResult> response) {
        SearchFilter filter = getFilter();
        // Province and city become empty strings when the address group or that part is missing,
        // and only their names are sent.
        String province = (filter.getAddressGroup() != null && filter.getAddressGroup().getProvince() != null) ? filter.getAddressGroup().getProvince().getName() : "";
        String city = (filter.getAddressGroup() != null && filter.getAddressGroup().getCity() != null) ? filter.getAddressGroup().getCity().getName() : "";
        MobileApi.weiboSearch(filter.getKeyword(), filter.getIncludeType(), province, city,
                filter.getStartTime(), filter.getEndTime(), page, PAGE_LIMIT, response);
    }

    @Override
    protected WeiboItem[] getResultData(WeiboSearchResult result) {
        return result.getWeiboItems();
    }

    @Override
    public void onReport(WeiboItem item) {
        Intent i = new Intent(this, ReportTextActivity.class);
        i.putExtra(ReportTextActivity.URL, getReportUrl(item));
        i.putExtra("data", getReportData(item));
        startActivityForResult(i, REQUEST_REPORT);

        // Remembered so onActivityResult knows which item to mark.
        mReportItem = item;
    }

    private String getReportUrl(WeiboItem item) {
        return item.getUrl();
    }

    private SearchWeb getReportData(WeiboItem item) {
        SearchWeb data = new SearchWeb();
        // The post text fills both title and content. The source is the fixed weibo string, and
        // the date is the post time formatted by DateUtils.
        data.setTitle(item.getText());
        data.setContent(item.getText());
        data.setUrl(item.getUrl());
        data.setDate(DateUtils.getStringFromLong(item.getTime()));
        data.setAuthor(item.getNickname());
        data.setSource(getString(R.string.weibo));
        data.setDocId(item.getId());
        return data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_REPORT:
                if (Activity.RESULT_OK == resultCode) {
                    if (mReportItem != null) {
                        mReportItem.setReport(true);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Cleared on every report result, including a cancel, so a later result cannot
                // mark an item from an earlier report.
                mReportItem = null;
                break;
        }
    }
}

/*
 * Shows a paged list of items for one topic, with a header holding two web charts that a radio
 * group switches between. onCreate reads the topic id from the "data" bundle, binds the adapter to
 * mWebList, builds the header and starts a pull refresh. Refresh callbacks and the retry panel
 * call getData, whose callback fills mWebList and advances the shared page and count fields.
 * Tapping a row opens InspectionOpenPage for a result, and onActivityResult updates the item
 * remembered at that tap.
 */
package com.dordelor.yqpt.relevant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.SearchWebResult;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.monitor.SearchWebAdapterHelper;
import com.dordelor.yqpt.single.InspectionOpenPage;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Serves as the list's refresh listener and as the click handler for the back button and the retry
 * panel.
 */
public class RelevantActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
    private String topicId;

    private ListView mListView;
    private RelevantListAdapter mAdapter;
    private View mHeaderView;

    private View rl_net_error, rl_no_data;

    private List<SearchWeb> mWebList;

    /**
     * Next page to request; it starts at 1 and grows by one after each successful load, so page -
     * 1 pages are shown.
     */
    private int page = 1;
    private final int limit = 10;
    /**
     * Total item count from the latest response, read by onPullUpToRefresh to decide whether more
     * pages exist.
     */
    private long count = 0;

    private PullToRefreshListView mPullListView;

    private static final int REQUEST_ITEM_INSPECTION = 100;

    /**
     * Row opened by the last tap, kept so onActivityResult can update it; it is null when no
     * inspection is pending.
     */
    private SearchWeb mInspectionWeb;//当前点击item

    private SearchWebAdapterHelper mAdapterHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relevant);

        // Without the "data" bundle there is no topic id to load, so the activity closes before
        // any view or adapter is set up.
        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle == null) {
            finish();
            return;
        }
        topicId = bundle.getString("TOPICID");

        mWebList = new ArrayList<>();
        mAdapter = new RelevantListAdapter(this, mWebList);
        mAdapterHelper = new SearchWebAdapterHelper(this);
        // Request codes other than REQUEST_ITEM_INSPECTION are passed on to this helper in
        // onActivityResult.
        mAdapterHelper.bindAdapter(mAdapter);

        findViewById(R.id.rl_title_left).setOnClickListener(this);

        rl_net_error = findViewById(R.id.rl_net_error);
        rl_no_data = findViewById(R.id.rl_no_data);
        rl_net_error.setOnClickListener(this);

        mPullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        mPullListView.setPullLoadEnabled(false);
        // Loading is driven by scrolling to the bottom rather than by a pull-up gesture.
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setOnRefreshListener(this);
        mListView = mPullListView.getRefreshableView();

        setupHeaderView();

        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with one header view, position 1 gives oriPos 0, the first item.
                int oriPos = position - mListView.getHeaderViewsCount();
                if (oriPos < 0 || oriPos >= mAdapter.getCount())
                    return;

                openInspectionPage(mAdapter.getItem(oriPos));
            }
        });

        setLastUpdateTime();
        // Starts the first load through the refresh path, which calls onPullDownToRefresh and then
        // getData(1).
        mPullListView.doPullRefreshing(true, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyHeaderView();
    }

    /**
     * The item is marked read and redrawn as soon as it is opened, without waiting for a result.
     */
    private void openInspectionPage(SearchWeb web) {
        Intent intent = new Intent(RelevantActivity.this, InspectionOpenPage.class);
        intent.putExtra("type", 4);
        intent.putExtra("object", web);
        startActivityForResult(intent, REQUEST_ITEM_INSPECTION);
        web.setRead(true);
        mAdapter.notifyDataSetChanged();
        mInspectionWeb = web;
    }

    private void setupHeaderView() {
        final View headerView = LayoutInflater.from(RelevantActivity.this).inflate(R.layout.relevant_header, mListView, false);
        RadioGroup rg_group = (RadioGroup) headerView.findViewById(R.id.relevant_group);
        final ViewFlipper flipper = (ViewFlipper) headerView.findViewById(R.id.flipper);
        WebView web1 = (WebView) headerView.findViewById(R.id.web1);
        WebView web2 = (WebView) headerView.findViewById(R.id.web2);

        // Each change in the checked button calls showNext, so with two charts the flipper
        // switches between them whichever button was chosen.
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                flipper.showNext();
            }
        });

        loadTopicChart(web1, 0);
        loadTopicChart(web2, 1);

        mListView.addHeaderView(headerView);
        mHeaderView = headerView;
    }

    private void destroyHeaderView() {
        View headerView = mHeaderView;
        // the header is never set up when the activity finishes early
        if (headerView == null) {
            return;
        }
        // The flipper is emptied before destroyWebView so that each WebView is detached from its
        // parent before it is destroyed.
        final ViewFlipper flipper = (ViewFlipper) headerView.findViewById(R.id.flipper);
        WebView web1 = (WebView) headerView.findViewById(R.id.web1);
        WebView web2 = (WebView) headerView.findViewById(R.id.web2);

        mListView.removeHeaderView(headerView);
        flipper.removeAllViews();
        destroyWebView(web1);
        destroyWebView(web2);

        mHeaderView = null;
    }

    private void destroyWebView(WebView webView) {
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Turns on JavaScript and fit-to-width layout, then loads the chart page for this topic;
     * imageType selects which chart is loaded.
     */
    private void loadTopicChart(WebView webView, int imageType) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        webView.loadUrl(MobileApi.getTopicChartUrl(topicId, imageType));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts at page 1, and the response then replaces the list instead
        // of appending to it.
        page = 1;
        getData(page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: count 25, limit 10. After two loads page is 3, and 20 < 25, so page 3 is
        // fetched. After three loads page is 4, and 30 >= 25, so loading stops.
        if (((page - 1) * limit) >= count) {
            mPullListView.setHasMoreData(false);
        } else {
            getData(page);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_left:
                finish();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                break;
            case R.id.rl_net_error:
                // The retry panel asks again for the page that last failed.
                getData(page);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ITEM_INSPECTION:
                if (Activity.RESULT_OK == resultCode && mInspectionWeb != null && data != null) {
                    // A RESULT_OK reply copies the detail page's collect and report flags onto the
                    // item that was opened. The pending item is cleared for any result code.
                    mInspectionWeb.setSave(data.getBooleanExtra(InspectionOpenPage.EXTRA_COLLECT, false));
                    mInspectionWeb.setReport(data.getBooleanExtra(InspectionOpenPage.EXTRA_REPORT, false));
                    mAdapter.notifyDataSetChanged();
                }
                mInspectionWeb = null;
                break;
            default:
                mAdapterHelper.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void getData(int pageIndex) {
        MobileApi.getTopicItemList(topicId, pageIndex, limit, new ApiResponse<SearchWebResult>() {
            @Override
            public void onResponse(SearchWebResult result) {
                // 下拉刷新把 page 重置后，才到的旧页回复不再处理
                if (pageIndex != page) {
                    return;
                }
                // A not-logged-in reply sends the user to login and closes this screen.
                if (result.isNotLogin()) {
                    IntentUtils.intentToLogin(RelevantActivity.this);
                    finish();
                } else {
                    count = result.getCount();

                    // A zero count or an empty item array shows the no-data view and hides the
                    // list. Both refresh indicators are closed in every branch so the spinner does
                    // not stay on.
                    if (count <= 0) {
                        rl_no_data.setVisibility(View.VISIBLE);
                        rl_net_error.setVisibility(View.GONE);
                        mPullListView.setVisibility(View.GONE);
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                    } else {
                        List<SearchWeb> data = null;
                        if (result.getSearchWebs() != null) {
                            data = Arrays.asList(result.getSearchWebs());
                        }
                        if (data == null || data.size() == 0) {
                            rl_no_data.setVisibility(View.VISIBLE);
                            rl_net_error.setVisibility(View.GONE);
                            mPullListView.setVisibility(View.GONE);
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                        } else {
                            mPullListView.setVisibility(View.VISIBLE);
                            // The field page, not pageIndex, decides replace or append, so a
                            // page-1 reply clears earlier rows.
                            if (page == 1) {
                                mWebList.clear();
                            }
                            mWebList.addAll(data);
                            rl_no_data.setVisibility(View.GONE);
                            rl_net_error.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                            // The page advances only after a non-empty reply, so a failed or empty
                            // load retries the same page.
                            page++;
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                            setLastUpdateTime();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                rl_no_data.setVisibility(View.GONE);
                // With nothing on screen the error panel is shown with its tip visible and its
                // spinner hidden; when rows are already shown, a toast keeps them visible.
                if (mWebList.size() == 0) {
                    rl_net_error.findViewById(R.id.tv_error_tips).setVisibility(View.VISIBLE);
                    rl_net_error.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                    rl_net_error.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(RelevantActivity.this, getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero time gives an empty label; any other time is formatted as month-day hour:minute
        // in a new formatter on each call.
        if (0 == time) {
            return "";
        }
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
    }
}

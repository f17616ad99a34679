/*
 * Shows the signed-in user's saved favourites as a paged list where rows can be swiped away to
 * delete them. onCreate wires the views and calls getCollectNum, which asks the server for the
 * favourite count, then calls getData to fetch a page (or show the empty panel). getData
 * fills newsLists, which is the same list object the adapter renders. Tapping a row opens it in
 * InspectionOpenPage, and a RESULT_OK from there drops that row. A not-logged-in reply from any
 * request sends the user to login.
 */
package com.dordelor.yqpt.setting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.FavoriteWebResult;
import com.dordelor.yqpt.common.apiresult.InfoBooleanResult;
import com.dordelor.yqpt.common.apiresult.InfoIntResult;
import com.dordelor.yqpt.common.bean.FavoriteWeb;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.ProgressDialogHelper;
import com.dordelor.yqpt.single.InspectionOpenPage;
import com.dordelor.yqpt.view.pulltorefresh.RefreshTime;
import com.dordelor.yqpt.view.swipeListdelete.PullToRefreshSwipeMenuListView;
import com.dordelor.yqpt.view.swipeListdelete.SwipeMenu;
import com.dordelor.yqpt.view.swipeListdelete.SwipeMenuCreator;
import com.dordelor.yqpt.view.swipeListdelete.SwipeMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 描述:我的收藏列表
 */
public class CollectListActivity extends BaseActivity implements
        PullToRefreshSwipeMenuListView.IXListViewListener, View.OnClickListener {

    /**
     * Number of favourites requested per getData call, sent to the server with the page number.
     */
    private static final int PAGE_LIMIT = 10;
    /**
     * Request code used when opening a favourite; onActivityResult does not check it, so any
     * RESULT_OK removes the row at selectId.
     */
    private static final int REPORT_REQUEST_CODE = 20;
    /**
     * 可以滑动并删除的List
     */
    private PullToRefreshSwipeMenuListView mPullListView;
    /**
     * Built over newsLists itself, so newsLists must be changed in place (clear/add/remove) and
     * followed by notifyDataSetChanged for the list to update.
     */
    private CollectListAdapter mAdapter;

    /**
     * Index into newsLists of the last tapped row, read back in onActivityResult to remove that
     * entry.
     */
    private int selectId;

    /**
     * Created on the main thread in onCreate; the refresh and load-more callbacks post their
     * delayed work to it.
     */
    private Handler mHandler;
    /**
     * Backing data for the adapter, filled by getData and shrunk by removeCollect and
     * onActivityResult.
     */
    private List<FavoriteWeb> newsLists = new ArrayList<FavoriteWeb>();

    // 第几页
    private int page = 1;
    /**
     * Error panel shown when a request fails with nothing on screen; tapping it retries the
     * request.
     */
    private View rl_net_error;
    /**
     * Panel shown when getData runs while total is still below 1.
     */
    private View rl_no_data;

    /**
     * Favourite count from getCollectCount; it stays 0 until a successful reply, and it decides
     * whether getData shows the list and which request a retry runs.
     */
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_list);
        findViewById(R.id.rl_title_left).setOnClickListener(this);
        rl_net_error = findViewById(R.id.rl_net_error);
        rl_no_data = findViewById(R.id.rl_no_data);
        rl_net_error.setOnClickListener(this);
        // Started before the adapter and list view are set up, so nothing is drawn until the count
        // reply arrives and getData runs.
        getCollectNum();

        mAdapter = new CollectListAdapter(this, newsLists);
        mPullListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.pullListView);
        mPullListView.setAdapter(mAdapter);
        // 设置分界线
        mPullListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));
        // 设置适配器
        mPullListView.setAdapter(mAdapter);
        mPullListView.setPullRefreshEnable(true);
        mPullListView.setPullLoadEnable(true);
        mPullListView.setXListViewListener(this);

        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has header rows (the pull-to-refresh header), so the raw position is
                // shifted to a data index; with one header, tapping the third visible row gives
                // index 1.
                position -= mPullListView.getHeaderViewsCount();
                // Stored before the range check, so a tap on a header or footer still overwrites
                // selectId.
                selectId = position;
                if (position < 0 || position >= newsLists.size())
                    return;
                FavoriteWeb favoriteWeb = newsLists.get(position);
                showCollectPage(favoriteWeb);
            }
        });
        mHandler = new Handler();
        // Must run after mPullListView is assigned, because it installs the swipe menu creator and
        // listeners on it.
        setMenuDelete();
    }

    /**
     * 设置左滑删除
     */
    private void setMenuDelete() {

        // Called for each row's swipe menu; it adds a single delete button, so the click listener
        // only ever sees index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mPullListView.setMenuCreator(creator);

        // step 2. listener item click event
        mPullListView
                .setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {

                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                        switch (index) {
                            case 0:
                                // position is passed straight to removeCollect as an index into
                                // newsLists.
                                removeCollect(position);
                                break;

                        }
                    }
                });
        // set SwipeListener
        mPullListView
                .setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {

                    @Override
                    public void onSwipeStart(int position) {
                        // swipe start
                    }

                    @Override
                    public void onSwipeEnd(int position) {
                        // swipe end
                    }
                });

    }

    private void showCollectPage(FavoriteWeb favoriteWeb) {
        // Log.e is used only for tracing; both ids are written at error level.
        Log.e("FavoriteWeb", favoriteWeb.getDocIdStr());
        Log.e("FavoriteWeb", favoriteWeb.getDocId() + "INT");
        Intent i = new Intent(this, InspectionOpenPage.class);
        // The favourite is first converted with toSearchWeb, because InspectionOpenPage takes a
        // SearchWeb under the "object" extra.
        i.putExtra("object", toSearchWeb(favoriteWeb));
        i.putExtra("tid", "0");
        startActivityForResult(i, REPORT_REQUEST_CODE);
    }

    /**
     * 加载时 回调
     */
    private void onLoad() {
        // Shows the last stamp saved by onRefresh, then closes both the pull-down header and the
        // load-more footer.
        mPullListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
        mPullListView.stopRefresh();
        mPullListView.stopLoadMore();
    }

    /**
     * 刷新时 回调
     */
    @Override
    public void onRefresh() {
        // After 2000 ms it saves the current time (for example "03-14 09:05") as the refresh
        // stamp, stops the indicators and reloads the count and the list from page 1.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(getApplicationContext(), df.format(new Date()));
                onLoad();
                page = 1;
                getCollectNum();
            }
        }, 2000);
    }

    /**
     * 加载更多时回调
     */
    @Override
    public void onLoadMore() {
        // After 2000 ms it stops the indicators and fetches the next page, which getData appends.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
                getData(page);
            }
        }, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Removes by index using selectId from the last tap; with two rows and selectId 1, the
            // second row goes.
            newsLists.remove(selectId);
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * pageParams is sent to the server, but the clear-on-first-page check below reads the page
     * field instead.
     */
    private void getData(final int pageParams) {
        final ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(this);
        progressDialogHelper.show();
        MobileApi.getCollectList(pageParams, PAGE_LIMIT, new ApiResponse<FavoriteWebResult>() {
            @Override
            public void onResponse(FavoriteWebResult result) {
                progressDialogHelper.dismiss();
                if (result.isNotLogin()) {
                    IntentUtils.intentToLogin(CollectListActivity.this);
                    finish();
                } else if (total < 1) {  // 展示数据为空的界面
                    rl_no_data.setVisibility(View.VISIBLE);
                    mPullListView.setVisibility(View.GONE);
                } else {
                    mPullListView.setVisibility(View.VISIBLE);
                    // The result array is wrapped in a fixed-size view and then copied into
                    // newsLists by addAll. A null array adds nothing.
                    List<FavoriteWeb> list = (result.getFavoriteWeb() != null ? Arrays.asList(result.getFavoriteWeb()) : null);
                    // On page 1 the old rows are cleared first, so a retry of the first page
                    // replaces the list instead of appending to it.
                    if (page == 1)
                        newsLists.clear();
                    if (list != null)
                        newsLists.addAll(list);
                    rl_no_data.setVisibility(View.GONE);


                    rl_net_error.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    // page moves forward only after a successful page, so a retry after a failure
                    // asks for the same page again.
                    page++;
                }

            }

            @Override
            public void onFailure(Throwable t) {
                progressDialogHelper.dismiss();
                mPullListView.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.GONE);
                // With no rows loaded, the full-screen error panel appears with its tips shown and
                // its spinner hidden. Otherwise a short toast is shown and the rows stay in
                // memory, but the list view itself stays hidden.
                if (newsLists == null || newsLists.size() == 0) {
                    rl_net_error.findViewById(R.id.tv_error_tips).setVisibility(View.VISIBLE);
                    rl_net_error.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                    rl_net_error.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(CollectListActivity.this, getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getCollectNum() {
        final ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(this);
        progressDialogHelper.show();
        MobileApi.getCollectCount(new ApiResponse<InfoIntResult>() {
            @Override
            public void onResponse(InfoIntResult result) {
                progressDialogHelper.dismiss();
                if (result.isNotLogin()) {
                    IntentUtils.intentToLogin(CollectListActivity.this);
                    finish();
                } else {
                    if (result.isSuccess()) {
                        // A reply that is not successful leaves total at its earlier value, so a
                        // later retry on the error panel runs getCollectNum again.
                        total = result.getResult();
                    }
                    // Fetches the current page, which is 1 on first launch. With a count of 0
                    // getData shows the empty panel.
                    getData(page);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                progressDialogHelper.dismiss();
                Toast.makeText(CollectListActivity.this, getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                rl_no_data.setVisibility(View.GONE);
                // The error panel is shown only when no count has been loaded yet; otherwise only
                // the toast appears.
                if (total <= 0) {
                    mPullListView.setVisibility(View.GONE);
                    rl_net_error.findViewById(R.id.tv_error_tips).setVisibility(View.VISIBLE);
                    rl_net_error.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                    rl_net_error.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void removeCollect(final int position) {
        final ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(this);
        progressDialogHelper.show();
        // The id is read before the request is sent, and newsLists.remove(position) runs when the
        // reply arrives. If the list changes in between, the index may point to a different row.
        FavoriteWeb favoriteWeb = newsLists.get(position);
        String docId = String.valueOf(favoriteWeb.getDocId());
        MobileApi.getDeleteCollectUrl(docId, new ApiResponse<InfoBooleanResult>() {
            @Override
            public void onResponse(InfoBooleanResult result) {
                progressDialogHelper.dismiss();
                if (result.isNotLogin()) {
                    // Unlike the other requests, this login redirect does not finish the activity.
                    IntentUtils.intentToLogin(CollectListActivity.this);
                } else if (result.isSuccess()) {
                    // The row is removed locally only after the server confirms the delete; a
                    // failure leaves the list as it was.
                    newsLists.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                progressDialogHelper.dismiss();
                Toast.makeText(CollectListActivity.this, "请检查您的网络连接状态...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                // The transition is applied right after finish so the screen slides out to the
                // right.
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);//过渡动画
                break;
            case R.id.rl_net_error:
                // Retry picks the step that failed: with a known count it fetches the current page
                // again, otherwise it starts over from the count request.
                if (total > 0)
                    getData(page);
                else getCollectNum();
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);//过渡动画
            // Returning false after finish leaves the key unhandled, but the activity is already
            // closing with the slide animation.
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private int dp2px(int dp) {
        // Uses the screen density; at a density of 2.0, dp2px(90) gives 180 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private SearchWeb toSearchWeb(FavoriteWeb favoriteWeb) {
        SearchWeb searchWeb = new SearchWeb();
        searchWeb.setTitle(favoriteWeb.getTitle());
        // Content is filled with the title as well, since FavoriteWeb is not read for any body
        // text.
        searchWeb.setContent(favoriteWeb.getTitle());
        searchWeb.setUrl(favoriteWeb.getUrl());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // fav_time is passed to new Date as epoch milliseconds and shown as, for example,
        // "2020/01/05 14:30". A null fav_time uses the current time.
        searchWeb.setDate(simpleDateFormat.format(favoriteWeb.getFav_time() != null ? new Date(favoriteWeb.getFav_time()) : new Date()));
        searchWeb.setAuthor(favoriteWeb.getAuthor());
        searchWeb.setSource(favoriteWeb.getSourceName());
        searchWeb.setDocId(String.valueOf(favoriteWeb.getDocId()));
        // Marked as saved because every entry in this list is already a favourite.
        searchWeb.setSave(true);
        searchWeb.setReport(favoriteWeb.isReport());
        return searchWeb;
    }
}

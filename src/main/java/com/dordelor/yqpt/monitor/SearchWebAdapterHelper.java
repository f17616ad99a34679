/*
 * Carries out SearchWebAdapter's row actions for whichever host, Activity or Fragment, was passed
 * to the constructor. Collect taps ask the server to add or remove a favourite behind a progress
 * dialog, then flip the item's saved flag and refresh the list. Report, related and detail taps
 * start other screens. The report and detail screens start for a result, and the tapped item is
 * remembered until the host forwards onActivityResult, which copies the outcome onto that item.
 * bindAdapter must run before any callback that refreshes the adapter.
 */
package com.dordelor.yqpt.monitor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.CollectResult;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.relevant.RelevantActivity;
import com.dordelor.yqpt.report.ReportTextActivity;
import com.dordelor.yqpt.single.InspectionOpenPage;

public class SearchWebAdapterHelper implements SearchWebAdapter.EventListener {
    private SearchWebAdapter mAdapter;

    /**
     * Request codes route returning results in onActivityResult; the host must pass its results
     * through for either one to take effect.
     */
    private static final int REPORT_REQUEST_CODE = 40;
    private final Activity mActivity;

    private final Fragment mFragment;

    /**
     * The item whose report screen is open; it is cleared on any result carrying
     * REPORT_REQUEST_CODE.
     */
    private SearchWeb mReportWeb;

    private static final int DETAIL_REQUEST_CODE = 41;
    private SearchWeb mDetailWeb;

    /**
     * Exactly one of mActivity and mFragment is non-null, and the start and context helpers pick
     * whichever is set.
     */
    public SearchWebAdapterHelper(Activity activity) {
        mActivity = activity;
        mFragment = null;
    }

    public SearchWebAdapterHelper(Fragment fragment) {
        mActivity = null;
        mFragment = fragment;
    }

    /**
     * Registers this helper as the adapter's listener and keeps the adapter so later callbacks can
     * call notifyDataSetChanged on it.
     */
    public void bindAdapter(SearchWebAdapter adapter) {
        mAdapter = adapter;
        mAdapter.setListener(this);
    }

    @Override
    public void onCollect(final SearchWeb web) {
        final Context context = getContext();
        final ProgressDialog dialog = new ProgressDialog(context, android.R.style.Theme_Holo_Light_Panel);
        dialog.setMessage("请稍后");
        dialog.show();
        // The current saved flag picks the request: an unsaved item is added with getCollectUrl
        // using its doc id and URL, and a saved one is removed with getDeleteFav using the doc id
        // only.
        if (!web.isSave()) {
            MobileApi.getCollectUrl(web.getDocId(), web.getUrl(), new ApiResponse<CollectResult>() {
                @Override
                public void onResponse(CollectResult result) {
                    dialog.dismiss();
                    // A not-logged-in reply leaves the saved flag untouched and opens the login
                    // screen instead.
                    if (result.isNotLogin()) {
                        IntentUtils.intentToLogin(context);
                    } else {
                        mAdapter.notifyDataSetChanged();
                        web.setSave(true);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // On a network failure the flag stays as it was; the dialog is cancelled and
                    // an error toast is shown.
                    dialog.cancel();
                    Toast.makeText(context, context.getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            MobileApi.getDeleteFav(web.getDocId(), new ApiResponse<CollectResult>() {
                @Override
                public void onResponse(CollectResult result) {
                    dialog.dismiss();
                    if (result.isNotLogin()) {
                        IntentUtils.intentToLogin(context);
                    } else {
                        web.setSave(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    dialog.cancel();
                    Toast.makeText(context, context.getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    @Override
    public void onReport(SearchWeb web) {
        Intent intent = new Intent(getContext(), ReportTextActivity.class);
        intent.putExtra(ReportTextActivity.URL, web.getUrl());
        intent.putExtra("data", web);
        startActivityForResult(intent, REPORT_REQUEST_CODE);
        // Remembered so onActivityResult can mark this item as reported when the report screen
        // returns RESULT_OK.
        mReportWeb = web;
    }

    @Override
    public void onRelevant(SearchWeb web) {
        Bundle bundle = new Bundle();
        bundle.putString("TOPICID", web.getTopicId());
        Intent intent = new Intent(getContext(), RelevantActivity.class);
        intent.putExtra("data", bundle);
        // Started without a request code, so nothing from the related screen is written back to
        // the list.
        startActivity(intent);
    }

    public void openDetailUI(SearchWeb web) {
        Intent intent = new Intent(getContext(), InspectionOpenPage.class);
        intent.putExtra("type", 4);
        intent.putExtra("object", web);
        startActivityForResult(intent, DETAIL_REQUEST_CODE);
        mDetailWeb = web;
    }


    /**
     * Both start helpers try the activity first; with a fragment host, results from
     * startActivityForResult arrive in the fragment's onActivityResult, which must forward them
     * here.
     */
    private void startActivity(Intent intent) {
        if (mActivity != null) {
            mActivity.startActivity(intent);
        } else if (mFragment != null) {
            mFragment.startActivity(intent);
        } else {
            throw new IllegalStateException("null activity or fragment");
        }
    }

    private void startActivityForResult(Intent intent, int requestCode) {
        if (mActivity != null) {
            mActivity.startActivityForResult(intent, requestCode);
        } else if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            throw new IllegalStateException("null activity or fragment");
        }
    }

    private Context getContext() {
        if (mActivity != null) {
            return mActivity;
        } else if (mFragment != null) {
            return mFragment.getContext();
        }
        throw new IllegalStateException("null activity or fragment");
    }

    /**
     * Requests with other codes are ignored, so the host can pass every result through unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REPORT_REQUEST_CODE:
                // Only RESULT_OK marks the item as reported, but the remembered item is cleared on
                // any result, so a later result cannot update a stale row.
                if (resultCode == Activity.RESULT_OK && mReportWeb != null) {
                    mReportWeb.setReport(true);
                    mAdapter.notifyDataSetChanged();
                }
                mReportWeb = null;
                break;
            case DETAIL_REQUEST_CODE:
                // The detail screen returns both flags; a missing extra reads as false, so a
                // result without extra_collect clears the saved flag.
                if (resultCode == Activity.RESULT_OK && mDetailWeb != null && data != null) {
                    mDetailWeb.setReport(data.getBooleanExtra(InspectionOpenPage.EXTRA_REPORT, false));
                    mDetailWeb.setSave(data.getBooleanExtra(InspectionOpenPage.EXTRA_COLLECT, false));
                    mAdapter.notifyDataSetChanged();
                }
                mDetailWeb = null;
                break;
        }
    }
}

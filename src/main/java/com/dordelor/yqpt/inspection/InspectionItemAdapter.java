/*
 * List adapter that shows search items with a title, date, source, a collect toggle and a report
 * action. getView reuses rows through ViewHolder and wires per-row click handlers. The collect
 * handler chooses add or cancel from the item's saved flag and hands off to responseCollect. That
 * method calls MobileApi behind a progress dialog. On success it updates both the row's look and
 * the item's flag, so later rebinds stay consistent. A not-logged-in result opens login instead,
 * and a failure only shows a toast.
 */
package com.dordelor.yqpt.inspection;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.CollectResult;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.report.ReportTextActivity;

import java.util.List;

public class InspectionItemAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, so setSave changes are visible to whoever passed it in.
     */
    private List<SearchWeb> mLists = null;
    private Context mContext = null;

    public InspectionItemAdapter(List<SearchWeb> mLists, Context mContext) {
        super();
        this.mLists = mLists;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while the list order does.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // Inflated with a null parent, so layout params from the XML root are not applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_inspection, null);
            mHolder = new ViewHolder();
            mHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            mHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
            mHolder.tv_collect = (TextView) convertView.findViewById(R.id.tv_collect);
            mHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
            mHolder.tv_report = (TextView) convertView.findViewById(R.id.tv_report);
            // 布局里日期的原色，未读时恢复
            mHolder.dateColors = mHolder.date.getTextColors();
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final SearchWeb item = mLists.get(position);
        if (item.isRead()) {
            mHolder.title.setTextColor(mContext.getResources().getColor(R.color.list_item_text_read_color));
            mHolder.date.setTextColor(mContext.getResources().getColor(R.color.list_item_text_read_color));
        } else {
            // 复用的行可能带着已读的颜色
            mHolder.title.setTextColor(mContext.getResources().getColor(R.color.setting_item_text_color));
            mHolder.date.setTextColor(mHolder.dateColors);
        }
        // Concatenating with "" shows a null title or date as the text null.
        mHolder.title.setText("" + item.getTitle());
        mHolder.date.setText("" + item.getDate());
        mHolder.tv_source.setText(item.getSource());

        // The collect icon and color are reset on every bind, because recycled rows still carry
        // the previous item's look.
        setTextDrawableAndColor(mHolder.tv_collect, item.isSave());

        mHolder.tv_collect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The choice reads the item's flag at click time, so it follows earlier successful
                // toggles.
                if (item.isSave())
                    responseCollect((TextView) v, position, CANCEL_COLLECT);
                else
                    responseCollect((TextView) v, position, ADD_COLLECT);
            }
        });

        mHolder.tv_report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReportTextActivity.class);
                intent.putExtra(ReportTextActivity.URL, item.getUrl());
                // The item travels as an extra, so SearchWeb must be Serializable or Parcelable.
                intent.putExtra("data", item);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Flags that tell responseCollect which API call to make.
     */
    private static final int ADD_COLLECT = 0;
    private static final int CANCEL_COLLECT = 1;

    private void responseCollect(final TextView tvCollect, final int position, int flag) {
        SearchWeb item = mLists.get(position);
        // Shown before the call and closed in every callback branch.
        final ProgressDialog dialog = new ProgressDialog(mContext, android.R.style.Theme_Holo_Light_Panel);
        dialog.setMessage("请稍后");
        dialog.show();
        if (flag == ADD_COLLECT) {
            // Adding sends the docId and the URL, while cancelling sends only the docId.
            MobileApi.getCollectUrl(item.getDocId(), item.getUrl(), new ApiResponse<CollectResult>() {
                @Override
                public void onResponse(CollectResult result) {
                    dialog.dismiss();
                    // Not being logged in opens login without changing the row or the flag.
                    if (result.isNotLogin()) {
                        IntentUtils.intentToLogin(mContext);
                    } else {
                        Log.e("CollectResult", result.toString());
                        setTextDrawableAndColor(tvCollect, true);
                        // The flag is updated by position, so the list must not be reordered while
                        // the request is pending.
                        mLists.get(position).setSave(true);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // A failure leaves the icon and the flag unchanged, so the user can tap again
                    // to retry.
                    dialog.cancel();
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            MobileApi.getDeleteFav(item.getDocId(), new ApiResponse<CollectResult>() {
                @Override
                public void onResponse(CollectResult result) {
                    dialog.dismiss();
                    if (result.isNotLogin()) {
                        IntentUtils.intentToLogin(mContext);
                    } else {
                        setTextDrawableAndColor(tvCollect, false);
                        mLists.get(position).setSave(false);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    dialog.cancel();
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Suppresses NewApi for setCompoundDrawablesRelativeWithIntrinsicBounds, a relative-drawable
     * call added after the base Android API.
     */
    @SuppressLint("NewApi")
    private void setTextDrawableAndColor(TextView v, boolean isSave) {
        // Saved shows the _on icon in the checked color; unsaved shows the plain icon in the
        // collect color.
        if (isSave) {
            v.setTextColor(mContext.getResources().getColor(R.color.tab_bottom_btn_checked_color));
            Drawable left = mContext.getResources().getDrawable(R.drawable.ic_discovery_collect_on);
            v.setCompoundDrawablesRelativeWithIntrinsicBounds(left, null, null, null);
        } else {
            v.setTextColor(mContext.getResources().getColor(R.color.list_item_collect_color));
            Drawable left = mContext.getResources().getDrawable(R.drawable.ic_discovery_collect);
            v.setCompoundDrawablesRelativeWithIntrinsicBounds(left, null, null, null);
        }
    }

    /**
     * Caches the row's views in the view tag, so findViewById runs only when a row is inflated.
     */
    static class ViewHolder {
        TextView title;
        TextView date;
        TextView tv_collect;
        TextView tv_source;
        TextView tv_report;
        ColorStateList dateColors;
    }
}

/*
 * Binds SearchWeb items to list rows showing title, date, source, a collect toggle and a report
 * button, reusing rows through a ViewHolder kept in each view's tag. Tapping collect sends a
 * Volley JSON request that adds or deletes the collection according to the item's current flag. A
 * progress dialog shows until either callback runs. A success status updates the item's save flag
 * and redraws the rows. Tapping report opens ReportTextActivity with the item's URL and the
 * item itself.
 */
package com.dordelor.yqpt.monitor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.common.util.UrlConfig;
import com.dordelor.yqpt.report.ReportTextActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorItemAdapter extends BaseAdapter {

    /**
     * The list is held by reference, and collect results change its items' save flags in place.
     */
    private List<SearchWeb> mLists = null;

    private Context mContext = null;

    /**
     * The flag tells responseCollect which URL to build and which save state to apply on success.
     */
    private static final int ADD_COLLECT = 0;
    private static final int CANCEL_COLLECT = 1;

    /**
     * Created on the first collect tap and reused for all later requests.
     */
    private RequestQueue mQueue;

    /**
     * 构造器
     */
    public MonitorItemAdapter(List<SearchWeb> lists, Context context) {
        this.mLists = lists;
        this.mContext = context;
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
        // The row position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    static class ViewHolder {
        TextView title;
        TextView date;
        TextView tv_collect;
        TextView tv_source;
        TextView tv_report;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        //如果缓存convertView为空，则需要创建View
        if (convertView == null) {
            // The row is inflated without a parent and stored with its holder in the tag, so
            // recycled rows skip the findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_inspection, null);
            mHolder = new ViewHolder();
            mHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            mHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
            mHolder.tv_collect = (TextView) convertView.findViewById(R.id.tv_collect);
            mHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
            mHolder.tv_report = (TextView) convertView.findViewById(R.id.tv_report);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final SearchWeb item = mLists.get(position);


        // A recycled row may have shown a read item, so unread items get the layout's colours back
        // (the date has no colour of its own in the layout and shares the source's).
        if (item.isRead()) {
            mHolder.title.setTextColor(mContext.getResources().getColor(R.color.list_item_text_read_color));
            mHolder.date.setTextColor(mContext.getResources().getColor(R.color.list_item_text_read_color));
        } else {
            mHolder.title.setTextColor(mContext.getResources().getColor(R.color.setting_item_text_color));
            mHolder.date.setTextColor(mHolder.tv_source.getTextColors());
        }

        // Concatenating with an empty string turns whatever getTitle and getDate return into text.
        mHolder.title.setText(item.getTitle() + "");
        mHolder.date.setText(item.getDate() + "");
        mHolder.tv_source.setText(item.getSource());
        setTextDrawableAndColor(mHolder.tv_collect, item.isSave());
        // The listener is reattached on every bind so it captures this row's position and item.
        // The add-or-cancel choice uses the item's save flag at tap time, not at bind time.
        mHolder.tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isSave()) {
                    responseCollect(position, CANCEL_COLLECT);
                } else {
                    responseCollect(position, ADD_COLLECT);
                }
            }
        });
        mHolder.tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReportTextActivity.class);
                intent.putExtra(ReportTextActivity.URL, item.getUrl());
                // Putting the item in an intent extra requires SearchWeb to be Serializable or
                // Parcelable.
                intent.putExtra("data", item);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }


    private void responseCollect(final int position, final int flag) {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(mContext);
        }
        final SearchWeb item = mLists.get(position);
        String requestUrl;
        if (flag == ADD_COLLECT) {
            requestUrl = UrlConfig.getCollectUrl(mContext, item.getDocId(), item.getUrl());
        } else {
            requestUrl = UrlConfig.getDeleteCollectUrl(mContext, item.getDocId());
        }
        final ProgressDialog dialog = new ProgressDialog(mContext, android.R.style.Theme_Holo_Light_Panel);
        dialog.setMessage("请稍后");
        dialog.show();
        // With a null body this JsonObjectRequest sends a GET to the chosen URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(requestUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.cancel();
                        // Status stays empty if the key is missing, and then no change is applied.
                        String status = "";
                        try {
                            status = response.getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Either "success" or "ok" counts as success; any other status leaves the
                        // row and item unchanged without a message.
                        if (status.equals("success") || status.equals("ok")) {
                            if (flag == ADD_COLLECT) {
                                // The item is updated through the position captured when the
                                // request was made.
                                mLists.get(position).setSave(true);
                            } else {
                                mLists.get(position).setSave(false);
                            }
                            // Rows are redrawn from the items: the tapped row view may show
                            // another item by now.
                            notifyDataSetChanged();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.cancel();
                        // Any network or parse failure only closes the dialog and shows a toast;
                        // the save state is untouched.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                    }
                });
        mQueue.add(jsonObjectRequest);
    }

    /**
     * setCompoundDrawablesRelativeWithIntrinsicBounds needs API 17, hence the lint suppression.
     * The saved and unsaved states differ only in text colour and the start-side icon.
     */
    @SuppressLint("NewApi")
    private void setTextDrawableAndColor(TextView v, boolean isSave) {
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
}

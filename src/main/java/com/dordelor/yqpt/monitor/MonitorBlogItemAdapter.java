/*
 * Binds a list of SearchWeb items to blog-monitor rows that show title, date and source, each with
 * a collect toggle and a report button. The collect toggle sends a Volley JSON request to add the
 * item to or remove it from the collection. On a success status it updates the item's save flag
 * and redraws the rows, whose icon and color come from setTextDrawableAndColor. The report button
 * opens ReportTextActivity with the item's URL and the item itself. The list is held by reference,
 * so its owner edits it and calls notifyDataSetChanged.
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

public class MonitorBlogItemAdapter extends BaseAdapter {
    private List<SearchWeb> mLists = null;
    private Context mContext = null;
    /**
     * Created on the first collect tap and reused for every later request from this adapter.
     */
    private RequestQueue mQueue;

    public MonitorBlogItemAdapter(List<SearchWeb> lists, Context context) {
        mLists = lists;
        mContext = context;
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
        // Item ids are just positions, so they do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Rows are recycled: a new row is inflated, with its views cached in a ViewHolder tag,
        // only when no convertView is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_blog_monitor, null);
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

        // Read items get the read text color on both title and date; unread ones get the layout's
        // colors back, as a recycled row may have shown a read item (the date has no color of its
        // own in the layout and shares the source's).
        if(item.isRead()){
            mHolder.title.setTextColor(mContext.getResources().getColor(R.color.list_item_text_read_color));
            mHolder.date.setTextColor(mContext.getResources().getColor(R.color.list_item_text_read_color));
        } else {
            mHolder.title.setTextColor(mContext.getResources().getColor(R.color.setting_item_text_color));
            mHolder.date.setTextColor(mHolder.tv_source.getTextColors());
        }

        // Concatenating with an empty string turns a null title or date into the text null instead
        // of passing null to setText.
        mHolder.title.setText("" + item.getTitle());
        mHolder.date.setText("" + item.getDate());
        mHolder.tv_source.setText(item.getSource());
        setTextDrawableAndColor(mHolder.tv_collect, item.isSave());

        mHolder.tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is chosen from the item's save state at click time, so each tap asks
                // for the opposite of the current state.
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
                // The whole item goes in as the data extra, so SearchWeb must be a type that
                // putExtra accepts, such as Serializable or Parcelable.
                intent.putExtra("data", item);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Flags that make responseCollect choose between the add URL and the delete URL.
     */
    private final static int ADD_COLLECT = 0;
    private final static int CANCEL_COLLECT = 1;

    private void responseCollect(final int position, final int flag) {

        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(mContext);
        }

        // Only the add request uses the item's URL besides its doc id; removal is keyed by doc id
        // alone.
        SearchWeb item = mLists.get(position);
        String requestUrl = null;

        if (flag == ADD_COLLECT) {
            requestUrl = UrlConfig.getCollectUrl(mContext, item.getDocId(), item.getUrl());
        } else {
            requestUrl = UrlConfig.getDeleteCollectUrl(mContext, item.getDocId());
        }

        // Shown before the request and cancelled in both the success and the error listener, so it
        // closes whatever the outcome.
        final ProgressDialog dialog = new ProgressDialog(mContext, android.R.style.Theme_Holo_Light_Panel);
        dialog.setMessage("请稍后");
        dialog.show();

        // With a null body, Volley's JsonObjectRequest sends a GET to requestUrl.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(requestUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.cancel();
                        String status = "";

                        try {
                            // If the reply has no status field, the JSONException leaves status
                            // empty, so neither the flag nor the icon changes.
                            status = response.getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Both success and ok count as success; any other status leaves the row
                        // unchanged without a message.
                        if (status.equals("success") || status.equals("ok")) {
                            if (flag == ADD_COLLECT) {
                                // The item is looked up again by position when the reply arrives,
                                // so the list must keep its order between the tap and the reply.
                                mLists.get(position).setSave(true);
                            } else {
                                mLists.get(position).setSave(false);
                            }
                            // Rows are redrawn from the items: the tapped row view may show
                            // another item by now.
                            notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    @SuppressLint("NewApi")
    private void setTextDrawableAndColor(TextView v,boolean isSave) {
        if (isSave) {
            v.setTextColor(mContext.getResources().getColor(R.color.tab_bottom_btn_checked_color));
            Drawable leftSearchDrawable = mContext.getResources().getDrawable(R.drawable.ic_discovery_collect_on);
            v.setCompoundDrawablesRelativeWithIntrinsicBounds(leftSearchDrawable, null, null, null);
        } else {
            v.setTextColor(mContext.getResources().getColor(R.color.list_item_collect_color));
            Drawable leftSearchDrawable = mContext.getResources().getDrawable(R.drawable.ic_discovery_collect);
            v.setCompoundDrawablesRelativeWithIntrinsicBounds(leftSearchDrawable, null, null, null);
        }
    }

    static class ViewHolder {
        TextView title;
        TextView date;
        TextView tv_collect;
        TextView tv_source;
        TextView tv_report;
    }
}

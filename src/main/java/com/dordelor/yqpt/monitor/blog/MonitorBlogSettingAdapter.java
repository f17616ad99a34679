/*
 * Shows blog monitor entries (WeboMonitor) in a list, one row per entry with its name, share
 * status, add time and keyword, plus edit and delete buttons. Both buttons use the adapter itself
 * as click listener. onClick reads the row index back from the button's tag into the shared field
 * mPosition. Edit opens MonitorBlogAddActivity for that entry's W_Id. Delete sends a Volley request built
 * by UrlConfig for the same W_Id. Its response either sends the user to login and finishes
 * MonitorBlogSettingActivity, or removes the row and shows a toast when the server reports success.
 */
package com.dordelor.yqpt.monitor.blog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.WeboMonitor;
import com.dordelor.yqpt.common.util.DateUtils;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.UrlConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorBlogSettingAdapter extends BaseAdapter implements
        View.OnClickListener {

    private Context context;

    private List<WeboMonitor> data;

    private LayoutInflater mInflater = null;

    /**
     * Created on the first delete and reused for every later request from this adapter.
     */
    private RequestQueue mQueue;

    /**
     * Row index that the edit branch and getBlogDelete read. onClick sets it from the clicked
     * button's tag, so both act on the row that was tapped. getView also overwrites it with each
     * position it binds.
     */
    private int mPosition = 0;

    public MonitorBlogSettingAdapter(Context _context, List<WeboMonitor> list) {
        this.context = _context;
        this.data = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so inserting an entry shifts the id of every row after it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        mPosition = position;
        // Inflates a row and caches its child views in a ViewHolder only when the list offers no
        // recycled view. Otherwise the holder stored in the view's tag is reused, so findViewById
        // runs once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_blog, null);
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.tv_share = (TextView) convertView
                    .findViewById(R.id.tv_share);
            holder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);
            holder.tv_keyword = (TextView) convertView
                    .findViewById(R.id.tv_keyword);
            holder.edit_layout = (LinearLayout) convertView
                    .findViewById(R.id.edit_layout);
            holder.delete_layout = (LinearLayout) convertView
                    .findViewById(R.id.delete_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(data.get(position).getW_Name());
        // The boolean share flag picks one of two fixed labels.
        if (data.get(position).getW_Share()) {
            holder.tv_share.setText("单位共享");
        } else {
            holder.tv_share.setText("非单位共享");
        }
        // W_AddTime is a long timestamp that DateUtils turns into display text.
        String time = DateUtils
                .getStringFromLong(data.get(position).getW_AddTime());
        holder.tv_time.setText(time);
        holder.tv_keyword.setText(data.get(position).getKeyword());

        // remember which row the buttons belong to
        holder.edit_layout.setTag(position);
        holder.delete_layout.setTag(position);
        // Listeners are reattached on every bind. The single adapter instance serves both buttons
        // and tells them apart by view id in onClick.
        holder.edit_layout.setOnClickListener(this);
        holder.delete_layout.setOnClickListener(this);
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_name;
        private TextView tv_share;
        private TextView tv_time;
        public TextView tv_keyword;
        public LinearLayout edit_layout;
        public LinearLayout delete_layout;
    }

    public void onClick(View v) {

        // The cast expects the Integer tag that getView put on the row buttons. A view carrying
        // any other tag would throw here.
        mPosition = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.delete_layout:
                getBlogDelete();
                break;
            case R.id.edit_layout:
                // Edit mode is signalled by "blog" = "edit", and the entry's W_Id travels as
                // "mid".
                Bundle bundle = new Bundle();
                bundle.putString(MonitorBlogAddActivity.BLOG, "edit");
                bundle.putInt(MonitorBlogAddActivity.M_ID, data.get(mPosition).getW_Id());
                IntentUtils.intentTo(context, MonitorBlogAddActivity.class,
                        bundle);
                break;

        }

    }


    private void getBlogDelete() {
        if (mQueue == null)
            mQueue = Volley.newRequestQueue(context);
        // Uses the entry at mPosition, which onClick has just set to the tapped row. The entry
        // itself is kept, since mPosition may point at another row by the time the reply arrives.
        final WeboMonitor item = data.get(mPosition);
        String url = UrlConfig.getBlogSetDelete(context, item.getW_Id());
        Log.e("BlogSub", url);
        // With a null request body this Volley constructor issues a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    public void onResponse(JSONObject response) {
                        Log.e("BlogSub", response.toString());
                        // status stays null if the key is missing, and then the else branch runs.
                        String status = null;
                        boolean info = false;
                        try {
                            status = response.getString("status");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // The "notlogin" status routes to the login screen and closes the settings
                        // screen through its static _IN reference.
                        if ("notlogin".equals(status)) {
                            IntentUtils.intentToLogin(context);
                            MonitorBlogSettingActivity._IN.finish();

                        } else {
                            try {
                                // info stays false when the key is missing or not a boolean, so no
                                // toast appears.
                                info = response.getBoolean("info");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            if (info) {
                                data.remove(item);
                                notifyDataSetChanged();
                                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
            }
        });
        // The request runs asynchronously, and Volley delivers both listeners on the main thread.
        mQueue.add(jsonObjectRequest);
    }

}

/*
 * Shows the WebSetListInfo records as rows with a name, a creation time and a URL, and gives each
 * row an edit action and a delete action. Edit opens MonitorWebEditSectionActivity with the row's
 * wsm_id and ws_id in a Bundle. Delete is offered only to the user whose id matches the row's
 * u_id; it calls the server and, on success, removes the row, redraws the list and sets a result
 * code on MonitorWebSettingActivity. The list given to the constructor is kept by reference, so
 * these removals also change the caller's list.
 */
package com.dordelor.yqpt.monitor.web;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.TheApp;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.InfoIntResult;
import com.dordelor.yqpt.common.bean.WebSetListInfo;
import com.dordelor.yqpt.common.util.DateUtils;
import com.dordelor.yqpt.common.util.DialogUtils;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.monitor.MonitorConsts;

import java.text.SimpleDateFormat;
import java.util.List;

public class MonitorWebSettingAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    /**
     * The caller's own list instance, not a copy; webDelete removes entries from it, and it must
     * be non-null because getCount dereferences it.
     */
    private List<WebSetListInfo> data;
    private Context context;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    public MonitorWebSettingAdapter(Context _context, List<WebSetListInfo> list) {
        context = _context;
        data = list;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {
        return this.data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when given, reading the cached ViewHolder from its tag, so findViewById
     * runs only once per inflated row.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_web, null);
            holder.tv_name = ((TextView) convertView.findViewById(R.id.tv_name));
            holder.tv_time = ((TextView) convertView.findViewById(R.id.tv_time));
            holder.tv_web = ((TextView) convertView.findViewById(R.id.tv_web));
            holder.delete_layout = ((LinearLayout) convertView.findViewById(R.id.delete_layout));
            holder.edit_layout = ((LinearLayout) convertView.findViewById(R.id.edit_layout));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each field is read straight from the list on every bind, so a recycled row always shows
        // the record at its new position.
        holder.tv_name.setText(data.get(position).getWs_name());
        String time = DateUtils.getStringFromLong(data.get(position).getCreate_time());
        holder.tv_time.setText(time);
        holder.tv_web.setText(data.get(position).getWs_url());

        // Listeners are set again on every bind. Without this, a recycled row would keep the
        // position it was first bound to and act on the wrong record.
        holder.edit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(MonitorWebEditSectionActivity.WSM_ID, data.get(position).getWsm_id());
                bundle.putInt(MonitorWebEditSectionActivity.WS_ID, data.get(position).getWs_id());
                IntentUtils.intentTo(context, MonitorWebEditSectionActivity.class, bundle);
            }
        });
        holder.delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the record's owner may delete it; everyone else gets a toast and no request
                // is sent.
                if (TheApp.getInstance().getUserId() == data.get(position).getU_id()) {
                    webDelete(position);
                } else {
                    Toast.makeText(context, context.getString(R.string.monitor_edit_delete), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    /**
     * Runs asynchronously, and the list is changed only inside the callback. A logged-out session,
     * a positive server result and any other result are handled in that order; a network failure
     * leaves the list untouched.
     */
    private void webDelete(final int position) {
        // 记下这一条本身: 回复到来时 position 可能已指向另一条
        final WebSetListInfo item = data.get(position);
        MobileApi.getDelMonitorWebSite(item.getWsm_id(), new ApiResponse<InfoIntResult>() {
            @Override
            public void onResponse(InfoIntResult result) {
                // The login state is checked before the result value, so a logged-out reply is
                // never treated as a failed delete.
                if (result.isNotLogin()) {
                    IntentUtils.intentToLogin(context);
                    finishWebSettingActivity();
                } else if (result.getResult() > 0) {
                    // The row is removed before notifyDataSetChanged so the ListView redraws from
                    // the shortened list; then the result code is set and a confirmation is shown.
                    data.remove(item);
                    MonitorWebSettingAdapter.this.notifyDataSetChanged();
                    setWebSettingActivityResultSettingChanged();
                    DialogUtils.showMessageDialog(context, "删除成功", null);
                } else {
                    DialogUtils.showMessageDialog(context, "删除失败", null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(context, context.getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Both _IN and the value from its get() may be null, so the activity is finished only when
     * both are present.
     */
    private void finishWebSettingActivity() {
        final MonitorWebSettingActivity activity = MonitorWebSettingActivity._IN != null ? MonitorWebSettingActivity._IN.get() : null;
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Sets result code 100 on the settings activity, which its starter receives when it finishes;
     * this is done only after a successful delete.
     */
    private void setWebSettingActivityResultSettingChanged() {
        final MonitorWebSettingActivity activity = MonitorWebSettingActivity._IN != null ? MonitorWebSettingActivity._IN.get() : null;
        if (activity != null) {
            activity.setResult(MonitorConsts.ACTIVITY_RESULT_SETTING_CHANGED);
        }
    }

    private static class ViewHolder {
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_web;
        public LinearLayout delete_layout;
        public LinearLayout edit_layout;
    }
}

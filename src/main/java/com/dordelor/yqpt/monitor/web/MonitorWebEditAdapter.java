/*
 * 网站版块列表的适配器: 每行显示版块名称和地址, 并可删除。删除只对创建者开放, 向服务器删除成功后
 * 从调用者的同一个列表中移除并刷新。
 */
package com.dordelor.yqpt.monitor.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.TheApp;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.InfoIntResult;
import com.dordelor.yqpt.common.bean.WebPageMonitor;
import com.dordelor.yqpt.common.util.DialogUtils;
import com.dordelor.yqpt.common.util.IntentUtils;

import java.util.List;

public class MonitorWebEditAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Used for toasts, dialogs and the login redirect.
     */
    private Context mContext;
    /**
     * 与 MonitorWebEditSectionActivity 共用的列表
     */
    private List<WebPageMonitor> mItemList;

    public MonitorWebEditAdapter(Context context, List<WebPageMonitor> list) {
        mContext = context;
        mItemList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public WebPageMonitor getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_web_section, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_web = (TextView) convertView.findViewById(R.id.tv_web);
            holder.delete_layout = convertView.findViewById(R.id.delete_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WebPageMonitor web = getItem(position);
        holder.tv_name.setText(web.getW_Name());
        holder.tv_web.setText(web.getW_Url());
        // A new listener is set on each bind and captures this position's item, so a recycled row
        // always acts on the item it now shows.
        holder.delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只有创建者可以删除
                if (web.getU_Id() != null && TheApp.getInstance().getUserId() == web.getU_Id()) {
                    deleteModule(web);
                } else {
                    // Everyone else gets only this toast, including items with no creator id.
                    Toast.makeText(mContext, mContext.getString(R.string.monitor_edit_delete), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    private void deleteModule(final WebPageMonitor web) {
        // Sent by the item's id. The list changes only after the server answers.
        MobileApi.getDelMonitorWebSiteModule(web.getId(), new ApiResponse<InfoIntResult>() {
            @Override
            public void onResponse(InfoIntResult result) {
                if (result.isNotLogin()) {
                    IntentUtils.intentToLogin(mContext);
                    // After the login redirect, MonitorWebEditSectionActivity._IN is finished when
                    // it is non-null.
                    if (MonitorWebEditSectionActivity._IN != null) {
                        MonitorWebEditSectionActivity._IN.finish();
                    }
                } else if (result.getResult() > 0) {
                    // Removes by object rather than position, so the captured item is the one
                    // dropped even if positions changed while the request was out.
                    mItemList.remove(web);
                    notifyDataSetChanged();
                    // A result greater than zero counts as success. Zero or below shows the
                    // failure dialog and leaves the list as it was.
                    DialogUtils.showMessageDialog(mContext, "删除成功", null);
                } else {
                    DialogUtils.showMessageDialog(mContext, "删除失败", null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure leaves the item in the list.
                Toast.makeText(mContext, mContext.getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static class ViewHolder {
        public TextView tv_name;
        public TextView tv_web;
        public View delete_layout;
    }
}

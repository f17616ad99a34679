/*
 * Turns a WebSiteList array into WebAddItem rows, each with an "add" checkbox and a "share"
 * checkbox. The adapter itself listens to every checkbox and writes each toggle back into the
 * row's item. The share box is enabled only while add is checked. getAddWebItem then collects the
 * items the user chose.
 */
package com.dordelor.yqpt.monitor.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.WebSiteList;

import java.util.ArrayList;
import java.util.List;

public class WebAddListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    private LayoutInflater mInflater = null;
    private List<WebAddItem> mItemList;

    public WebAddListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mItemList = new ArrayList<>();
    }

    /**
     * Replaces every item with a new WebAddItem, so all earlier selections are lost. A null array
     * gives an empty list.
     */
    public void updateWebItem(WebSiteList[] webs) {
        mItemList.clear();
        if (webs != null) {
            for (WebSiteList web : webs) {
                mItemList.add(new WebAddItem(web));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list holding the same item objects (not copies) whose added flag is set; with
     * nothing checked it is empty.
     */
    public List<WebAddItem> getAddWebItem() {
        final List<WebAddItem> itemList = new ArrayList<>();
        for (WebAddItem item : mItemList) {
            if (item.isAdded()) {
                itemList.add(item);
            }
        }
        return itemList;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public WebAddItem getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WebAddItem item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.web_add_list, parent, false);
            holder = new ViewHolder();
            holder.tv_name = ((TextView) convertView.findViewById(R.id.tv_name));
            holder.tv_web = (TextView) convertView.findViewById(R.id.tv_web);
            holder.check_add = (CheckBox) convertView.findViewById(R.id.check_add);
            holder.check_share = (CheckBox) convertView.findViewById(R.id.check_share);
            // One shared listener serves all rows. Tagging each checkbox with its holder lets the
            // callback find the row's position and its sibling checkbox.
            holder.check_add.setOnCheckedChangeListener(this);
            holder.check_add.setTag(holder);
            holder.check_share.setOnCheckedChangeListener(this);
            holder.check_share.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This must be set before the setChecked calls below. setChecked fires onCheckedChanged,
        // which reads holder.position, so a stale value on a recycled row would write into another
        // row's item.
        holder.position = position;
        holder.tv_name.setText(item.getName());
        holder.tv_web.setText(item.getUrl());
        updateAddCheckBox(holder.check_add, item);
        updateShareCheckBox(holder.check_share, item);
        return convertView;
    }


    private void updateAddCheckBox(CheckBox checkBox, WebAddItem item) {
        // 是否选择添加
        checkBox.setChecked(item.isAdded());
    }

    private void updateShareCheckBox(CheckBox checkBox, WebAddItem item) {
        // 是否选择分享
        checkBox.setChecked(item.isAdded() && item.isShare());
        // 如果不选择添加的话，分享就为不可用状态
        checkBox.setEnabled(item.isAdded());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The item is resolved from the holder's current position, not from the view, because rows
        // are recycled.
        final ViewHolder holder = (ViewHolder) buttonView.getTag();
        final WebAddItem item = getItem(holder.position);
        switch (buttonView.getId()) {
            case R.id.check_add:
                item.setAdded(isChecked);
                // The share box is refreshed whenever add changes. For example, if an item is
                // added and shared and the user unchecks add, then added becomes false and the
                // share box is unchecked and disabled. That setChecked(false) fires this listener
                // again for check_share, which sets share to false.
                updateShareCheckBox(holder.check_share, item);
                break;
            case R.id.check_share:
                item.setShare(isChecked);
                break;
        }
    }

    private static class ViewHolder {
        public TextView tv_name;
        public TextView tv_web;
        public CheckBox check_add;
        public CheckBox check_share;
        /**
         * The list position currently bound to this recycled row, updated on every getView.
         */
        public int position;
    }

}

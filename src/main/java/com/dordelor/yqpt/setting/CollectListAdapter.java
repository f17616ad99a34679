/*
 * Rows of the favourites list (CollectListActivity): title, source and the time it was collected.
 */
package com.dordelor.yqpt.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.FavoriteWeb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The adapter holds no copy of the list, so each count and row read reflects the list's current
 * contents.
 */
public class CollectListAdapter extends BaseAdapter {

    private final Context mContext;
    /** CollectListActivity 的 newsLists 本身, 由它增删后调用 notifyDataSetChanged */
    private final List<FavoriteWeb> mItems;

    public CollectListAdapter(Context context, List<FavoriteWeb> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across insertions or deletions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created once per inflated row and kept in its tag, so recycled rows skip
        // the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_collect, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, so a recycled row never shows values from its previous
        // item.
        FavoriteWeb item = mItems.get(position);
        holder.tv_title.setText(item.getTitle());
        holder.tv_source.setText(item.getSourceName());
        // 收藏时间, 格式与打开详情时一致
        holder.tv_date.setText(item.getFav_time() != null
                ? new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(item.getFav_time())) : "");
        // A missing collection time leaves the date empty. Otherwise the value is read as
        // milliseconds since the epoch and formatted in the device's default time zone, with a new
        // formatter for each row.
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_title, tv_source, tv_date;
    }
}

/*
 * Binds a list of ClueInfo records to rows that show a title, content and formatted report time.
 * Recycled row views keep their child views in a holder stored as the view's tag, so each row's
 * children are looked up only once. The adapter holds the caller's list by reference, so edits to
 * that list show only after the list view is asked to refresh.
 */
package com.dordelor.yqpt.report.report;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.util.DateUtils;
import com.dordelor.yqpt.report.bean.ClueInfo;

import java.util.List;

public class ReportListAdapter extends BaseAdapter {

    private Context context;
    private List<ClueInfo> data;
    private LayoutInflater mInflater;
    String[] category = {"新闻","电子报","视频","短信","微信","QQ群","论坛","微博","境外媒体"};

    public ReportListAdapter(List<ClueInfo> data,Context context){
        this.context = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return  data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        if (convertView == null) {
            myViewHolder = new MyViewHolder();
            // With a null parent, the layout attributes on the row's XML root are not applied. The
            // holder is kept as the view's tag so later recycles skip the findViewById calls.
            convertView = mInflater.inflate(R.layout.list_item_report,null);
            myViewHolder.title = (TextView) convertView.findViewById(R.id.report_tv_title);
            myViewHolder.content = (TextView) convertView.findViewById(R.id.reprort_tv_content);
            myViewHolder.date = (TextView)convertView.findViewById(R.id.report_date);
            convertView.setTag(myViewHolder);
        } else {
            // Recycled views always carry a holder here, because every view this adapter creates
            // is tagged with one at inflation.
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        ClueInfo clueInfo = data.get(position);
        myViewHolder.title.setText(clueInfo.getReportTitile());
        myViewHolder.content.setText(clueInfo.getReportContent());
        String time = DateUtils.timesToDate(clueInfo.getReportTime());
        myViewHolder.date.setText(time);

        Log.d("Items","ClueId"+clueInfo);
        return convertView;
    }

    static class MyViewHolder {
        TextView title;
        TextView content;
        TextView date;
    }
}

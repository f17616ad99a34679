/*
 * Adapts a list of MobileMessage items to list rows that show each message's text and its time as
 * formatted by DateUtils. Row views are reused through a view holder kept in each view's tag.
 */
package com.dordelor.yqpt.report;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.MobileMessage;
import com.dordelor.yqpt.common.util.DateUtils;

import java.util.List;

public class ReportMessageListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<MobileMessage> data;

	String category[] = {"新闻","电子报","视频","短信","微信","QQ群","论坛","微博","境外媒体"};
	
	public ReportMessageListAdapter(Context context, List<MobileMessage> newslist) {
		mContext = context;
		data = newslist;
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
		// Ids are plain row positions, so they change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = null;
		// Only new rows are inflated and have their two text views looked up. Recycled rows get
		// their holder back from the tag, which avoids repeated findViewById calls while
		// scrolling.
		if (convertView == null) {
			holder = new MyViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_message_adapter, null);
			holder.content = (TextView) convertView.findViewById(R.id.reprort_tv_content);
			holder.date = (TextView) convertView.findViewById(R.id.report_date);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		
		MobileMessage item = data.get(position);

		holder.content.setText(item.getText());
		String time = DateUtils.getStringFromLong(item.getTime());
		holder.date.setText(time);

		Log.d("Items", "ClueId"+item);
		
		return convertView;
	}

	static class MyViewHolder {
		TextView content;
		TextView date;
	}

}

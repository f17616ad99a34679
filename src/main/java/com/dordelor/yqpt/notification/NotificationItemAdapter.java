/*
 * Turns NotificationBean items into list_item_notification rows, reusing inflated views through a
 * ViewHolder kept in each view's tag. Each row shows the message text after its first full-width
 * colon, the formatted time, and two labels looked up by index from TASK_TYPE and MTYPE.
 */
package com.dordelor.yqpt.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.NotificationBean;
import com.dordelor.yqpt.common.util.DateUtils;

import java.util.List;

public class NotificationItemAdapter extends BaseAdapter {
	
	private List<NotificationBean> mLists = null;
	private Context mContext = null;
	/**
	 * Indexed by the bean's t_Type, so that value must be 0 to 4.
	 */
	private static final String[] TASK_TYPE = {
         "",
         " 网站巡查",
         "专题巡查",
         "红名单巡查 ",
         "黑名单巡查"
		};
		
	/**
	 * Indexed by the bean's m_Type, so only 0 and 1 are valid.
	 */
	private static final String[] MTYPE = {
         "任务下发",
         "预警通知",
		};
	

	public NotificationItemAdapter(List<NotificationBean> list, Context context){
		mLists = list;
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
		// Row position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// New rows are inflated once and their child views cached in the tag; recycled rows reuse
		// the cached holder.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_notification, null);
			mHolder = new ViewHolder();
			
			mHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			mHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
			mHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			mHolder.tv_m_type = (TextView) convertView.findViewById(R.id.tv_m_type);
			
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}

		NotificationBean item = mLists.get(position);
		mHolder.title.setText(cutString(item.getM_Data()));
		mHolder.date.setText(DateUtils.timesToDate(item.getM_Time()));
		mHolder.tv_type.setText(TASK_TYPE[item.getT_Type()]);
		mHolder.tv_m_type.setText(MTYPE[item.getM_Type()]);

		return convertView;
	}

	@SuppressLint("NewApi")
	private void setTextDrawableAndColor(TextView v, boolean isSave){
		if(isSave){
			v.setTextColor(mContext.getResources().getColor(R.color.main_color));
			Drawable left= mContext.getResources().getDrawable(R.drawable.ic_discovery_collect_on);
			v.setCompoundDrawablesRelativeWithIntrinsicBounds(left, null, null, null);
		}else{
			v.setTextColor(mContext.getResources().getColor(R.color.list_item_text_read_color));
			Drawable left= mContext.getResources().getDrawable(R.drawable.ic_discovery_collect);
			v.setCompoundDrawablesRelativeWithIntrinsicBounds(left, null, null, null);
		}
	}
	
	static class ViewHolder{
		TextView title;
		TextView date;
		TextView tv_type;
		TextView tv_m_type;
	}
	
	/**
	 * Drops everything up to and including the first full-width colon: "A：B" gives "B", text
	 * without one is returned whole, and a colon at the end gives "".
	 */
	private String cutString(String title){
		int start = title.indexOf("：");
		if(start != -1){
			return title.substring(start+1);
		}else{
			return title;
		}
	}

}

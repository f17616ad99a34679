/*
 * Binds a list of SearchWeb items to list_item_warnning rows, each showing title, date and source,
 * plus a collect toggle and a report button. getView reuses rows through a ViewHolder kept in the
 * view tag, then styles the collect and report labels from the item's flags using the two helper
 * methods. Tapping collect calls responseCollect, which shows a progress dialog and calls
 * MobileApi to add or remove the favourite. On success it updates both the label and the item's
 * save flag in the shared list; a not-logged-in reply sends the user to login instead. Tapping
 * report opens ReportTextActivity with the item's URL and the item itself.
 */
package com.dordelor.yqpt.warnning;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.CollectResult;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.report.ReportTextActivity;

import java.util.List;

public class WarnningItemAdapter extends BaseAdapter {

	/**
	 * These flags are passed to responseCollect to pick the API call, and they are only compared
	 * with ADD_COLLECT, so any other value takes the remove path.
	 */
	private static final int ADD_COLLECT = 0;
	private static final int CANCEL_COLLECT = 1;

	private Context mContext = null;
	/**
	 * The list is kept by reference, so getView reads whatever the caller's list holds, and
	 * responseCollect writes save flags back into these same elements.
	 */
	private List<SearchWeb> mLists = null;

	public WarnningItemAdapter(List<SearchWeb> searchList,
			Context context) {
		mLists = searchList;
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
		// The position doubles as the row id, so an id follows the slot, not the item, if the list
		// order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// Only a newly inflated row looks up its child views; a recycled row takes them from the
		// tag set here, so that tag must always hold this ViewHolder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_warnning, parent, false);
			mHolder = new ViewHolder();
			mHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			mHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
			mHolder.tv_collect = (TextView) convertView
					.findViewById(R.id.tv_collect);
			mHolder.tv_source = (TextView) convertView
					.findViewById(R.id.tv_source);
			mHolder.tv_report = (TextView) convertView
					.findViewById(R.id.tv_report);
			// 布局里文字的原色，未读时恢复
			mHolder.textColors = mHolder.title.getTextColors();
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The item and position are captured as finals by the click listeners below, so each
		// listener acts on the item bound in this call.
		final SearchWeb item = mLists.get(position);
		// 如果已读，则将所有字印都改变颜色
		if (item.isRead()) {
			mHolder.title.setTextColor(mContext.getResources().getColor(
					R.color.list_item_text_read_color));
			mHolder.date.setTextColor(mContext.getResources().getColor(
					R.color.list_item_text_read_color));
			mHolder.tv_source.setTextColor(mContext.getResources().getColor(
					R.color.list_item_text_read_color));
		} else {
			// 复用的行可能带着已读的颜色
			mHolder.title.setTextColor(mHolder.textColors);
			mHolder.date.setTextColor(mHolder.textColors);
			mHolder.tv_source.setTextColor(mHolder.textColors);
		}
		mHolder.title.setText(item.getTitle());
		mHolder.date.setText(item.getDate());
		mHolder.tv_source.setText(item.getSource());
		// The collect label is redrawn on every bind, so a recycled row shows the current item's
		// state and not the previous one.
		setTextDrawableAndColor(mHolder.tv_collect, item.isSave());

		setTextReportDrawableAndColor(mHolder.tv_report, item.isReport());

		// Listeners are replaced on every bind because they close over this row's item and
		// position.
		mHolder.tv_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The action is chosen from the save flag at click time. For example, if isSave is
				// false, a tap adds the favourite and, on success, sets the flag to true, so the
				// next tap removes it.
				if (item.isSave()) {
					WarnningItemAdapter.this.responseCollect((TextView) v,
							position, CANCEL_COLLECT);
				} else {
					WarnningItemAdapter.this.responseCollect((TextView) v,
							position, ADD_COLLECT);
				}
			}
		});

		mHolder.tv_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ReportTextActivity.class);
				intent.putExtra(ReportTextActivity.URL,
						item.getUrl());
				// The whole item goes along as an extra, so SearchWeb must be a type that putExtra
				// accepts, such as Serializable or Parcelable.
				intent.putExtra("data", item);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Runs one add or remove request for the item at position, then updates tvCollect and the list
	 * element when the server replies.
	 */
	private void responseCollect(final TextView tvCollect, final int position,
			int flag) {
		final SearchWeb item = mLists.get(position);
		// The dialog is shown before the request and closed on both outcomes: dismissed on a
		// response and cancelled on a failure.
		final ProgressDialog dialog = new ProgressDialog(mContext,
				android.R.style.Theme_Holo_Light_Panel);
		dialog.setMessage("请稍后");
		dialog.show();
		if (flag == ADD_COLLECT) {
			MobileApi.getCollectUrl(item.getDocId(), item.getUrl(),
					new ApiResponse<CollectResult>() {

						@Override
						public void onResponse(CollectResult response) {
							dialog.dismiss();
							// A not-logged-in reply leaves the label and the save flag unchanged
							// and only opens login.
							if (response.isNotLogin()) {
								IntentUtils.intentToLogin(mContext);
							} else {
								setTextDrawableAndColor(tvCollect, true);
								// Setting the flag on the list element keeps the new state when
								// the row is bound again by getView.
								mLists.get(position).setSave(true);
							}

						}

						@Override
						public void onFailure(Throwable error) {
							// On failure the item's state is not changed; only the network-error
							// toast appears.
							dialog.cancel();
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.tip_net_error),
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			// Removing a favourite sends only the doc id, while adding also sends the URL.
			MobileApi.getDeleteFav(item.getDocId(),
					new ApiResponse<CollectResult>() {
				@Override
				public void onResponse(CollectResult response) {
					dialog.dismiss();
					if (response.isNotLogin()) {
						IntentUtils.intentToLogin(mContext);
					} else {
						setTextDrawableAndColor(tvCollect, false);
						mLists.get(position).setSave(false);
					}
				}

				@Override
				public void onFailure(Throwable error) {
					dialog.cancel();
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.tip_net_error),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Saved items get the selected colour and icon, others the unselected ones; in both cases the
	 * icon goes at the start edge of the text.
	 */
	@SuppressLint("NewApi")
	private void setTextDrawableAndColor(TextView v, boolean isSave) {
		if (isSave) {
			v.setTextColor(mContext.getResources().getColor(
					R.color.collect_select_color));
			Drawable left = mContext.getResources().getDrawable(
					R.drawable.collect_select);
			v.setCompoundDrawablesRelativeWithIntrinsicBounds(left, null,
					null, null);
		} else {
			v.setTextColor(mContext.getResources().getColor(
					R.color.list_item_collect_color));
			Drawable left = mContext.getResources().getDrawable(
					R.drawable.collect_unselect);
			v.setCompoundDrawablesRelativeWithIntrinsicBounds(left, null,
					null, null);
		}
	}

	/**
	 * A reported item shows the reported text in the collect colour, and any other item shows the
	 * report text in the main colour. The report click listener is attached in both cases.
	 */
	private void setTextReportDrawableAndColor(TextView v, boolean isReport) {
		if (isReport) {
			v.setTextColor(mContext.getResources().getColor(
					R.color.list_item_collect_color));
			v.setText(R.string.reported);
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.report_list_no);
			v.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,
					null, null, null);
		} else {
			v.setTextColor(mContext.getResources().getColor(R.color.main_color));
			v.setText(R.string.report);
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.report_list);
			v.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,
					null, null, null);
		}
	}

	private static class ViewHolder {
		TextView title;
		TextView date;
		TextView tv_source;
		TextView tv_collect;
		TextView tv_report;
		ColorStateList textColors;
	}
}

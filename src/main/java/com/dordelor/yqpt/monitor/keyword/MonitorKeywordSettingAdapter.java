/*
 * Shows a list of KeywordMonitor entries, one row each, with the entry's name, a share label, the
 * date it was added and its first keyword group. Taps on a row's edit or delete area become
 * callbacks on an IKeywordListener. Rows are recycled through a ViewHolder that is stored as the
 * tag of the row and of both tappable areas, so onClick can read the row position back from the
 * clicked view. A delete tap reaches the listener only when the current user owns the entry;
 * otherwise a toast is shown. A null listener makes all taps do nothing.
 */
package com.dordelor.yqpt.monitor.keyword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.TheApp;
import com.dordelor.yqpt.common.bean.KeywordMonitor;
import com.dordelor.yqpt.common.util.DateUtils;

import java.util.List;

public class MonitorKeywordSettingAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Callbacks the hosting screen implements to act on an edit or delete tap; the adapter itself
     * never changes mKeywordList.
     */
    public interface IKeywordListener {

        void onItemEdit(KeywordMonitor keyword);

        void onItemDelete(KeywordMonitor keyword);
    }

    /**
     * Wraps one listener call so that notifyListener can do the null check once for both edit and
     * delete.
     */
    private interface INotifier {

        void notify(IKeywordListener listener);
    }

    /**
     * Share labels indexed by KeywordMonitor.getShare(): index 0 when it is true, index 1 when it
     * is false.
     */
    private static final String[] SHARE_STRINGS = new String[]{
            "单位可见", " 单位不可见"};

    /**
     * The list is held by reference, so a caller that changes it must call notifyDataSetChanged
     * for the rows to follow.
     */
    private List<KeywordMonitor> mKeywordList;
    private LayoutInflater mInflater;
    private IKeywordListener mListener;
    private Context context;

    public MonitorKeywordSettingAdapter(Context _context, List<KeywordMonitor> list,
                                        IKeywordListener listener) {
        mKeywordList = list;
        mInflater = LayoutInflater.from(_context);
        mListener = listener;
        context = _context;
    }

    @Override
    public int getCount() {
        return mKeywordList.size();
    }

    @Override
    public KeywordMonitor getItem(int position) {
        return mKeywordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final KeywordMonitor keyword = getItem(position);

        ViewHolder holder = null;
        // Only a newly inflated row wires its listeners and tags; a recycled row keeps them and
        // only has its texts and position bound again below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_add_item_keyword, null);

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.unit_share = (TextView) convertView.findViewById(R.id.unit_share);
            holder.add_monitor_date = (TextView) convertView.findViewById(R.id.add_monitor_date);
            holder.main_keyword_text = (TextView) convertView.findViewById(R.id.main_keyword_text);

            holder.edit_layout = (LinearLayout) convertView.findViewById(R.id.edit_layout);
            holder.delete_layout = (LinearLayout) convertView.findViewById(R.id.delete_layout);

            holder.edit_layout.setOnClickListener(this);
            holder.delete_layout.setOnClickListener(this);

            // Both tappable areas carry the row's holder as their tag, which lets the single
            // onClick find the row's current position.
            holder.edit_layout.setTag(holder);
            holder.delete_layout.setTag(holder);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_name.setText(mKeywordList.get(position).getName());
        if (keyword.getShare()) {
            holder.unit_share.setText(SHARE_STRINGS[0]);
        } else {
            holder.unit_share.setText(SHARE_STRINGS[1]);
        }
        // This must be refreshed on every bind, because a recycled row's holder still carries the
        // position it showed before.
        holder.position = position;
        holder.main_keyword_text.setText(mKeywordList.get(position).getKeyword());
        String time = DateUtils.getStringFromLong(mKeywordList.get(position).getAddTime());
        holder.add_monitor_date.setText(time);
        // The final text is the first '$'-separated group with its spaces removed, e.g. "a b$c"
        // shows "ab"; an empty keyword gives null.
        holder.main_keyword_text.setText(getMainKeywordText(keyword.getKeyword()));

        return convertView;
    }

    private String getMainKeywordText(String mainKeyword) {
        String[] group = Utils.parseKeywordGroups(mainKeyword);
        return group.length > 0 ? group[0] : null;
    }

    /**
     * The event is dropped when the adapter was built without a listener.
     */
    private void notifyListener(INotifier notifier) {
        if (mListener != null) {
            notifier.notify(mListener);
        }
    }

    private void notifyItemEdit(final KeywordMonitor keyword) {
        notifyListener(new INotifier() {

            @Override
            public void notify(IKeywordListener listener) {
                listener.onItemEdit(keyword);
            }
        });
    }

    private void notifyItemDelete(final KeywordMonitor keyword) {
        notifyListener(new INotifier() {

            @Override
            public void notify(IKeywordListener listener) {
                listener.onItemDelete(keyword);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_layout:
                notifyItemEdit(getItem(((ViewHolder) v.getTag()).position));
                break;
            case R.id.delete_layout:
                // Deletion is limited to the entry's owner: the app's current user id is compared
                // with the entry's user id, and a mismatch only shows a toast.
                if (TheApp.getInstance().getUserId() ==
                        mKeywordList.get(((ViewHolder) v.getTag()).position).getUserId().intValue()) {
                    notifyItemDelete(getItem(((ViewHolder) v.getTag()).position));
                } else
                    Toast.makeText(context, context.getString(R.string.monitor_edit_delete),
                            Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private static class ViewHolder {

        public LinearLayout edit_layout;
        public LinearLayout delete_layout;

        public TextView add_monitor_date;

        public TextView main_keyword_text;
        public TextView tv_name;
        public TextView unit_share;

        public int position;
    }

}

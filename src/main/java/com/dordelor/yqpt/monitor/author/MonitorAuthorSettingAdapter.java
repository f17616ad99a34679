/*
 * Binds a list of AuthorMonitor records to list rows that show the name, the formatted add time
 * and a share label, and passes taps on each row's edit and delete areas to an IAuthorListener.
 * getView puts one ViewHolder on the row and on the row's edit and delete views, so onClick can
 * get back the row's position from the tapped view. A delete is passed on only when the record's
 * user id matches the current app user's id; otherwise a toast is shown. Both callbacks go through
 * notifyListener, which drops them when no listener was given.
 */
package com.dordelor.yqpt.monitor.author;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.TheApp;
import com.dordelor.yqpt.common.bean.AuthorMonitor;
import com.dordelor.yqpt.common.util.DateUtils;

import java.util.List;

public class MonitorAuthorSettingAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * 数据项
     */
    private List<AuthorMonitor> mItemList ;

    private LayoutInflater mInflater;

    private IAuthorListener mListener ;

    /**
     * Indexed by AuthorMonitor.getShare(). A value of 0 shows the first label and 1 shows the
     * second; any other value makes getView throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] SHARE_STRINGS = {"非单位共享","单位共享"} ;
    private Context context;

    public MonitorAuthorSettingAdapter(Context _context,List<AuthorMonitor> list, IAuthorListener listener) {
        mItemList = list;
        mListener = listener ;
        mInflater = LayoutInflater.from(_context);
        context = _context;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_author, parent, false);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.shareTextView = (TextView) convertView.findViewById(R.id.share);
            holder.editView = convertView.findViewById(R.id.edit_layout);
            holder.deleteView = convertView.findViewById(R.id.delete_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled holder still carries the position of the row it showed before. Writing the
        // position on every bind keeps edit and delete acting on the record now displayed.
        holder.position = position;
        holder.nameTextView.setText(mItemList.get(position).getName());
        holder.timeTextView.setText(DateUtils.getStringFromLong(mItemList.get(position).getAddTime()));
        holder.shareTextView.setText(SHARE_STRINGS[mItemList.get(position).getShare()]);
        // The holder is set as the tag of the edit and delete views because onClick casts the
        // tapped view's tag back to ViewHolder to find the record.
        holder.editView.setTag(holder);
        holder.editView.setOnClickListener(this);
        holder.deleteView.setTag(holder);
        holder.deleteView.setOnClickListener(this);
        return convertView;
    }

    /**
     * 布局项holder，用于保存对应控件的引用
     */
    private static class ViewHolder {

        public TextView nameTextView;
        public TextView timeTextView;
        public TextView shareTextView;
        public View editView;
        public View deleteView;
        /**
         * 保存当前item index，不在布局中使用，回调的时候好知道数据项
         */
        public int position;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.edit_layout:
                notifyItemEdit(mItemList.get(((ViewHolder) v.getTag()).position));
                break;
            case R.id.delete_layout:
                // Only records whose user id matches the logged-in user reach onItemDelete; for
                // others the monitor_edit_delete string is shown and no callback fires.
                if(TheApp.getInstance().getUserId()!=mItemList.get(((ViewHolder) v.getTag()).position).getUserId())
                    Toast.makeText(context, context.getString(R.string.monitor_edit_delete), Toast.LENGTH_SHORT).show();
                else
                    notifyItemDelete(mItemList.get(((ViewHolder) v.getTag()).position));
                break;
        }
    }

    private interface INotifier {
        void notify(IAuthorListener listener);
    }

    /**
     * mListener may be null when the constructor gets no listener; in that case every edit or
     * delete notification is skipped here instead of at each call site.
     */
    private void notifyListener(INotifier notifier) {
        if (mListener != null) {
            notifier.notify(mListener);
        }
    }

    private void notifyItemEdit(final AuthorMonitor author) {
        notifyListener(new INotifier() {
            @Override
            public void notify(IAuthorListener listener) {
                listener.onItemEdit(author);
            }
        });
    }

    private void notifyItemDelete(final AuthorMonitor author) {
        notifyListener(new INotifier() {
            @Override
            public void notify(IAuthorListener listener) {
                listener.onItemDelete(author);
            }
        });
    }

    /**
     * 设置监听者
     * 回调
     */
    public interface IAuthorListener {
        void onItemEdit(AuthorMonitor author) ;

        void onItemDelete(AuthorMonitor author) ;

    }

}

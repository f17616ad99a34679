/*
 * 作者昵称列表的适配器: 每行显示一个昵称和删除按钮。持有调用者的同一个列表, 删除直接从该列表移除
 * 并刷新, 所以返回给上一页的昵称里不再有它。
 */
package com.dordelor.yqpt.monitor.author;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.AuthorList;

import java.util.List;

public class AuthorNicknameAddAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    /**
     * Never replaced after construction, so getCount and getItem always read the list's current
     * contents. Changes the caller makes to it show only after notifyDataSetChanged.
     */
    private List<AuthorList> mAuthorList;

    public AuthorNicknameAddAdapter(Context context, List<AuthorList> authorList) {
        mInflater = LayoutInflater.from(context);
        mAuthorList = authorList;
    }

    @Override
    public int getCount() {
        return mAuthorList.size();
    }

    @Override
    public AuthorList getItem(int position) {
        return mAuthorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after every delete.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.web_nick_delete_adapter, parent, false);
            View deleteButton = convertView.findViewById(R.id.delete);
            // A single listener, this adapter, serves every row's delete button, and onClick tells
            // the rows apart by the holder tag.
            deleteButton.setOnClickListener(this);
            // The button shares the row's holder, so after a row is recycled onClick reads the
            // position that getView last wrote.
            deleteButton.setTag(holder);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 复用的行可能换了位置, 每次绑定都更新
        holder.position = position;
        holder.name.setText(getItem(position).getAuthorName());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.delete:
            ViewHolder holder = (ViewHolder) v.getTag();
            // remove(int) removes by index and shifts later entries down. For example, deleting
            // position 1 of [a, b, c] leaves [a, c]. The refresh then rebinds rows so the holders
            // get the new positions.
            mAuthorList.remove(holder.position);
            notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    /**
     * position is rewritten on every bind; name is found once per inflated row.
     */
    private static class ViewHolder {
        public int position;
        public TextView name;
    }
}

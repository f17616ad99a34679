/*
 * Backs a ListView with the caller's list of strings, one row per entry showing the text and a
 * delete control. Rows are removed by tapping delete and appended through addItem; both change the
 * very list passed to the constructor and then call notifyDataSetChanged so the list redraws.
 * getMdata returns that same list, so the caller sees every edit.
 */
package com.dordelor.yqpt.monitor.addlistAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelor.yqpt.R;

import java.util.ArrayList;

public class AddListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private ArrayList mData;

    public AddListViewAdapter(Context _context, ArrayList _mData) {
        context = _context;
        mData = _mData;
        mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if(convertView == null){
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.web_nick_delete_adapter,null);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            mViewHolder.delete = (LinearLayout) convertView.findViewById(R.id.delete);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Each entry is cast to CharSequence, so the list must hold only strings or other
        // CharSequences, or binding throws ClassCastException.
        mViewHolder.name.setText((CharSequence) mData.get(position));
        // Removes this row's entry when its delete button is tapped
        mViewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mData.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void addItem(String text) {
        mData.add(text);
        notifyDataSetChanged();
    }

    public ArrayList getMdata() {
        return mData;
    }

    static class ViewHolder{
        public TextView name;
        public LinearLayout delete;
    }

}

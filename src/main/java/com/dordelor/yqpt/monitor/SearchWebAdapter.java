/*
 * Feeds a list view with SearchWeb rows, each showing an HTML-rendered title, date, source, a
 * related-count badge, and collect and report buttons. getView reuses recycled row views through a
 * ViewHolder kept in the view tag. Each button stores its row position as its own tag, so the
 * single onClick can map a tap back to the list entry. Taps go to one optional EventListener
 * through notifyListener, which drops them when no listener is set. The report controls are hidden
 * when a row is inflated, unless the app runs as the platform edition.
 */
package com.dordelor.yqpt.monitor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.TheApp;
import com.dordelor.yqpt.common.bean.SearchWeb;

import java.util.List;

public class SearchWebAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    /**
     * Held by reference, not copied: getCount, getItem and getView read it directly, so edits to
     * the list show up after notifyDataSetChanged.
     */
    private List<SearchWeb> mWebList;
    /**
     * Read once in the constructor and never changed afterwards, so every row view of this adapter
     * gets the same report visibility.
     */
    private boolean mPlatformEdition;

    public SearchWebAdapter(Context context, List<SearchWeb> list) {
        this.mContext = context;
        this.mWebList = list;
        this.mPlatformEdition = TheApp.getInstance().isPlatformEdition();
    }

    /**
     * Stays null until setListener is called; until then every tap is silently ignored.
     */
    private EventListener mListener;

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mWebList.size();
    }

    @Override
    public SearchWeb getItem(int position) {
        return mWebList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever entries are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only brand-new row views are inflated and searched; a recycled view brings its holder
        // back through the tag, so the findViewById calls run once per row view, not once per
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_web_monitor, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.collect_layout = convertView.findViewById(R.id.collect_layout);
            holder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
            holder.report_layout = convertView.findViewById(R.id.report_layout);
            holder.relevant_layout = convertView.findViewById(R.id.relevant_layout);

            holder.tv_collect = (TextView) convertView.findViewById(R.id.tv_collect);
            holder.tv_report = (TextView) convertView.findViewById(R.id.tv_report);
            holder.relevant_sum = (TextView) convertView.findViewById(R.id.relevant_sum);

            convertView.setTag(holder);

            // Hiding the report gap and layout only at inflation is enough, because
            // mPlatformEdition is fixed for the adapter's lifetime and recycled views keep their
            // GONE state.
            if (!mPlatformEdition) {
                convertView.findViewById(R.id.report_gap).setVisibility(View.GONE);
                holder.report_layout.setVisibility(View.GONE);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SearchWeb item = mWebList.get(position);

        // A recycled row may have shown a read item, so unread items get the layout's colours back
        // (the date has no colour of its own in the layout and shares the source's).
        if (item.isRead()) {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.list_item_text_read_color));
            holder.date.setTextColor(mContext.getResources().getColor(R.color.list_item_text_read_color));
        } else {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.setting_item_text_color));
            holder.date.setTextColor(holder.tv_source.getTextColors());
        }

        // The title is parsed as HTML, so markup inside it is rendered rather than shown as
        // literal text.
        holder.title.setText(Html.fromHtml(item.getTitle()));
        holder.date.setText(item.getDate());
        holder.tv_source.setText(item.getSource());
        // The badge shows only for counts above one: a count of 3 displays "3", while 0 or 1 hides
        // it.
        if (item.getTopicCount() > 1) {
            holder.relevant_sum.setVisibility(View.VISIBLE);
            holder.relevant_sum.setText(String.valueOf(item.getTopicCount()));
        } else {
            holder.relevant_sum.setVisibility(View.GONE);
        }

        setTextDrawableAndColor(holder.tv_collect, item.isSave());
        setTextReportDrawableAndColor(holder.tv_report, item.isReport());

        // The click listeners and position tags are set again on every bind, because a recycled
        // view may still carry another row's position; onClick unboxes this Integer to find the
        // item.
        holder.tv_collect.setOnClickListener(this);
        holder.tv_collect.setTag(Integer.valueOf(position));
        holder.tv_report.setOnClickListener(this);
        holder.tv_report.setTag(Integer.valueOf(position));
        // The related row gets a listener only when the topic count is above zero; a recycled row
        // loses the one an earlier item gave it. Its tag is refreshed for every row.
        holder.relevant_layout.setOnClickListener(item.getTopicCount() > 0 ? this : null);
        holder.relevant_layout.setTag(Integer.valueOf(position));

        return convertView;
    }

    /**
     * Picks the text colour and the start-side icon from the saved flag; this runs on every bind
     * so a recycled row always matches its current item.
     */
    private void setTextDrawableAndColor(TextView v, boolean isSave) {
        Drawable drawable;
        if (isSave) {
            v.setTextColor(mContext.getResources().getColor(R.color.collect_select_color));
            drawable = mContext.getResources().getDrawable(R.drawable.collect_select);
            v.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        } else {
            v.setTextColor(mContext.getResources().getColor(R.color.list_item_collect_color));
            drawable = mContext.getResources().getDrawable(R.drawable.collect_unselect);
            v.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Works like the collect styling, but also switches the label between the report and reported
     * strings.
     */
    private void setTextReportDrawableAndColor(TextView v, boolean isReport) {
        Drawable drawable;
        if (!isReport) {
            v.setTextColor(mContext.getResources().getColor(R.color.list_item_collect_color));
            v.setText(R.string.report);
            drawable = mContext.getResources().getDrawable(R.drawable.report_list_no);
            v.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        } else {
            v.setTextColor(mContext.getResources().getColor(R.color.main_color));
            v.setText(R.string.reported);
            drawable = mContext.getResources().getDrawable(R.drawable.report_list);
            v.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; each case reads the position tag set in getView and looks the
        // item up in the current list.
        switch (v.getId()) {
            case R.id.tv_report:
                notifyReport(mWebList.get((Integer) v.getTag()));
                break;
            case R.id.tv_collect:
                notifyCollect(mWebList.get((Integer) v.getTag()));
                break;
            case R.id.relevant_layout:
                notifyRelevant(mWebList.get((Integer) v.getTag()));
                break;
        }
    }

    /**
     * A one-method callback that lets every notify method share the single null check in
     * notifyListener.
     */
    private interface INotifier {
        void notify(EventListener listener);
    }

    private void notifyListener(INotifier notifier) {
        if (mListener != null) {
            notifier.notify(mListener);
        }
    }

    private void notifyReport(final SearchWeb web) {
        notifyListener(new INotifier() {
            @Override
            public void notify(EventListener listener) {
                listener.onReport(web);
            }
        });
    }

    private void notifyCollect(final SearchWeb web) {
        notifyListener(new INotifier() {
            @Override
            public void notify(EventListener listener) {
                listener.onCollect(web);
            }
        });
    }

    private void notifyRelevant(final SearchWeb web) {
        notifyListener(new INotifier() {
            @Override
            public void notify(EventListener listener) {
                listener.onRelevant(web);
            }
        });
    }

    /**
     * Caches a row's child views after the first lookup, so later binds of a recycled view reach
     * them without searching the layout.
     */
    private static class ViewHolder {
        TextView title;
        TextView date;
        TextView tv_source;
        TextView tv_collect;
        TextView tv_report;
        TextView relevant_sum;
        View report_layout;
        View relevant_layout;
        View collect_layout;
    }

    /**
     * Implemented by the adapter's owner to act on row taps; each method receives the SearchWeb
     * behind the tapped row.
     */
    public interface EventListener {
        void onReport(SearchWeb web);

        void onCollect(SearchWeb web);

        void onRelevant(SearchWeb web);
    }
}

/*
 * Renders Weibo posts in a list with avatar, name, time, source, text, repost and comment counts,
 * a report button and up to nine images. Each row's ViewHolder is created once, with its click
 * listeners attached then, and bindView refills it for whatever position the recycled row now
 * shows. Image taps open ImagePagerActivity with the larger URLs. Report taps go to the
 * EventListener. Whether the report controls appear is fixed at construction by TheApp's
 * platform-edition flag.
 */
package com.dordelor.yqpt.monitor.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelor.lib.ninegrid.NineGridAdapter;
import com.dordelor.lib.ninegrid.NineGridLayout;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.TheApp;
import com.dordelor.yqpt.common.bean.WeiboItem;
import com.dordelor.yqpt.common.util.DateUtils;
import com.dordelor.yqpt.report.image.ImagePagerActivity;
import com.dordelor.yqpt.view.UrlImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

class WeiboItemAdapter extends BaseAdapter implements View.OnClickListener, NineGridLayout.OnItemClickListener {

    private final Context mContext;
    private final EventListener mListener;
    private final LayoutInflater mInflater;
    /**
     * Holds the caller's list itself, so the caller changes it and then calls
     * notifyDataSetChanged.
     */
    private final List<WeiboItem> mItemList;

    /**
     * Read once, so every row inflated later follows the value seen at construction.
     */
    private boolean mPlatformEdition;

    public WeiboItemAdapter(Context context, List<WeiboItem> weiboList, EventListener listener) {
        mContext = context;
        mItemList = weiboList;
        mListener = listener;
        mInflater = LayoutInflater.from(context);

        mPlatformEdition = TheApp.getInstance().isPlatformEdition();
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public WeiboItem getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.weibo_item, parent, false);
            // The tag is set here at inflation, and bindView relies on it for both new and
            // recycled rows.
            convertView.setTag(holder);

            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.from = (TextView) convertView.findViewById(R.id.from);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.image = (UrlImageView) convertView.findViewById(R.id.image);
            // Listeners are attached only at inflation, so the handlers find their item through
            // tags that each bind refreshes, not through captured positions.
            holder.image.setOnClickListener(this);
            holder.imageGrid = (NineGridLayout) convertView.findViewById(R.id.image_grid);
            holder.imageGrid.setOnItemClickListener(this);
            holder.retransmission = (TextView) convertView.findViewById(R.id.retransmission);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.report = (TextView) convertView.findViewById(R.id.report);
            holder.report.setOnClickListener(this);
            // Tagging the report view with its holder lets onReportClick read holder.position,
            // which bindView updates whenever the row is reused.
            holder.report.setTag(holder);

            // Hidden once at inflation, and because the flag never changes, recycled rows keep the
            // right state.
            if (!mPlatformEdition) {
                convertView.findViewById(R.id.report_gap).setVisibility(View.GONE);
                convertView.findViewById(R.id.report_layout).setVisibility(View.GONE);
            }
        }
        bindView(position, convertView);
        return convertView;
    }

    private void bindView(int position, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        WeiboItem item = getItem(position);
        // Stored so the report button resolves to the item now shown, not the one the row was
        // first made for.
        holder.position = position;
        // The white placeholder covers the previous post's avatar while Picasso loads the new one
        // into a recycled row.
        Picasso.with(mContext).load(item.getAvatar()).placeholder(new ColorDrawable(Color.WHITE)).into(holder.avatar);
        holder.nickname.setText(item.getNickname());
        holder.time.setText(DateUtils.getStringFromLong(item.getTime()));
        // The source field is rendered as HTML markup.
        holder.from.setText(Html.fromHtml(item.getFrom()));
        holder.text.setText(item.getText());
        // A count above zero shows the number, so 3 shows "3" and 0 shows the retransmission
        // label. Comments below follow the same rule.
        holder.retransmission.setText(item.getRePostCount()>0?String.valueOf(item.getRePostCount()):mContext.getString(R.string.retransmission));
        holder.comment.setText(item.getCommentCount()>0?String.valueOf(item.getCommentCount()):mContext.getString(R.string.comment));

        setReportDrawableAndColor(holder.report,item.isReport());

        showImages(holder, getImageUrls(item));
    }

    private void setReportDrawableAndColor(TextView v,boolean isReport){
        if(!isReport) {
            v.setTextColor(mContext.getResources().getColor(R.color.list_item_collect_color));
            v.setText(R.string.report);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.report_list_no);
            v.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,null,null,null);
        }else{
            v.setTextColor(mContext.getResources().getColor(R.color.main_color));
            v.setText(R.string.reported);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.report_list);
            v.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,null,null,null);
        }
    }

    /**
     * Every branch resets both the single image and the grid, so a recycled row never shows the
     * previous post's pictures. One URL uses the single image, and two to nine use the grid.
     */
    private void showImages(ViewHolder holder, ImageUrl[] urls) {
        int count = urls != null ? urls.length : 0;

        if (count <= 0) {
            holder.image.setImageBitmap(null);
            holder.image.setVisibility(View.GONE);
            holder.imageGrid.setAdapter(null);
            holder.imageGrid.setVisibility(View.GONE);
        } else if (count == 1) {
            // Tagged with its ImageUrl so onImageClick can open the pager on it.
            holder.image.setImageUrl(urls[0].url);
            holder.image.setTag(urls[0]);
            holder.image.setVisibility(View.VISIBLE);

            holder.imageGrid.setAdapter(null);
            holder.imageGrid.setVisibility(View.GONE);
        } else {
            holder.image.setImageBitmap(null);
            holder.image.setVisibility(View.GONE);

            // Makes a new GridAdapter per bind, and its child views carry it as their tag for
            // onItemClick.
            holder.imageGrid.setAdapter(new GridAdapter(urls));
            holder.imageGrid.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                onImageClick(v);
                break;
            case R.id.report:
                onReportClick(v);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked grid child is tagged with its GridAdapter, which gives every URL of the
        // post, so the pager can page through them all starting at the tapped one.
        ImageUrl[] urls = ((GridAdapter)view.getTag()).urls;
        showImagePager(position, urls);
    }

    private void onImageClick(View v) {
        ImageUrl url = (ImageUrl) v.getTag();
        // A lone image opens the pager at index 0 with a single page.
        showImagePager(0, url);
    }

    private void onReportClick(View v) {
        // The holder comes from the tag set at inflation, and its position from the latest bind.
        final ViewHolder holder = (ViewHolder) v.getTag();
        final WeiboItem item = getItem(holder.position);

        // notifyListener skips the call when no listener was supplied.
        notifyListener(new INotifier() {
            @Override
            public void notify(EventListener listener) {
                listener.onReport(item);
            }
        });
    }

    /**
     * Does nothing when there are no URLs. It sends the larger URLs as an ArrayList under
     * "intent_selected_picture", the start index under "position", and "isweb" as true.
     */
    private void showImagePager(int initPos, ImageUrl... urls) {
        if (urls != null && urls.length > 0) {
            ArrayList<String> urlList = new ArrayList<>();
            for (ImageUrl url : urls) {
                urlList.add(url.largeUrl);
            }
            Intent intent = new Intent(mContext, ImagePagerActivity.class);
            intent.putExtra("position", initPos);
            intent.putExtra("intent_selected_picture", urlList);
            intent.putExtra("isweb", true);
            mContext.startActivity(intent);
        }
    }

    private ImageUrl[] getImageUrls(WeiboItem item) {
        String[] thumbUrls = item.getThumbUrls();
        String[] largeUrls = item.getMiddleUrls();
        // Pairs thumbnail and middle-size URLs by index, dropping the extras of the longer array
        // and keeping at most nine. For example, 12 thumbs and 10 middles give 9, and 3 and 2 give
        // 2. Both arrays must be non-null.
        int length = Math.min(Math.min(thumbUrls.length, largeUrls.length), 9);
        ImageUrl[] urls = new ImageUrl[length];
        for (int i = 0; i < length; ++i) {
            urls[i] = new ImageUrl(thumbUrls[i], largeUrls[i]);
        }
        return urls;
    }

    private void notifyListener(INotifier notifier) {
        if (mListener != null) {
            notifier.notify(mListener);
        }
    }

    private static class ViewHolder {
        public ImageView avatar;
        public TextView nickname;
        public TextView time;
        public TextView from;
        public TextView text;
        public UrlImageView image;
        public NineGridLayout imageGrid;
        public TextView retransmission;
        public TextView comment;
        public TextView report;

        /**
         * The row's position from the latest bindView, read by onReportClick.
         */
        public int position;
    }

    /**
     * Wraps a listener call so notifyListener does the null check in one place.
     */
    private interface INotifier
    {
        void notify(EventListener listener);
    }

    public interface EventListener
    {
        void onReport(WeiboItem item);
    }

    private static class ImageUrl {
        /**
         * url is the thumbnail shown in rows. largeUrl, taken from the middle-size URLs, is what
         * the pager shows.
         */
        public final String url;
        public final String largeUrl;

        public ImageUrl(String url, String largeUrl) {
            this.url = url;
            this.largeUrl = largeUrl;
        }
    }

    private class GridAdapter implements NineGridAdapter {

        private final ImageUrl[] urls;

        public GridAdapter(ImageUrl[] urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls != null ? urls.length : 0;
        }

        @Override
        public View getView(int position, View view) {
            UrlImageView imageView;
            // Reuses the view NineGridLayout passes back when it is a UrlImageView, and otherwise
            // creates one.
            if (view != null && view instanceof UrlImageView) {
                imageView = (UrlImageView)view;
            } else {
                imageView = new UrlImageView(mContext);
            }
            // The tag lets onItemClick recover this adapter's URL array from the clicked child.
            imageView.setTag(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageUrl(urls[position].url);
            return imageView;
        }
    }
}

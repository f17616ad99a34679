/*
 * Shows a titled, single-choice list for one of two categories, with the header taken from
 * SELECT_FLAG by mSelectFlag. The init method inflates the layout, fills a TextAdapter from items,
 * and marks the select row as chosen. Clicks update showText and pass the position, text and flag
 * to the registered OnSelectListener.
 */
package com.dordelor.yqpt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.report.TextAdapter;

public class SelectView extends RelativeLayout {
    /**
     * These are indices into SELECT_FLAG and are echoed back as the flag in getValue, so they must
     * match the array order.
     */
    public final static int SELCET_TYPE = 0;
    public final static int SELCET_WEB_TYPE = 1;
    public final static String[] SELECT_FLAG = {"线索类型", "网站类型"};

    private TextView tv_tip;
    private OnSelectListener mOnSelectListener;
    private int select = 0;
    private ListView mListView;
    private TextAdapter adapter;
    private String[] items;
    private String showText = "";
    private int mSelectFlag = 0;

    public SelectView(Context context) {
        super(context);
        init(context);
    }

    /**
     * All three values must be set before init because init uses them directly. Here select must
     * be a valid index into a non-null items array.
     */
    public SelectView(Context context,int select,int selectFlag,String[] items) {
        super(context);
        this.select = select;
        this.mSelectFlag = selectFlag;
        this.items = items;
        init(context);
    }

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public String getShowText() {
        return showText;
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dialog_report_select_type, this, true);
        mListView = (ListView) findViewById(R.id.listView);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip.setText(SELECT_FLAG[mSelectFlag]);

        adapter = new TextAdapter(context, items, R.drawable.choose_item_right, R.drawable.selector_type_item);
        adapter.setTextSize(17);
        adapter.setSelectedPositionNoNotify(select);
        // There is no bounds check here, so getShowText starts out as the text of the initially
        // selected row; without items (the context-only and XML constructors) it stays "".
        showText = items == null ? "" : items[select];
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Clicks change showText only when a listener is set; otherwise the initial text
                // stays.
                if (mOnSelectListener != null) {
                    Log.e("mItems", "clicked");
                    showText = items[position];
                    mOnSelectListener.getValue(position, items[position], mSelectFlag);
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        /**
         * @param position 当前的位置
         * @param showText  当前显示的内容
         */
        void getValue(int position, String showText, int flag);
    }
}

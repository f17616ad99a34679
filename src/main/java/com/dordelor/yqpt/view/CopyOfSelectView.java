/*
 * Shows a titled, single-choice list inside a RelativeLayout, where the title comes from
 * SELECT_FLAG and the rows come from the caller's items array. The init method inflates the layout
 * and builds a TextAdapter with the initial selection. It then routes item clicks to the
 * registered OnSelectListener along with the flag that identifies which list this is. The showText
 * field holds the text of the current choice, so getShowText reflects the latest click or the
 * initial selection.
 */
package com.dordelor.yqpt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.report.TextAdapter;

public class CopyOfSelectView extends RelativeLayout {
    /**
     * These constants are indices into SELECT_FLAG and are passed back unchanged as the flag
     * argument of getValue, so they must stay in step with the array order; for example, infoType
     * 1 picks the second label.
     */
    public final static int reportType = 0;
    public final static int c_subType = 2;
    public final static int infoType = 1;
    public final static int w_type = 3;
    public final static int physicsRegion = 4;
    public final static int activeType = 5;
    public final static int infoLevel = 6;
    public final static int isLocal = 7;
    public final static int mainKeyWord = 8;
    public final static int subKeyWord = 9;

    public final static String[] SELECT_FLAG = {"上报类型", "信息类别", "线索类型", "网站类型", "物理地域", "活动形式", "信息等级", "信息归属地", "主关键字", "次关键字"};

    private TextView tv_tip;
    private OnSelectListener mOnSelectListener;
    /**
     * Holds the index of the initially highlighted row; it is applied to the adapter once in init
     * and is not updated on clicks.
     */
    private int select = 0;
    private ListView mListView;
    private TextAdapter adapter;
    private String[] items;
    private String showText = "";
    private int mSelectFlag = 0;

    public CopyOfSelectView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The fields are assigned before init runs because init reads select, mSelectFlag and items.
     */
    public CopyOfSelectView(Context context, int select, int selectFlag, String[] items) {
        super(context);
        this.select = select;
        this.mSelectFlag = selectFlag;
        this.items = items;
        init(context);
    }

    public CopyOfSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CopyOfSelectView(Context context, AttributeSet attrs, int defStyle) {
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
        // An out-of-range start index, or no items (the context-only and XML constructors), yields
        // an empty showText instead of an exception; with three items, select -1 or 3 both give "".
        showText = items != null && select >= 0 && select < items.length ? items[select] : "";
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The showText field changes only when a listener is registered, so without one
                // getShowText keeps the initial value.
                if (mOnSelectListener != null) {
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

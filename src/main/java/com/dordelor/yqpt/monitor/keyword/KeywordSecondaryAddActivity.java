/*
 * Keyword list editor for the secondary keyword set. It starts from the comma-separated
 * "keywordsecondary" extra, or empty when that extra is "add". Each tap on add_name appends the
 * typed text, if any, through a fresh AddListViewAdapter over mData. The back button or back key
 * returns the comma-joined entries under "secondary" with result code 3.
 */
package com.dordelor.yqpt.monitor.keyword;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.monitor.addlistAdapter.AddListViewAdapter;

import java.util.ArrayList;

public class KeywordSecondaryAddActivity extends BaseActivity implements
        View.OnClickListener {
    private RelativeLayout name_layout;
    private EditText edit_name;
    private TextView introduction;
    private TextView title_name;
    private LinearLayout add_name;
    private LinearLayout main_list_Lin;
    private ImageView back;
    private ListView lv;
    private AddListViewAdapter adapter;
    private ArrayList mData;
    /**
     * Result code for the caller. It differs from KeywordAddActivity.RESULT_CODE (2).
     */
    public static final int RESULT_CODE = 3;
    private int id = 0;
    /**
     * Never reset. Every getResultString call appends to what earlier calls produced.
     */
    StringBuffer str = new StringBuffer();
    String addstr = "";// 用来存放添加的关键词

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_keyword_secondary_name);
        title_name = (TextView) this.findViewById(R.id.title_name);
        // The title is set in code rather than taken from the layout.
        title_name.setText("关键字监测设置");
        name_layout = (RelativeLayout) this.findViewById(R.id.name_layout);
        edit_name = (EditText) this.findViewById(R.id.edit_name);
        edit_name.setOnClickListener(this);
        introduction = (TextView) this.findViewById(R.id.text);
        add_name = (LinearLayout) this.findViewById(R.id.add_name);
        add_name.setOnClickListener(this);
        main_list_Lin = (LinearLayout) this.findViewById(R.id.main_list_Lin);
        back = (ImageView) this.findViewById(R.id.back);
        back.setOnClickListener(this);
        mData = new ArrayList();
        lv = (ListView) this.findViewById(R.id.lv);

        // getExtras() must be non-null and contain KEYWORD_SECONDARY, or this line throws. The
        // value "add" means start with no entries.
        String keyword = getIntent().getExtras().getString(MonitorKeywordAddActivity.KEYWORD_SECONDARY);
        if (keyword.equals("add")) {

        } else {
            // Example: "x,y,z" becomes three entries, each added through addListView.
            String[] sourceStrArray = keyword.split(",");
            for (int i = 0; i < sourceStrArray.length; i++) {
                addListView(sourceStrArray[i]);
            }
        }

    }

    private void addListView(String name) {
        // A new adapter wraps the same mData on each call and is reattached to the ListView.
        adapter = new AddListViewAdapter(this, mData);
        adapter.addItem(name);
        lv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Uses the adapter's list once an item has been added; before that it uses mData.
                // The back button finishes without the slide animation that the back key adds.
                addstr = getResultString(adapter == null ? mData : adapter.getMdata());
                Intent intent = new Intent();
                intent.putExtra("secondary", addstr);
                setResult(RESULT_CODE, intent);
                this.finish();
                break;
            case R.id.add_name:
                introduction.setVisibility(View.GONE);
                // An empty field adds no entry.
                String name = edit_name.getText().toString();
                if (name.length() > 0) {
                    addListView(name);
                }
                edit_name.setText("");
                break;
        }

    }

    // 把添加的数据进行累加处理
    private String getResultString(ArrayList addData) {
        // The loop bound comes from addData while the elements come from mData. Example: entries
        // "x" and "y" produce "x,y," with a trailing comma.
        for (int i = 0; i < addData.size(); i++) {
            str = str.append(mData.get(i).toString() + ",");
        }
        addstr = str.toString();
        return addstr;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key returns the same result as the back button, animates, and reports false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            addstr = getResultString(adapter == null ? mData : adapter.getMdata());
            Intent intent = new Intent();
            intent.putExtra("secondary", addstr);
            setResult(RESULT_CODE, intent);
            this.finish();
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

}

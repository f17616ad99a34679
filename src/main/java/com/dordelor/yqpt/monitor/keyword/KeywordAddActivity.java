/*
 * Builds a list of keywords and returns it to the caller. The list starts from the comma-separated
 * "keywordroot" extra, or empty when that extra is "add". Each tap on add_name appends the typed
 * text through a fresh AddListViewAdapter over the shared list mData. The back button or back key
 * returns the entries joined with commas under the "main" extra, with result code RESULT_CODE.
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

public class KeywordAddActivity extends BaseActivity implements
        View.OnClickListener {
    private RelativeLayout name_layout;
    /**
     * Result code for the caller. It differs from KeywordSecondaryAddActivity.RESULT_CODE (3).
     */
    public static final int RESULT_CODE = 2;
    private EditText edit_name;
    private TextView introduction;
    private LinearLayout add_name;
    private LinearLayout main_list_Lin;
    private ImageView back;
    private ListView lv;
    AddListViewAdapter adapter;
    ArrayList mData;
    private int id = 0;
    /**
     * Never reset. Each call to getResultString appends to whatever earlier calls wrote.
     */
    private StringBuffer str = new StringBuffer();
    String addstr = null;// 用来存放添加的关键词

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_keyword_name);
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

        // getExtras() must be non-null and hold KEYWORD_ROOT, or this line throws. The value
        // "add" means start with an empty list.
        String keyword = getIntent().getExtras().getString(MonitorKeywordAddActivity.KEYWORD_ROOT);
        if (keyword.equals("add")) {

        } else {
            // Example: "a,b" splits into ["a","b"], and each part goes through addListView.
            String[] sourceStrArray = keyword.split(",");
            for (int i = 0; i < sourceStrArray.length; i++) {
                addListView(sourceStrArray[i]);
            }

        }

    }

    /**
     * 把新的关键词加入列表并刷新
     */
    private void addListView(String name) {
        // A new adapter wraps the same mData on every call and is reattached to the ListView.
        adapter = new AddListViewAdapter(this, mData);
        adapter.addItem(name);
        lv.setAdapter(adapter);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:

                // Reads the adapter's list once any item has been added; before that it falls back
                // to mData.
                addstr = getResultString(adapter == null ? mData : adapter.getMdata());
                Intent intent = new Intent();
                intent.putExtra("main", addstr);
                setResult(RESULT_CODE, intent);
                this.finish();
                break;
            case R.id.add_name:
                introduction.setVisibility(View.GONE);
                // There is no emptiness check, so an empty input is added as an entry too.
                String name = edit_name.getText().toString();
                addListView(name);
                edit_name.setText("");
                break;
        }

    }

    // 把添加的数据进行累加处理
    private String getResultString(ArrayList addData) {
        // The loop length comes from addData, but the elements are read from mData. Example:
        // entries "a" and "b" give "a,b,", keeping a trailing comma.
        for (int i = 0; i < addData.size(); i++) {
            str = str.append(mData.get(i).toString() + ",");
        }
        addstr = str.toString();
        return addstr;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key returns the same result as the back button and adds a slide animation. It
        // reports false for that key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            addstr = getResultString(adapter == null ? mData : adapter.getMdata());
            Intent intent = new Intent();
            intent.putExtra("main", addstr);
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

/*
 * Lets the user build a keyword list, starting from a comma-separated "keyword" extra, and returns
 * the list joined back into one comma-separated string. onCreate splits the input, trims each part
 * and drops empty parts before handing the list to AddListViewAdapter. The add button appends the
 * edit box text. The back button and the hardware back key both end in onAddKeywordDone, which
 * sets RESULT_CODE with the joined string and finishes with a slide animation.
 */
package com.dordelor.yqpt.monitor.blog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.monitor.addlistAdapter.AddListViewAdapter;

import java.util.ArrayList;

/**
 *  关键字
 */
public class BlogKeywordAddActivity extends BaseActivity implements View.OnClickListener {
    public static final String BLOGADD = "blog_add";
    private EditText edit_name;
    private TextView introduction ;
    /**
     * MonitorBlogAddActivity compares the result code with this value in onActivityResult to pick
     * out a keyword result. It differs from BlogNameAddActivity's 1.
     */
    public static final int RESULT_CODE = 2;
    private AddListViewAdapter adapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_keyword_set);

        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_name.setOnClickListener(this);

        introduction = (TextView) findViewById(R.id.text);

        ImageView add_name = (ImageView)findViewById(R.id.add_name);
        add_name.setOnClickListener(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        ListView lv = (ListView) findViewById(R.id.lv);
        Bundle bundle = getIntent().getExtras();
        String keywords = "" ;
        if(bundle != null){
            keywords = bundle.getString("keyword");
        }

        ArrayList<String> keywordList = new ArrayList<>() ;
        if(!TextUtils.isEmpty(keywords)){
            // Example: " a, ,b" splits into " a", " " and "b". Trimming gives "a", "" and "b", and
            // the empty one is dropped, which leaves the list [a, b].
            String[] keywordArray = keywords.split(",") ;
            for(String keyword : keywordArray){
                keyword = (TextUtils.isEmpty(keyword)) ? "" : keyword.trim() ;
                if(!TextUtils.isEmpty(keyword))
                keywordList.add(keyword) ;
            }
        }
        adapter = new AddListViewAdapter(this,keywordList);
        lv.setAdapter(adapter);

    }

    private void addNewKeyword(String keyword){
        String trimmed = (TextUtils.isEmpty(keyword)) ? "" : keyword.trim() ;
        // Blank or whitespace-only input adds nothing to the adapter.
        if(TextUtils.isEmpty(trimmed)){
            return ;
        }
        adapter.addItem(trimmed);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back:
                onAddKeywordDone();
                break;
            case R.id.add_name:
                // The introduction text is hidden once the user adds something. The input is
                // cleared afterwards so the next keyword can be typed.
                introduction.setVisibility(View.GONE);
                addNewKeyword(edit_name.getText().toString());
                edit_name.setText(null);
                break;
        }
    }

    private void onAddKeywordDone(){
        Intent intent = new Intent();
        // 把返回数据存入Intent
        intent.putExtra("keyword", getKeywordString());
        // 设置返回数据
        this.setResult(RESULT_CODE, intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private String getKeywordString(){
        StringBuilder sb = new StringBuilder() ;
        for(Object keyword : adapter.getMdata()){
            // A comma follows every keyword, the last one included, so [a, b] becomes "a,b,".
            // onCreate drops the empty part at the end, so the string gives back the same list
            // when it is passed in again.
            sb.append(keyword).append(",");
        }
        return sb.toString();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Handling back here makes leaving by the hardware key still return the keyword
            // string, instead of the default back handling, which would set no result.
            onAddKeywordDone();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }
}

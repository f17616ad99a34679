/*
 * 搜索页: 全网搜索和微博搜索两个页签, 按 TypeEnum 显示 WholeNetworkSearchFragment 或 WeiboSearchFragment。
 * 非平台版是主界面的一个页签 (嵌在 MainActivity 中, 不显示返回键); 平台版由监测页标题栏打开。
 */
package com.dordelor.yqpt.monitor.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;

public class SearchActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Fixed tags let a recreated activity find the fragments the manager restored instead of
     * adding a second pair.
     */
    private static final String TAG_WHOLE_NETWORK = "whole_network";
    private static final String TAG_WEIBO = "weibo";

    /**
     * Null until the first showType, so that first call always commits a show/hide transaction.
     */
    private TypeEnum mType;
    private Fragment mWholeNetworkFragment;
    private Fragment mWeiboFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        View back = findViewById(R.id.back);
        // 作为主界面的页签时没有上一页
        if (getParent() == null) {
            back.setOnClickListener(this);
        } else {
            back.setVisibility(View.GONE);
        }
        ((RadioGroup) findViewById(R.id.rg_search_type)).setOnCheckedChangeListener(this);

        FragmentManager fm = getSupportFragmentManager();
        mWholeNetworkFragment = fm.findFragmentByTag(TAG_WHOLE_NETWORK);
        mWeiboFragment = fm.findFragmentByTag(TAG_WEIBO);
        // Both fragments are added in one transaction, so finding the whole-network one is taken
        // to mean the weibo one was restored too.
        if (mWholeNetworkFragment == null) {
            mWholeNetworkFragment = new WholeNetworkSearchFragment();
            mWeiboFragment = new WeiboSearchFragment();
            fm.beginTransaction()
                    .add(R.id.search_content, mWholeNetworkFragment, TAG_WHOLE_NETWORK)
                    .add(R.id.search_content, mWeiboFragment, TAG_WEIBO)
                    .commit();
        }
        // Shows whole-network on every creation, including after recreation. On first creation
        // this commit is queued after the add transaction, so show/hide apply to fragments already
        // added.
        showType(TypeEnum.WHOLE_NETWORK_SEARCH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // Runs after finish so this pair of animations replaces the default exit
                // animation.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_whole_network:
                showType(TypeEnum.WHOLE_NETWORK_SEARCH);
                break;
            case R.id.rb_weibo:
                showType(TypeEnum.WEIBO_SEARCH);
                break;
        }
    }

    private void showType(TypeEnum type) {
        // Choosing the type already shown does nothing.
        if (type == mType) {
            return;
        }
        mType = type;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (type) {
            case WHOLE_NETWORK_SEARCH:
                // Both fragments stay added and switching only toggles visibility, so each keeps
                // its input and results.
                ft.show(mWholeNetworkFragment).hide(mWeiboFragment);
                break;
            case WEIBO_SEARCH:
                ft.show(mWeiboFragment).hide(mWholeNetworkFragment);
                break;
        }
        ft.commit();
    }
}

/*
 * 地区选择: 先列出省, 点省列出它的市, 再点市列出区县(Const.EXTRA_LEVEL 限定选到第几级,
 * 默认三级). 选到限定的一级或没有下一级时结束, 返回 RESULT_OK, "data" 为选中的 AddressBean,
 * "address_group" 为省/市/区县组成的 AddressGroup. 每级第一行可选整个上一级(省级为全国,
 * id 0). 返回键回到上一级, 在省级时什么也不返回.
 */
package com.dordelor.yqpt.report.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row 0 is always the "whole parent" entry, so list position p maps to mAreas[p - 1].
 */
public class SelectProvinceActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Default depth when the caller gives no EXTRA_LEVEL: province, city, then county.
     */
    private static final int MAX_LEVEL = 3;

    private TextView mTitleText;
    private ArrayAdapter<String> mAdapter;
    /** 可选的级数: 2 为省市, 3 为省市区县 */
    private int mLevel;
    /** 已经选过的上级: 省, 市 */
    private final List<AddressBean> mPath = new ArrayList<AddressBean>();
    /** 当前列表里的地区(不含第一行"全部") */
    private List<AddressBean> mAreas = new ArrayList<AddressBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_province);
        mLevel = getIntent().getIntExtra(Const.EXTRA_LEVEL, MAX_LEVEL);
        findViewById(R.id.rl_title_left).setOnClickListener(this);
        mTitleText = (TextView) findViewById(R.id.tv_title);
        ListView listView = (ListView) findViewById(R.id.lv_address);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        showAreas();
    }

    /** 列出当前上级(没有时为省)下的地区 */
    private void showAreas() {
        // The last entry in the path is the parent whose children are listed; an empty path lists
        // the provinces, whose parentId is 0.
        AddressBean parent = mPath.isEmpty() ? null : mPath.get(mPath.size() - 1);
        mAreas = DataBaseUtil.getChildren(this, parent == null ? 0 : parent.getId());
        mAdapter.clear();
        mAdapter.add(parent == null ? getString(R.string.countrywide) : getString(R.string.address_all));
        for (AddressBean bean : mAreas) {
            mAdapter.add(bean.getName());
        }
        mAdapter.notifyDataSetChanged();
        StringBuilder title = new StringBuilder();
        for (AddressBean bean : mPath) {
            title.append(bean.getName());
        }
        // The title joins the chosen names without separators, for example province then city.
        mTitleText.setText(title.length() > 0 ? title : getString(R.string.address_title));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            // 整个上一级
            if (mPath.isEmpty()) {
                // Choosing the whole country returns id 0 with an empty AddressGroup, because
                // nothing has been added to the path.
                finishWith(new AddressBean(0, getString(R.string.countrywide), 0));
            } else {
                // The result is the deepest area picked so far, and the group is filled up to that
                // level.
                finishWith(mPath.get(mPath.size() - 1));
            }
            return;
        }
        AddressBean bean = mAreas.get(position - 1);
        // The area is added to the path before the depth check, so the returned group includes it.
        mPath.add(bean);
        // With level 2: picking a province gives path size 1, and it has cities, so the cities are
        // listed; picking a city gives size 2, which reaches 2, so the city is returned. An area
        // with no children also ends the selection at any depth.
        if (mPath.size() >= mLevel || DataBaseUtil.getChildren(this, bean.getId()).isEmpty()) {
            finishWith(bean);
        } else {
            showAreas();
        }
    }

    private void finishWith(AddressBean bean) {
        AddressGroup group = new AddressGroup();
        // The group is filled by position in the path: index 0 is the province, 1 the city and 2
        // the county.
        if (mPath.size() > 0) group.setProvince(mPath.get(0));
        if (mPath.size() > 1) group.setCity(mPath.get(1));
        if (mPath.size() > 2) group.setRegion(mPath.get(2));
        Intent data = new Intent();
        data.putExtra("data", bean);
        data.putExtra("address_group", group);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Going back removes only the last pick and lists its parent's children again, so the
        // activity closes only from the province list.
        if (!mPath.isEmpty()) {
            mPath.remove(mPath.size() - 1);
            showAreas();
        } else {
            super.onBackPressed();
        }
    }
}

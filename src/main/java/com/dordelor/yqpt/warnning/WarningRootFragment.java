/*
 * 有子类型的业务类型页面：子标签为“全部”加各子类型（WarningFragmentAdapter → WarningSubFragment），
 * 子类型列表取自 WarningFragmentActivity.subTypeMap。getCurrentFragment 给出当前显示的子页面。
 */
package com.dordelor.yqpt.warnning;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.view.SlidingTabLayout;

public class WarningRootFragment extends Fragment {

    public static final String BUSINESS_TYPE = "businessType";
    public static final String REGION_TYPE = "regionType";
    private int businessType;
    private int regionType;
    private WarningFragmentAdapter mFragmentAdapter;

    /**
     * The types travel in the arguments Bundle; onCreate reads them back, so instances must be
     * created here.
     */
    public static WarningRootFragment newInstance(int businessType, int regionType) {
        Bundle args = new Bundle();
        args.putInt(BUSINESS_TYPE, businessType);
        args.putInt(REGION_TYPE, regionType);
        WarningRootFragment fragment = new WarningRootFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless newInstance set it, and this line would then fail.
        businessType = getArguments().getInt(BUSINESS_TYPE);
        regionType = getArguments().getInt(REGION_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_root, container, false);
        SlidingTabLayout slidingTabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_content);
        slidingTabs.setCustomTabView(R.layout.tab_sub_indicator, android.R.id.text1);
        slidingTabs.setDistributeEvenly(true);
        // 子页面自己打开详情并收到结果，这里不转发 onActivityResult
        mFragmentAdapter = new WarningFragmentAdapter(getChildFragmentManager(),
                ((WarningFragmentActivity) getActivity()).subTypeMap.get("" + businessType), regionType);
        // Tabs are bound after the adapter is set, so the strip can read the pager's pages.
        viewPager.setAdapter(mFragmentAdapter);
        slidingTabs.setViewPager(viewPager);
        return view;
    }

    /**
     * 当前显示的子页面；分页还没建好时为 null
     */
    public WarningBaseFragment getCurrentFragment() {
        // The result is cast to WarningBaseFragment, so every page the adapter supplies must
        // extend it.
        return mFragmentAdapter == null ? null : (WarningBaseFragment) mFragmentAdapter.getCurrentPrimaryItem();
    }
}

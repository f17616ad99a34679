/*
 * 巡查任务一个大类（红名单、网站、专题、黑名单）的页面：每个任务一个子标签，子页面是 InspectionSubFragment。
 * 任务列表取自 InspectionFragmentActivity（myTask 的结果），没有列表时显示“无数据”。
 * 本页可见时把当前子页面报给活动，筛选提交才能落到它上面；子页面从本页打开详情，结果转给所有子页面。
 */
package com.dordelor.yqpt.inspection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.base.BaseFragmentStateAdapter;
import com.dordelor.yqpt.view.SlidingTabLayout;

import java.util.List;

/**
 * Subclasses supply only the adapter. This base builds the tab strip and pager, reports the shown
 * child page to the host activity, and forwards detail results to the children. Each subclass's
 * newInstance sets the arguments through typeArguments, so mType is known before onCreateView.
 */
public abstract class InspectionRootFragment extends Fragment {

    /**
     * Argument key under which typeArguments stores the category index that onCreate reads back.
     */
    public static final String TYPE = "type";
    /**
     * 大类序号，等于 InspectionFragmentActivity.RED/WEB/SPL/BLACK
     */
    protected int mType;
    private ViewPager mViewPager;
    private BaseFragmentStateAdapter mFragmentAdapter;

    protected static Bundle typeArguments(int type) {
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        return args;
    }

    /**
     * 用活动里本类的任务列表建适配器；列表为空（null）时返回 null
     */
    protected abstract BaseFragmentStateAdapter createAdapter(InspectionFragmentActivity activity);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so a fragment created without typeArguments fails
        // at this line.
        mType = getArguments().getInt(TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_root, container, false);
        SlidingTabLayout slidingTabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_content);
        // Keeps up to 10 pages on each side of the current one alive, so with up to 11 tasks every
        // child page keeps its state while the user swipes.
        mViewPager.setOffscreenPageLimit(10);
        slidingTabs.setCustomTabView(R.layout.tab_sub_indicator, android.R.id.text1);
        slidingTabs.setDistributeEvenly(true);
        // getActivity() is cast without a check, so the host must be InspectionFragmentActivity.
        // The adapter is built from that activity's list at view creation, so a list set on the
        // activity after this point is not picked up here.
        mFragmentAdapter = createAdapter((InspectionFragmentActivity) getActivity());
        // A null adapter (no list) and an empty list both show the no-data view and leave the
        // pager without an adapter. In the empty case reportCurrentFragment finds no
        // InspectionBaseFragment and reports nothing.
        if (mFragmentAdapter == null || mFragmentAdapter.getCount() == 0) {
            slidingTabs.setVisibility(View.GONE);
            view.findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
        } else {
            mViewPager.setAdapter(mFragmentAdapter);
            slidingTabs.setViewPager(mViewPager);
            // 第一个子页面变为可见时还没挂到活动上，等分页建好后再报一次
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    reportCurrentFragment();
                }
            });
        }
        return view;
    }

    /**
     * Reports only when the category becomes visible. Becoming hidden clears nothing on the
     * activity; the next visible category's report overwrites it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            reportCurrentFragment();
        }
    }

    /**
     * 只有显示中的大类才把当前子页面报给活动
     */
    private void reportCurrentFragment() {
        // Before onCreateView the adapter is null, so an early visibility change is skipped and
        // the run posted in onCreateView reports instead. The visibility check stops a hidden
        // category's posted run from overwriting the visible category's report.
        if (mFragmentAdapter == null || !getUserVisibleHint()) {
            return;
        }
        Fragment current = mFragmentAdapter.getCurrentPrimaryItem();
        // Nothing is reported unless the page is an InspectionBaseFragment and the activity
        // implements the listener.
        if (current instanceof InspectionBaseFragment && getActivity() instanceof InspectionBaseFragment.ICurrentFragmentListener) {
            ((InspectionBaseFragment.ICurrentFragmentListener) getActivity()).setCurrentFragment((InspectionBaseFragment) current);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 子页面用 getParentFragment() 打开详情，结果回到这里，转给所有子页面（各自核对请求码）
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results are forwarded, so a cancelled detail page reaches no child.
            // Every child gets the result, so each must ignore request codes it did not send.
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}

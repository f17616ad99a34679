/*
 * 巡查任务的“网站”大类：每个任务一个子标签（InspectionWebFragmentAdapter）。
 */
package com.dordelor.yqpt.inspection.web;

import com.dordelor.yqpt.base.BaseFragmentStateAdapter;
import com.dordelor.yqpt.inspection.InspectionFragmentActivity;
import com.dordelor.yqpt.inspection.InspectionRootFragment;

public class InspectionWebRootFragment extends InspectionRootFragment {

    /**
     * pos is kept in the arguments as mType and passed to the adapter by createAdapter.
     */
    public static InspectionWebRootFragment newInstance(int pos) {
        InspectionWebRootFragment fragment = new InspectionWebRootFragment();
        fragment.setArguments(typeArguments(pos));
        return fragment;
    }

    @Override
    protected BaseFragmentStateAdapter createAdapter(InspectionFragmentActivity activity) {
        // When mWebTypeList is null, this returns null and the no-data view appears. Otherwise the
        // adapter takes that list reference and mType.
        return activity.mWebTypeList == null ? null : new InspectionWebFragmentAdapter(getChildFragmentManager(), activity.mWebTypeList, mType);
    }
}

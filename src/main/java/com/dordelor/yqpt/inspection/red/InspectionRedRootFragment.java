/*
 * 巡查任务的“红名单”大类：每个任务一个子标签（InspectionRedFragmentAdapter）。
 */
package com.dordelor.yqpt.inspection.red;

import com.dordelor.yqpt.base.BaseFragmentStateAdapter;
import com.dordelor.yqpt.inspection.InspectionFragmentActivity;
import com.dordelor.yqpt.inspection.InspectionRootFragment;

public class InspectionRedRootFragment extends InspectionRootFragment {

    /**
     * pos is stored as mType through typeArguments and later reaches the adapter in createAdapter.
     */
    public static InspectionRedRootFragment newInstance(int pos) {
        InspectionRedRootFragment fragment = new InspectionRedRootFragment();
        fragment.setArguments(typeArguments(pos));
        return fragment;
    }

    @Override
    protected BaseFragmentStateAdapter createAdapter(InspectionFragmentActivity activity) {
        // When mRedTypeList is null, this returns null so the base shows "no data". Otherwise the
        // adapter receives that list reference and mType.
        return activity.mRedTypeList == null ? null : new InspectionRedFragmentAdapter(getChildFragmentManager(), activity.mRedTypeList, mType);
    }
}

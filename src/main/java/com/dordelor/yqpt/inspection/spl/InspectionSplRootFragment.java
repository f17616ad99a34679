/*
 * 巡查任务的“专题”大类：每个任务一个子标签（InspectionSplFragmentAdapter）。
 */
package com.dordelor.yqpt.inspection.spl;

import com.dordelor.yqpt.base.BaseFragmentStateAdapter;
import com.dordelor.yqpt.inspection.InspectionFragmentActivity;
import com.dordelor.yqpt.inspection.InspectionRootFragment;

public class InspectionSplRootFragment extends InspectionRootFragment {

    /**
     * pos becomes the category index mType and is handed on to the adapter once the view is
     * created.
     */
    public static InspectionSplRootFragment newInstance(int pos) {
        InspectionSplRootFragment fragment = new InspectionSplRootFragment();
        fragment.setArguments(typeArguments(pos));
        return fragment;
    }

    @Override
    protected BaseFragmentStateAdapter createAdapter(InspectionFragmentActivity activity) {
        // When mSplTypeList is null, this returns null and the base shows the no-data view.
        // Otherwise the adapter is given that list reference plus mType.
        return activity.mSplTypeList == null ? null : new InspectionSplFragmentAdapter(getChildFragmentManager(), activity.mSplTypeList, mType);
    }
}

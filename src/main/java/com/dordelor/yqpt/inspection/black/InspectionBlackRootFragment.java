/*
 * 巡查任务的“黑名单”大类：每个任务一个子标签（InspectionBlackFragmentAdapter）。
 */
package com.dordelor.yqpt.inspection.black;

import com.dordelor.yqpt.base.BaseFragmentStateAdapter;
import com.dordelor.yqpt.inspection.InspectionFragmentActivity;
import com.dordelor.yqpt.inspection.InspectionRootFragment;

public class InspectionBlackRootFragment extends InspectionRootFragment {

    /**
     * pos becomes mType through the arguments and is also passed to the adapter in createAdapter.
     */
    public static InspectionBlackRootFragment newInstance(int pos) {
        InspectionBlackRootFragment fragment = new InspectionBlackRootFragment();
        fragment.setArguments(typeArguments(pos));
        return fragment;
    }

    @Override
    protected BaseFragmentStateAdapter createAdapter(InspectionFragmentActivity activity) {
        // A null mBlackTypeList yields null, and the base then shows the no-data view. Otherwise
        // the adapter gets the activity's list reference together with mType.
        return activity.mBlackTypeList == null ? null : new InspectionBlackFragmentAdapter(getChildFragmentManager(), activity.mBlackTypeList, mType);
    }
}

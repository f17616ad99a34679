/*
 * Base for tab pages that hold a set of filter values (start and end time, doc type, web source
 * type, sub-type) and load on demand. Visibility changes drive the flow. Becoming visible reports
 * the fragment to a hosting activity that implements ICurrentFragmentListener, then calls
 * lazyLoad. Becoming hidden restores the filter defaults. The activity writes the filter fields
 * directly before calling lazyLoad.
 */
package com.dordelor.yqpt.inspection;

import android.support.v4.app.Fragment;

import com.dordelor.yqpt.common.util.DateUtils;

public abstract class InspectionBaseFragment extends Fragment {
    protected boolean isVisible;
    protected int selectIndex = -1;

    protected String startTime = DateUtils.getThisWeekStartTime();
    protected String endTime = "";
    protected int docType = 0;
    protected int webSrcType = 0;
    protected int subType = 0;
    String keyword = "";
    int sortType = 2;

    public interface ICurrentFragmentListener {
        void setCurrentFragment(InspectionBaseFragment baseFragment);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            if(getActivity() instanceof ICurrentFragmentListener){
                ((ICurrentFragmentListener) getActivity()).setCurrentFragment(this);
            }
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
        initSelectData();
    }

    /**
     * These defaults must match the field initializers, so a hidden page returns to the same state
     * it started in.
     */
    protected void initSelectData() {
        startTime = DateUtils.getThisWeekStartTime();
        endTime = "";
        docType = 0;
        webSrcType = 0;
        subType = 0;
    }

    public abstract void forceLoad();

    public abstract void lazyLoad();

}

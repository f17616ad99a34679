/*
 * Base for the monitor list pages. It tracks visibility through setUserVisibleHint, calls the
 * subclass's lazyLoad when the page becomes visible, and resets the shared filter fields when the
 * page is hidden, so each visit starts from the default filters.
 */
package com.dordelor.yqpt.monitor;

import android.support.v4.app.Fragment;

import com.dordelor.yqpt.common.util.DateUtils;

public abstract class MonitorBaseFragment
        extends Fragment {

    public static final int KEYWORDPAGE = 0;
    public static final int WEBPAGE = 1;
    public static final int AUTHORPAGE = 2;
    public static final int BLOGPAGE = 3;

    protected boolean isVisible;

    protected String startTime = DateUtils.getAllStartTime();
    protected String endTime = "";
    protected int property = 0;
    protected int webSrcType = 0;
    protected int subType = 0;
    protected String keyword = "";
    protected int sortType = 0;
    protected int business = 0;
    protected String search = "";

    /**
     * Subclasses set this to one of the page constants above; the author list sets AUTHORPAGE.
     */
    public int fragmentType = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            isVisible = true;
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

    public abstract void lazyLoad();

    public abstract void forceLoad();

    /**
     * keyword and sortType keep their values; only the other filter fields return to their
     * defaults.
     */
    protected void initSelectData() {
        startTime = DateUtils.getAllStartTime();
        endTime = "";
        property = 0;
        webSrcType = 0;
        subType = 0;
        business = 0;
        search = "";
    }
}

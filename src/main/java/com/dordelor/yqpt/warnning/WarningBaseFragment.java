/*
 * Base for the warning list fragments: the hosting activity writes these filter fields directly
 * and then calls forceLoad, while lazyLoad is left to subclasses. initSelectData restores the
 * starting values, except that the keyword becomes empty rather than null.
 */
package com.dordelor.yqpt.warnning;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dordelor.yqpt.common.util.DateUtils;

public abstract class WarningBaseFragment extends Fragment {
    protected Context mContext;
    protected boolean isVisible;
    protected int selectIndex = -1;

    protected String searchKeyword;
    protected String startTime = DateUtils.getAllStartTime();
    protected String endTime = "";
    protected int docType = 0;
    protected int webSrcType = 0;
    protected int subType = 0;
    protected int regionType = -1;


    public abstract void lazyLoad();

    public abstract void forceLoad();

    protected void initSelectData() {
        startTime = DateUtils.getAllStartTime();
        endTime = "";
        docType = 0;
        webSrcType = 0;
        subType = 0;
        regionType = -1;
        searchKeyword = "";
    }
}

/*
 * Starts a Weibo search by setting the keyword on the shared filter and opening
 * WeiboSearchResultActivity with the filter as the "filter" extra.
 */
package com.dordelor.yqpt.monitor.search;

import android.content.Intent;

public class WeiboSearchFragment extends BaseSearchFragment {

    @Override
    protected void doSearch(String keyword) {
        SearchFilter filter = getFilter();
        filter.setKeyword(keyword);

        Intent i = new Intent(getActivity(), WeiboSearchResultActivity.class);
        i.putExtra("filter", filter);
        startActivity(i);
    }
}

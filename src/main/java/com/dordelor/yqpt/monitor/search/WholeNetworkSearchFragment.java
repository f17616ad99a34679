/*
 * Starts a whole-network search by setting the keyword on the shared filter and opening
 * WholeNetworkSearchResultActivity with the filter as the "filter" extra.
 */
package com.dordelor.yqpt.monitor.search;

import android.content.Intent;

public class WholeNetworkSearchFragment extends BaseSearchFragment {

    @Override
    protected void doSearch(String keyword) {
        SearchFilter filter = getFilter();
        filter.setKeyword(keyword);

        Intent i = new Intent(getActivity(), WholeNetworkSearchResultActivity.class);
        i.putExtra("filter", filter);
        startActivity(i);
    }
}

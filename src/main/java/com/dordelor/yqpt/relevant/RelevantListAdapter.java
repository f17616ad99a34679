/*
 * 相关文章列表的适配器: 与监测列表相同的文章行(SearchWebAdapter), 行内操作由 SearchWebAdapterHelper 处理。
 */
package com.dordelor.yqpt.relevant;

import android.content.Context;

import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.monitor.SearchWebAdapter;

import java.util.List;

/**
 * Adds no members: rows, binding and list handling all come from SearchWebAdapter, and the
 * constructor passes the list straight to it.
 */
public class RelevantListAdapter extends SearchWebAdapter {

    public RelevantListAdapter(Context context, List<SearchWeb> list) {
        super(context, list);
    }
}

/*
 * 预警列表的行适配器：与监测列表相同的 SearchWeb 行（标题、日期、来源、相关数、收藏、举报）。
 */
package com.dordelor.yqpt.warnning;

import android.content.Context;

import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.monitor.SearchWebAdapter;

import java.util.List;

/**
 * Adds nothing to SearchWebAdapter; the constructor passes the context and rows through unchanged.
 */
public class WarningSearchWebAdapter extends SearchWebAdapter {

    public WarningSearchWebAdapter(Context context, List<SearchWeb> list) {
        super(context, list);
    }
}

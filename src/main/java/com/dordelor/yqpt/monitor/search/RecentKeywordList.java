/*
 * Holds up to ten recent search keywords, newest first and without duplicates, and converts them
 * to and from a JSON string array with Gson.
 */
package com.dordelor.yqpt.monitor.search;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class RecentKeywordList {

    private static final int MAX_COUNT = 10;

    public static RecentKeywordList newInstance(String keywordJson)
    {
        RecentKeywordList keywordList;
        try {
            // Any parse failure leaves the list empty instead of propagating the exception.
            keywordList = new RecentKeywordList(new Gson().fromJson(keywordJson, String[].class));
        } catch (Exception ignore) {
            keywordList = new RecentKeywordList(null);
        }
        return keywordList;
    }

    public static String toJsonString(@NonNull RecentKeywordList recent)
    {
        return new Gson().toJson(recent.mKeywordList);
    }

    private final List<String> mKeywordList;

    private RecentKeywordList(@Nullable String[] keywords)
    {
        // The copy into an ArrayList keeps add and remove working, since Arrays.asList is
        // fixed-size.
        mKeywordList = keywords != null ? new ArrayList<>(Arrays.asList(keywords)) : new ArrayList<String>();
    }

    public void add(@NonNull String keyword)
    {
        // Re-adding moves a keyword to the front: with [a, b, c], add(b) gives [b, a, c]. Trimming
        // from the tail keeps ten, so an eleventh keyword drops the oldest.
        mKeywordList.remove(keyword);
        mKeywordList.add(0, keyword);
        int size = mKeywordList.size();
        if (size > MAX_COUNT)
        {
            for (int i = size - 1; i >= MAX_COUNT; i--)
            {
                mKeywordList.remove(i);
            }
        }
    }

    public int size()
    {
        return mKeywordList.size();
    }

    public String get(int position)
    {
        return mKeywordList.get(position);
    }
}

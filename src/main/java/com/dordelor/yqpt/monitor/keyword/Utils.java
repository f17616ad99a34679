/*
 * Converts between keyword strings and arrays: ',' separates the keywords inside a group and '$'
 * separates the groups. Parsing strips every space before splitting. Composing joins the keywords
 * with ',' and drops the trailing separator.
 */
package com.dordelor.yqpt.monitor.keyword;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class Utils {

    public static final String KEYWORD_SPLIT = ",";
    public static final int MAX_KEYWORD_COUNT = 30;

    public static final String GROUP_SPLIT = "$";
    /**
     * String.split takes a regex, in which a bare '$' means end of input, so the separator is
     * escaped.
     */
    public static final String GROUP_REX_SPLIT = "\\" + GROUP_SPLIT;
    public static final int MAX_KEYWORD_GROUP = 5;

    /**
     * Null, empty or all-blank input gives an empty array. Otherwise "a b$c" becomes ["ab", "c"];
     * as String.split does, trailing empty groups are dropped, so "a$" gives ["a"].
     */
    public static String[] parseKeywordGroups(String keywordGroupsString) {
        String[] keywords;
        if (TextUtils.isEmpty(keywordGroupsString)
                || TextUtils.isEmpty(keywordGroupsString.trim())) {
            keywords = new String[0];
        } else {
            keywordGroupsString = keywordGroupsString.replace(" ", "");
            keywords = keywordGroupsString.split(GROUP_REX_SPLIT);
        }
        return keywords;
    }

    public static String[] parseKeywords(String keywordsString) {
        String[] keywords;
        if (TextUtils.isEmpty(keywordsString) || TextUtils.isEmpty(keywordsString.trim())) {
            keywords = new String[0];
        } else {
            keywordsString = keywordsString.replace(" ", "");
            keywords = keywordsString.split(KEYWORD_SPLIT);
        }
        return keywords;
    }

    /**
     * Turns "a$b" into "a,b"; null or empty input is returned unchanged.
     */
    public static String keywordGroupsToSingleLine(String keywordsGroupsString) {
        if (!TextUtils.isEmpty(keywordsGroupsString)) {
            keywordsGroupsString = keywordsGroupsString.replace(GROUP_SPLIT,
                    KEYWORD_SPLIT);
        }
        return keywordsGroupsString;
    }

    public static String composeKeywords(@NonNull String[] keywords) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String keyword : keywords) {
            stringBuilder.append(keyword);
            stringBuilder.append(KEYWORD_SPLIT);
        }
        // Only the separator appended after the last keyword is removed: ["a","b"] builds "a,b,"
        // and returns "a,b". An empty array builds "", so lastSplit is -1 and nothing is deleted.
        int splitLen = KEYWORD_SPLIT.length();
        int lastSplit = stringBuilder.lastIndexOf(KEYWORD_SPLIT);
        if (lastSplit >= 0 && lastSplit == stringBuilder.length() - splitLen) {
            stringBuilder.delete(lastSplit, lastSplit + splitLen);
        }
        return stringBuilder.toString();
    }

}

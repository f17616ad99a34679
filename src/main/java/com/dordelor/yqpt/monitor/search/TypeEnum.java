/*
 * Names two search kinds: whole-network search and Weibo search.
 */
package com.dordelor.yqpt.monitor.search;

enum TypeEnum {

    WHOLE_NETWORK_SEARCH,
    WEIBO_SEARCH
}

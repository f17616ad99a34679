/*
 * Holds a package-private string key constant for the address level.
 */
package com.dordelor.yqpt.report.address;

class Const {
    // 省市区级别
    public static final String EXTRA_LEVEL = "extra_level";
}

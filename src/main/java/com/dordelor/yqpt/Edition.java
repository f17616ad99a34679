/*
 * 产品版本: 平台版 (监测、预警、上报、设置) 和非平台版 (监测、搜索、设置)。
 * 登录结果里的 version 等于其中一个的 getValue()。
 */
package com.dordelor.yqpt;

public enum Edition {
    PLATFORM(1),
    NOT_PLATFORM(2);

    private final int mValue;

    Edition(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}

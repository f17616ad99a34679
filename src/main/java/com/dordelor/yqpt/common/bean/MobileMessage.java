/*
 * 一条上报的短信。
 * JSON keys: text, time (ms)
 */
package com.dordelor.yqpt.common.bean;

import java.io.Serializable;

public class MobileMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    //短信内容
    private String text;
    //发送时间
    private long time;

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }
}

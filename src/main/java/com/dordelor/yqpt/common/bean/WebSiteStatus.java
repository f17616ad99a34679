/*
 * 批量添加网站时每个网站的添加结果; 调用方不读取其中的字段。
 * JSON keys: (none read)
 */
package com.dordelor.yqpt.common.bean;

import java.io.Serializable;

public class WebSiteStatus implements Serializable {

    private static final long serialVersionUID = 1L;
}

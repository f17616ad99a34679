/*
 * 线索类型：reportType 接口返回的一项（clueType_id 与名称）。
 */
package com.dordelor.yqpt.report;

public class ReportTypeBean {

    /**
     * The field name, underscore included, is mirrored by its getter getClueType_id.
     */
    private int clueType_id;
    private String name;

    public int getClueType_id() {
        return clueType_id;
    }

    public String getName() {
        return name;
    }
}

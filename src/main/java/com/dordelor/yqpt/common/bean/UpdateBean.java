/*
 * 从 update.xml 解析出的新版本信息 (versionCode, versionName, newContent, downloadUrl)。
 */
package com.dordelor.yqpt.common.bean;

/**
 * Filled field by field through the setters rather than by Gson; each field keeps its default (0
 * or null) until it is set.
 */
public class UpdateBean {

    //版本号
    private int verionCode;
    //版本名称
    private String versionName;
    //更新内容
    private String newContent;
    //下载地址
    private String downloadUrl;

    /**
     * The misspelled name is used as it stands by the getter and the setter.
     */
    public int getVerionCode() {
        return verionCode;
    }

    /**
     * An int, so the code must be numeric by the time it is set.
     */
    public void setVerionCode(int verionCode) {
        this.verionCode = verionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getNewContent() {
        return newContent;
    }

    public void setNewContent(String newContent) {
        this.newContent = newContent;
    }

    /**
     * Null until setDownloadUrl has been called.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}

/*
 * Carries a user's do-not-disturb window as a start hour, an end hour and an on/off flag, with no
 * checks on range or order.
 */
package com.dordelor.yqpt.common.bean;

/**
 * 后台配置的消息免打扰开关时间区段
 */

public class SettingData {

    private int uId;            //用户id
    private int begTimeHour;    //消息免打扰开时间段小时
    private int endTimeHour;    //消息免打扰关时间端小时
    /**
     * An int flag rather than a boolean, so callers compare it against a value; the hours above
     * are also stored without any 0–23 range check.
     */
    private int isOpen;         //是否打开消息免打扰

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    public int getBegTimeHour() {
        return begTimeHour;
    }

    public void setBegTimeHour(int begTimeHour) {
        this.begTimeHour = begTimeHour;
    }

    public int getEndTimeHour() {
        return endTimeHour;
    }

    public void setEndTimeHour(int endTimeHour) {
        this.endTimeHour = endTimeHour;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }
}

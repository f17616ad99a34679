/*
 * 预警业务类型 (一级类型及其子类型)。
 * JSON keys: id, parentid, name
 */
package com.dordelor.yqpt.common.bean;

import java.io.Serializable;

public class Businesstype implements Serializable {

    private static final long serialVersionUID = 1L;

    //类型编号
    private int id;
    //上级类型编号
    private int parentid;
    //类型名称
    private String name;

    public int getId() {
        return id;
    }

    public int getParentid() {
        return parentid;
    }

    public String getName() {
        return name;
    }
}

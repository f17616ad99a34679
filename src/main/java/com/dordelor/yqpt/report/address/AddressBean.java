/*
 * One row of the address database: a province, city or county with its administrative code as
 * id and the id of the level above it (0 for a province). Columns are the field names.
 */
package com.dordelor.yqpt.report.address;

import java.io.Serializable;

public class AddressBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int parentId;

    public AddressBean() {
    }

    public AddressBean(int id, String name, int parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }
}

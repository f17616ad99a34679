/*
 * Bundles a province, city and region AddressBean into one serializable value with plain getters
 * and setters.
 */
package com.dordelor.yqpt.report.address;

import java.io.Serializable;

public class AddressGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each level stays null until it is set, and nothing here checks that the three levels belong
     * together.
     */
    private AddressBean province;
    private AddressBean city;
    private AddressBean region;


    public AddressGroup() {
    }

    public AddressBean getProvince() {
        return province;
    }

    public void setProvince(AddressBean province) {
        this.province = province;
    }

    public AddressBean getCity() {
        return city;
    }

    public void setCity(AddressBean city) {
        this.city = city;
    }

    public AddressBean getRegion() {
        return region;
    }

    public void setRegion(AddressBean region) {
        this.region = region;
    }

}

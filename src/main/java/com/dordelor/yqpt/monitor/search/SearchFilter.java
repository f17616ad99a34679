/*
 * Carries the search criteria (keyword, kind and include types, property, address and time range)
 * from a search fragment to a result screen as a Serializable Intent extra. It is plain getters
 * and setters, and no value is validated.
 */
package com.dordelor.yqpt.monitor.search;

import com.dordelor.yqpt.common.util.DateUtils;
import com.dordelor.yqpt.report.address.AddressBean;
import com.dordelor.yqpt.report.address.AddressGroup;

import java.io.Serializable;

public class SearchFilter implements Serializable{

    private static final long serialVersionUID = -1L;

    private String keyword;
    /**
     * WeiboSearchResultActivity sends only includeType of these, not kindType or property.
     */
    private int kindType;
    private int includeType;

    private int property;
    /**
     * A non-null address or addressGroup must itself be serializable, or putting the filter into
     * an Intent fails.
     */
    private AddressBean address;
    private AddressGroup addressGroup;

    private String startTime;
    private String endTime;

    /**
     * Defaults are a start time from DateUtils.getAllStartTime, an empty end time and property 0.
     * The keyword and address stay null until set.
     */
    public SearchFilter()
    {
        setStartTime(DateUtils.getAllStartTime());
        setEndTime("");
        setProperty(0);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getKindType() {
        return kindType;
    }

    public void setKindType(int kindType) {
        this.kindType = kindType;
    }

    public int getIncludeType() {
        return includeType;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }

    public int getProperty() {
        return property;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public AddressGroup getAddressGroup() {
        return addressGroup;
    }

    public void setAddressGroup(AddressGroup addressGroup) {
        this.addressGroup = addressGroup;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}

/*
 * Gson model for a two-level type tree. "parentInfo" lists the top-level Businesstype entries, and
 * "info" is a JSON object whose member names become map keys, each holding that group's
 * Businesstype array.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.Businesstype;

import java.util.Map;

public class YuJingListResult extends BaseResult {
    /**
     * Boxed Integer, so a missing "regionType" stays null instead of reading as 0.
     */
    @SerializedName("regionType")
    private Integer regionType;
    @SerializedName("parentInfo")
    private Businesstype[] parentTypes;
    /**
     * For example, {"info": {"k": [...]}} gives a map with one key, "k", pointing at a
     * Businesstype array; the map is null when "info" is absent.
     */
    @SerializedName("info")
    private Map<String, Businesstype[]> subTypesMap;

    public Integer getRegionType() {
        return regionType;
    }

    public void setRegionType(Integer regionType) {
        this.regionType = regionType;
    }

    public Businesstype[] getParentTypes() {
        return parentTypes;
    }

    public void setParentTypes(Businesstype[] parentTypes) {
        this.parentTypes = parentTypes;
    }

    public Map<String, Businesstype[]> getSubTypesMap() {
        return subTypesMap;
    }

    public void setSubTypesMap(Map<String, Businesstype[]> subTypesMap) {
        this.subTypesMap = subTypesMap;
    }
}

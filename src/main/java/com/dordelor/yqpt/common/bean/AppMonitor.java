/*
 * Holds one monitored entry as a mutable bean whose private fields are read and written only
 * through the matching getters and setters. TYPE_TOKEN captures the generic type List<AppMonitor>,
 * so a Gson caller can decode a JSON array of these objects in one call. Gson maps JSON keys to
 * field names, so each field's name is the exact key it reads and writes, and renaming a field
 * changes which key fills it.
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class AppMonitor implements Serializable {

	/**
	 * The anonymous subclass keeps the generic argument available at runtime. Pass
	 * TYPE_TOKEN.getType() to Gson, because the raw TypeToken on its own carries no element type.
	 */
	public static final TypeToken TYPE_TOKEN = new TypeToken<List<AppMonitor>>() {
	};

	/**
	 * Changing this value makes Java deserialization of previously serialized instances fail with
	 * a class mismatch.
	 */
	private static final long serialVersionUID = -1L;
	/**
	 * Every field is a boxed type, so a key missing from the JSON leaves the field null. Callers
	 * must check for null before unboxing.
	 */
	private Integer id;
	private String name;
	private Integer typeId;
	private Long intervalTime;
	private Long lastExecuteDate;
	private String discribe;
	private Long lastCheckDate;
	private String homepage;

	private Integer regionId;
	/**
	 * The capital first letter is used as the JSON key exactly as written, and CityName works the
	 * same way. Renaming either to lower case would stop Gson from filling it.
	 */
	private String AnalyseClass;
	private Integer level;
	private String CityName;
	private Integer alexa;
	private Integer isimport;
	private String ip;
	private String ipAddress;
	private Boolean isEnable;
	private Integer entryDetailCount; // 链接（文章）数量
	private Integer checkEntryLevel; // 监测列表级别

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDiscribe() {
		return discribe;
	}

	public void setDiscribe(String discribe) {
		this.discribe = discribe;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public Long getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(Long intervalTime) {
		this.intervalTime = intervalTime;
	}

	public Long getLastExecuteDate() {
		return lastExecuteDate;
	}

	public void setLastExecuteDate(Long lastExecuteDate) {
		this.lastExecuteDate = lastExecuteDate;
	}

	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public Long getLastCheckDate() {
		return lastCheckDate;
	}

	public void setLastCheckDate(Long lastCheckDate) {
		this.lastCheckDate = lastCheckDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAnalyseClass() {
		return AnalyseClass;
	}

	public void setAnalyseClass(String analyseClass) {
		// Assigns without this. because the parameter name differs from the field only in the case
		// of its first letter.
		AnalyseClass = analyseClass;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public Integer getAlexa() {
		return alexa;
	}

	public void setAlexa(Integer alexa) {
		this.alexa = alexa;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getEntryDetailCount() {
		return entryDetailCount;
	}

	public void setEntryDetailCount(Integer entryDetailCount) {
		this.entryDetailCount = entryDetailCount;
	}

	public Integer getIsimport() {
		return isimport;
	}

	public void setIsimport(Integer isimport) {
		this.isimport = isimport;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public Boolean getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(Boolean isEnable) {
		this.isEnable = isEnable;
	}

	public Integer getCheckEntryLevel() {
		return checkEntryLevel;
	}

	public void setCheckEntryLevel(Integer checkEntryLevel) {
		this.checkEntryLevel = checkEntryLevel;
	}

	public Integer getRegionId() {
		return regionId;
	}

	public void setRegionId(Integer regionId) {
		this.regionId = regionId;
	}

}

/*
 * Holds the fields of a single login response as a serializable bean, with one setter and one
 * getter per field. It declares no TypeToken, unlike the list beans in this package. Each field
 * name, including u_Mobile and notifyMoblie, is kept exactly as written, so a field-name-based
 * mapping treats it as the key.
 */
package com.dordelor.yqpt.common.bean;

import java.io.Serializable;

public class LoginResult implements Serializable {
	/**
	 * The int fields default to 0 and the String fields to null until they are set. A value of 0
	 * for c_Id or userId therefore cannot be told apart from one that was never filled.
	 */
	private int addUserNo;

	private int c_Id;

	/**
	 * endTime is held as text, not as a number. This class does no parsing, so callers must
	 * convert it themselves.
	 */
	private String endTime;

	private int gkzfrole;

	private int isMessage;

	private int notifyMoblie;

	private int notifySms;

	/**
	 * provinceId is a String while u_Region is an int. Keep each type as declared when mapping
	 * data into this bean.
	 */
	private String provinceId;

	private String proxyData;

	private String proxyId;

	/**
	 * The token is kept exactly as it was set; this class neither checks it nor formats it.
	 */
	private String token;

	private String u_Mobile;

	private int u_Region;

	private int u_Type;

	private String user;

	private int userId;

	private String userName;

	private int version;

	public void setAddUserNo(int addUserNo) {
		this.addUserNo = addUserNo;
	}

	public int getAddUserNo() {
		return this.addUserNo;
	}

	public void setC_Id(int c_Id) {
		this.c_Id = c_Id;
	}

	public int getC_Id() {
		return this.c_Id;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTime() {
		return this.endTime;
	}

	public void setGkzfrole(int gkzfrole) {
		this.gkzfrole = gkzfrole;
	}

	public int getGkzfrole() {
		return this.gkzfrole;
	}

	public void setIsMessage(int isMessage) {
		this.isMessage = isMessage;
	}

	public int getIsMessage() {
		return this.isMessage;
	}

	public void setNotifyMoblie(int notifyMoblie) {
		this.notifyMoblie = notifyMoblie;
	}

	public int getNotifyMoblie() {
		return this.notifyMoblie;
	}

	public void setNotifySms(int notifySms) {
		this.notifySms = notifySms;
	}

	public int getNotifySms() {
		return this.notifySms;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceId() {
		return this.provinceId;
	}

	public void setProxyData(String proxyData) {
		this.proxyData = proxyData;
	}

	public String getProxyData() {
		return this.proxyData;
	}

	public void setProxyId(String proxyId) {
		this.proxyId = proxyId;
	}

	public String getProxyId() {
		return this.proxyId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return this.token;
	}

	public void setU_Mobile(String u_Mobile) {
		this.u_Mobile = u_Mobile;
	}

	public String getU_Mobile() {
		return this.u_Mobile;
	}

	public void setU_Region(int u_Region) {
		this.u_Region = u_Region;
	}

	public int getU_Region() {
		return this.u_Region;
	}

	public void setU_Type(int u_Type) {
		this.u_Type = u_Type;
	}

	public int getU_Type() {
		return this.u_Type;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUser() {
		return this.user;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return this.userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return this.version;
	}

}

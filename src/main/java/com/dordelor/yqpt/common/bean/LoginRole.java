/*
 * Holds a set of boolean flags plus companyInfo_id for one login, as a serializable bean. Each
 * flag is a primitive boolean, so it is false until set. Every accessor uses the get prefix rather
 * than is.
 */
package com.dordelor.yqpt.common.bean;

import java.io.Serializable;

public class LoginRole implements Serializable {

	/**
	 * Fixed at 1 so serialized instances remain readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Upper-case names such as GKZF, OSKeyword and OSSearch are kept as written. A
	 * field-name-based JSON mapping uses them as exact keys, so renaming one changes what gets
	 * read.
	 */
	private boolean GKZF;

	private boolean OSKeyword;

	private boolean OSSearch;

	private boolean app;

	private boolean author;

	/**
	 * This is the only non-boolean field: an int that stays 0 when never set.
	 */
	private int companyInfo_id;

	private boolean keyword;

	private boolean proxy;

	private boolean report;

	private boolean search;

	private boolean synAttach;

	private boolean weiboSearch;

	private boolean weisite;

	private boolean yuJing;

	public void setGKZF(boolean GKZF) {
		this.GKZF = GKZF;
	}

	/**
	 * The getters return the primitive directly, so they never yield null.
	 */
	public boolean getGKZF() {
		return this.GKZF;
	}

	public void setOSKeyword(boolean OSKeyword) {
		this.OSKeyword = OSKeyword;
	}

	public boolean getOSKeyword() {
		return this.OSKeyword;
	}

	public void setOSSearch(boolean OSSearch) {
		this.OSSearch = OSSearch;
	}

	public boolean getOSSearch() {
		return this.OSSearch;
	}

	public void setApp(boolean app) {
		this.app = app;
	}

	public boolean getApp() {
		return this.app;
	}

	public void setAuthor(boolean author) {
		this.author = author;
	}

	public boolean getAuthor() {
		return this.author;
	}

	public void setCompanyInfo_id(int companyInfo_id) {
		this.companyInfo_id = companyInfo_id;
	}

	public int getCompanyInfo_id() {
		return this.companyInfo_id;
	}

	public void setKeyword(boolean keyword) {
		this.keyword = keyword;
	}

	public boolean getKeyword() {
		return this.keyword;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	public boolean getProxy() {
		return this.proxy;
	}

	public void setReport(boolean report) {
		this.report = report;
	}

	public boolean getReport() {
		return this.report;
	}

	public void setSearch(boolean search) {
		this.search = search;
	}

	public boolean getSearch() {
		return this.search;
	}

	public void setSynAttach(boolean synAttach) {
		this.synAttach = synAttach;
	}

	public boolean getSynAttach() {
		return this.synAttach;
	}

	public void setWeiboSearch(boolean weiboSearch) {
		this.weiboSearch = weiboSearch;
	}

	public boolean getWeiboSearch() {
		return this.weiboSearch;
	}

	public void setWeisite(boolean weisite) {
		this.weisite = weisite;
	}

	public boolean getWeisite() {
		return this.weisite;
	}

	public void setYuJing(boolean yuJing) {
		this.yuJing = yuJing;
	}

	public boolean getYuJing() {
		return this.yuJing;
	}

}

/*
 * Holds rootKeyword and commonKeyword together with a count. It is decoded through DECODER into a
 * List<KeywordSubList> with Gson.
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class KeywordSubList implements Serializable {
	private static final long serialVersionUID = 1L;
	public static TypeToken DECODER = new TypeToken<List<KeywordSubList>>(){};
	/**
	 * This is a primitive int, so a missing count key decodes as 0.
	 */
	private int count;
	private String rootKeyword;
	private String commonKeyword;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getRootKeyword() {
		return rootKeyword;
	}
	public void setRootKeyword(String rootKeyword) {
		this.rootKeyword = rootKeyword;
	}
	public String getCommonKeyword() {
		return commonKeyword;
	}
	public void setCommonKeyword(String commonKeyword) {
		this.commonKeyword = commonKeyword;
	}
	
}

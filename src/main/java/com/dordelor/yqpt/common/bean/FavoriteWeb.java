/*
 * Extends Favorite with a report flag, sourceName and docIdStr. DECODER supplies the
 * List<FavoriteWeb> type for Gson.
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FavoriteWeb extends Favorite {
	public static TypeToken DECODER = new TypeToken<List<FavoriteWeb>>(){};
	/**
	 * The explicit name equals the field name, so the JSON key is report either way. The primitive
	 * defaults to false when the key is absent.
	 */
	@SerializedName("report")
	private boolean report;
	private String sourceName;
	private String docIdStr;
	public String getSourceName() {
		return sourceName;
	}
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	public void setDocIdStr(String docIdStr) {
		this.docIdStr = docIdStr;
	}
	public String getDocIdStr() {
		return docIdStr;
	}
	public boolean isReport() {
		return report;
	}
	public void setReport(boolean report) {
		this.report = report;
	}
	
}

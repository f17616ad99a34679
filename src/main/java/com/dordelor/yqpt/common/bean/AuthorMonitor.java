/*
 * Carries one author record decoded by Gson, and DECODER gives the List<AuthorMonitor> type for
 * decoding JSON arrays. Each field's SerializedName sets the key written on output and also
 * accepts the capitalized alternate on input. JSON keyed either way therefore fills the same
 * field.
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class AuthorMonitor implements Serializable {
	public static final TypeToken DECODER = new TypeToken<List<AuthorMonitor>>() {};
	
	private static final long serialVersionUID = 1L;
	@SerializedName(value="a_AddTime", alternate={"A_AddTime"})
	private Long addTime;
	@SerializedName(value="a_Id", alternate={"A_Id"})
	private Integer authorId;
	@SerializedName(value="a_Name", alternate={"A_Name"})
	private String name;
	@SerializedName(value="a_Share", alternate={"A_Share"})
	private Integer share;
	@SerializedName(value="c_Id", alternate={"C_Id"})
	private Integer unitId;
	@SerializedName(value="u_Id", alternate={"U_Id"})
	private Integer userId;

	public Integer getAuthorId() {
		return authorId;
	}

	public void setAuthorId(Integer id) {
		this.authorId = id;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer id) {
		this.userId = id;
	}

	public Integer getUnitId() {
		return unitId;
	}

	public void setUnitId(Integer id) {
		this.unitId = id;
	}

	/**
	 * share is stored as an Integer but returned as an int. It must be present in the decoded JSON
	 * or set first, because unboxing null throws NullPointerException.
	 */
	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getAddTime() {
		return addTime;
	}

	public void setAddTime(Long addTime) {
		this.addTime = addTime;
	}

}

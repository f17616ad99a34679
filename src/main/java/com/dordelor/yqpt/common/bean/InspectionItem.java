/*
 * Same shape as DiscoveryItem: three public strings initialized to empty.
 */
package com.dordelor.yqpt.common.bean;

public class InspectionItem {

	public String title = "";
	public String date = "";
	public String author = "";

}

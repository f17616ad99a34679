/*
 * Plain holder of three public text fields that start as empty strings.
 */
package com.dordelor.yqpt.common.bean;

public class DiscoveryItem {

	public String title = "";
	public String date = "";
	public String author = "";
}

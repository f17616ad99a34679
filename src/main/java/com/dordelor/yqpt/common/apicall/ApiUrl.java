/*
 * Holds the server host and the endpoint address built on it.
 */
package com.dordelor.yqpt.common.apicall;

public class ApiUrl {
    public static final String HOST = "http://api.example/";
    public static final String BASE_URL = HOST + "MobileAction.do";
}

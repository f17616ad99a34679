/*
 * Retrofit 接口: 所有请求都发往 MobileAction.do, 由参数 method 区分 (GET 用查询串, POST 用表单)。
 */
package com.dordelor.yqpt.common.apicall;

import com.squareup.okhttp.ResponseBody;

import java.util.Map;

import retrofit.Call;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;

/**
 * Both methods call the same endpoint; only the way the options map is encoded differs.
 */
interface IMobileApi {

    /**
     * Each map entry becomes a query-string parameter, with its value turned into a string.
     */
    @GET("MobileAction.do")
    Call<ResponseBody> getMobileAction(@QueryMap Map<String, Object> options);

    /**
     * FormUrlEncoded is required for FieldMap; the entries are sent as a form body instead.
     */
    @FormUrlEncoded
    @POST("MobileAction.do")
    Call<ResponseBody> postMobileAction(@FieldMap Map<String, Object> options);
}

/*
 * Callback that receives either a typed result or the Throwable from a failed call.
 */
package com.dordelor.yqpt.common.apicall;

public interface ApiResponse<T> {

    void onResponse(T result);

    void onFailure(Throwable t);
}

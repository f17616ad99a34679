/*
 * Callback that adds a second result type, named by its class, with its own handler.
 */
package com.dordelor.yqpt.common.apicall;

public interface AlternateResultResponse<T, AR> extends ApiResponse<T> {

    Class<AR> getAlternateResultClass();

    void onAlternateResponse(AR result);
}

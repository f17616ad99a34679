package com.dordelor.yqpt.common.apicall;

/**
 * ApiResponse whose result class MobileApiCall reads first, before it falls back to
 * generic-interface lookup.
 */
public interface TypeApiResponse<T> extends ApiResponse<T> {

    Class<T> getResultClass();
}

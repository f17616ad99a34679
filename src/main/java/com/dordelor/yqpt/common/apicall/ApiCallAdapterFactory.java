/*
 * Retrofit 的 CallAdapter 工厂: 接口方法直接返回 Call<X>, 回调在网络线程执行
 * (MobileApiCall 在那里解析 JSON, 再把结果交给主线程)。
 */
package com.dordelor.yqpt.common.apicall;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit.Call;
import retrofit.CallAdapter;
import retrofit.Retrofit;

/**
 * Lets IMobileApi methods declare a plain Call<X> and hands that call back unchanged.
 */
final class ApiCallAdapterFactory implements CallAdapter.Factory {

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null for any other return type, or for a raw Call with no type argument, tells
        // Retrofit that this factory does not handle the method.
        if (!(returnType instanceof ParameterizedType)
                || ((ParameterizedType) returnType).getRawType() != Call.class) {
            return null;
        }
        // For Call<ResponseBody> this is ResponseBody, the type Retrofit's converters are asked to
        // produce.
        final Type responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        return new CallAdapter<Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public <R> Call<R> adapt(Call<R> call) {
                // No wrapping: the caller gets Retrofit's own call and executes or enqueues it
                // itself.
                return call;
            }
        };
    }
}

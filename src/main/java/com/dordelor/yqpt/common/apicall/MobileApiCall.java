/*
 * Sends mobile API requests through a Retrofit proxy of IMobileApi and hands the parsed results
 * back on the Android main thread. Both entry points set LoginType to "mobile" in the option map,
 * enqueue the call, and attach an ApiCallback. That callback parses the body with a shared Gson
 * into the type named by the caller's ApiResponse. When the caller is an AlternateResultResponse,
 * a copy of the body is kept so a JSON parse error can be retried as the alternate class. Success,
 * alternate and failure outcomes are all posted through MainThreadExecutor.
 */
package com.dordelor.yqpt.common.apicall;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Holds only static state and methods, so every call in the process shares one Retrofit proxy, one
 * OkHttp client, one Gson and one executor.
 */
final class MobileApiCall {

    private static final String TAG = MobileApiCall.class.getSimpleName();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final IMobileApi MOBILE_API_IMPL;
    private static final Gson GSON;
    private static final Executor RESPONSE_EXECUTOR;
    static {
        // Every IMobileApi endpoint resolves against ApiUrl.HOST and runs on the client built by
        // newHttpClient.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrl.HOST)
                .addCallAdapterFactory(new ApiCallAdapterFactory())
                .client(newHttpClient())
                .build();
        MOBILE_API_IMPL = retrofit.create(IMobileApi.class);

        // Date fields in responses are read with the year/month/day hour:minute pattern. A date
        // string in any other layout makes the parse fail, and that failure goes through
        // onJsonParseException.
        GSON = new GsonBuilder()
                .setDateFormat("yyyy/MM/dd HH:mm")
                .create();

        RESPONSE_EXECUTOR = new MainThreadExecutor();
    }

    /**
     * BASIC logging writes one line per request and per response. A connect, read or write that
     * stalls past 60 seconds fails the call, which then arrives at onFailure.
     */
    private static OkHttpClient newHttpClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient();
        client.interceptors().add(loggingInterceptor);
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
        return client;
    }

    /**
     * A null map is replaced by a new HashMap. Otherwise the caller's own map is changed in place,
     * so it must be mutable, and any LoginType it already holds is overwritten with "mobile".
     */
    private static Map<String, Object> putBaseOptions(Map<String, Object> options) {
        if (options == null) {
            options = new HashMap<>();
        }
        options.put("LoginType","mobile");
        return options;
    }

    /**
     * Returns at once; the request runs in the background, and postMobileAction below follows the
     * same flow. The outcome reaches response later through ApiCallback.
     */
    static <T> void getMobileAction(Map<String, Object> options, ApiResponse<T> response) {
        MOBILE_API_IMPL.getMobileAction(putBaseOptions(options)).enqueue(new ApiCallback<>(response));
    }

    static <T> void postMobileAction(Map<String, Object> options, ApiResponse<T> response) {
        MOBILE_API_IMPL.postMobileAction(putBaseOptions(options)).enqueue(new ApiCallback<>(response));
    }

    /**
     * Created per request and bound to one ApiResponse; each path through it posts a single
     * callback to that response.
     */
    private static class ApiCallback<T> implements Callback<ResponseBody> {

        private ApiResponse<T> apiResponse;

        public ApiCallback(ApiResponse<T> response) {
            this.apiResponse = response;
        }

        @Override
        public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
            // A non-2xx status is reported as a failure before the body is touched, so error
            // bodies are never parsed.
            if (!response.isSuccess()) {
                onApiFailure(new IllegalStateException("http request failed"));
                return;
            }

            Reader alternateReader = null;
            Reader reader = null;
            try {
                final ResponseBody body = response.body();
                // The copy must be taken before charStream() below starts consuming the source;
                // otherwise the bytes it needs would already be gone.
                if (alternateResult()) {
                    // keep a copy of the buffered body so it can be parsed again as the alternate type
                    alternateReader = new InputStreamReader(body.source().buffer().clone().inputStream(), charset(body));
                }
                reader = body.charStream();
                final T result = GSON.fromJson(reader, getResultType());
                // Gson returns null for an empty body. Throwing here sends that case to the
                // generic catch and onApiFailure instead of delivering null.
                if (result == null) {
                    throw new NullPointerException("empty response");
                }
                onApiResponse(result);
            } catch (JsonParseException e) {
                // Only JSON errors get the alternate retry. The NullPointerException above, a
                // ClassNotFoundException from getResultType and I/O errors all go to onApiFailure.
                onJsonParseException(e, alternateReader);
            } catch (Exception e) {
                onApiFailure(e);
            } finally {
                // Both readers are closed whatever the outcome; alternateReader is still null when
                // no alternate type applies.
                Utils.closeQuietly(reader);
                Utils.closeQuietly(alternateReader);
            }
        }

        @Override
        public void onFailure(Throwable t) {
            onApiFailure(t);
        }

        /**
         * Uses the charset parameter of Content-Type and falls back to UTF-8 when the header or
         * the parameter is absent. For example, a bare "application/json" yields UTF-8.
         */
        private Charset charset(ResponseBody body) {
            MediaType contentType = body.contentType();
            Charset charset = null;
            if (contentType != null) {
                charset = contentType.charset(UTF_8);
            }
            if (charset == null) {
                charset = UTF_8;
            }
            return charset;
        }

        private boolean alternateResult() {
            return apiResponse instanceof AlternateResultResponse<?, ?>;
        }

        /**
         * Re-parses the saved copy of the body as the alternate class. If that parse also fails or
         * comes back empty, the alternate exception is reported and the original parse error is
         * dropped. Without an alternate type, the original error is reported.
         */
        @SuppressWarnings("unchecked")
        private void onJsonParseException(JsonParseException e, Reader reader) {
            if (alternateResult()) {
                try {
                    Class<?> cls = ((AlternateResultResponse<?, ?>) apiResponse).getAlternateResultClass();
                    Object response = GSON.fromJson(reader, cls);
                    if (response == null) {
                        throw new NullPointerException("empty alternate response");
                    }
                    onApiAlternateResponse(response);
                } catch (Exception alternateException) {
                    onApiFailure(alternateException);
                }
            } else {
                onApiFailure(e);
            }
        }

        /**
         * A non-null class from TypeApiResponse wins. Otherwise only interfaces the concrete class
         * implements directly are scanned: new ApiResponse<Foo>() {} yields Foo, and
         * AlternateResultResponse<Foo, Bar> also yields Foo. Interfaces inherited through a
         * superclass or through TypeApiResponse are not seen.
         */
        @SuppressWarnings("unchecked")
        private Type getResultType() throws ClassNotFoundException {
            Type resultClass = null;
            if (apiResponse instanceof TypeApiResponse<?>) {
                resultClass = ((TypeApiResponse<?>) apiResponse).getResultClass();
                if (resultClass != null) {
                    return resultClass;
                }
            }
            for (Type type : apiResponse.getClass().getGenericInterfaces()) {
                if (type instanceof ParameterizedType) {
                    final ParameterizedType parameterizedType = (ParameterizedType) type;
                    final Type responseClass = parameterizedType.getRawType();
                    if (responseClass instanceof Class
                            && (responseClass == ApiResponse.class
                            || responseClass == AlternateResultResponse.class)) {
                        resultClass = parameterizedType.getActualTypeArguments()[0];
                        return resultClass;
                    }
                }
            }
            // Caught by the generic catch in onResponse, so the caller gets onFailure.
            throw new ClassNotFoundException("ApiResponse interface not found.");
        }

        private void onApiResponse(final T result) {
            RESPONSE_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    apiResponse.onResponse(result);
                }
            });
        }

        /**
         * Every failure is logged at debug level with its stack trace before it is posted.
         */
        private void onApiFailure(final Throwable t) {
            Log.d(TAG, "onApiFailure()", t);
            RESPONSE_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    apiResponse.onFailure(t);
                }
            });
        }

        @SuppressWarnings("unchecked")
        private void onApiAlternateResponse(final Object response) {
            RESPONSE_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    ((AlternateResultResponse) apiResponse).onAlternateResponse(response);
                }
            });
        }
    }

    /**
     * Posts each runnable to a Handler on the main Looper, so callbacks run on the UI thread in
     * the order they were posted.
     */
    private static class MainThreadExecutor implements Executor {

        private final Handler handler;

        public MainThreadExecutor() {
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void execute(@NonNull Runnable command) {
            handler.post(command);
        }
    }
}

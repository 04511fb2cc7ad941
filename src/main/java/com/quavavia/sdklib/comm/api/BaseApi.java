/*
 * Builds and sends signed HTTP POST requests. Every post overload narrows to the seven-argument
 * one, which asks customBuilder for a builder, then adds headers, files and a tag, and finally
 * request applies the timeout and executes with the callback. customBuilder signs the parameters
 * by hashing their values in sorted key order with a shared key, then puts the result into the map
 * as sign. Subclasses override customBuilder to add fields before signing. A null builder means
 * the callback has already received an error, and nothing is sent.
 */
package com.quavavia.sdklib.comm.api;

import android.text.TextUtils;

import com.quavavia.sdklib.common.Constant.Constants;
import com.quavavia.sdklib.utils.EncryptUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.network.HttpUtils;
import com.quavavia.sdklib.utils.network.builder.HttpBuilder;
import com.quavavia.sdklib.utils.network.builder.PostHttpBuilder;
import com.quavavia.sdklib.utils.network.callback.Callback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.utils.network.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseApi {
    /**
     * Uses the runtime class, so subclasses such as BaseCommonApi log under their own simple name.
     */
    public final String TAG = getClass().getSimpleName();

    public void post(String url, Map<String, String> params, final Callback callback) {
        // A zero timeout makes request fall back to RequestCall.DEFAULT_TIME_OUT.
        post(url, params, 0L, callback);
    }

    public void post(String url, Map<String, String> params, long timeout, final Callback callback) {
        post(url, params, null, timeout, callback);
    }

    public void post(String url, Map<String, String> params, final String tag, long timeout, final Callback callback) {
        // No headers or files are sent, and a null or empty tag later becomes the URL.
        post(url, params, null, null, tag, timeout, callback);
    }

    public void post(String url, Map<String, String> params, Map<String, String> headers, LinkedHashMap<String, File> files, final String tag, long timeout, final Callback callback) {
        HttpBuilder builder = customBuilder(url, params, headers, files, tag, callback);
        // In the shown implementations customBuilder returns null only after calling
        // callback.onError, so returning here stops the request without a second report.
        if (builder == null) {
            return;
        }

        if (headers != null) {
            builder.headers(headers);
        }

        // Files are only attached to a PostHttpBuilder; any other builder type an override returns
        // skips them.
        if (files != null && builder instanceof PostHttpBuilder) {
            addFiles((PostHttpBuilder) builder, files);
        }

        // Falling back to the URL means every request carries a non-empty tag.
        if (!TextUtils.isEmpty(tag)) {
            builder.tag(tag);
        } else {
            builder.tag(url);
        }

        request(builder, timeout, callback);
    }

    public HttpBuilder customBuilder(String url, Map<String, String> params, Map<String, String> headers, LinkedHashMap<String, File> files, String tag, Callback callback) {
        PostHttpBuilder builder = HttpUtils.post()
                .url(url);

        if (params != null) {
            // The size is taken before sign is added, so the sign is never part of its own hash
            // input.
            int size = params.size();
            List<String> paramsKey = new ArrayList<>(size);
            StringBuffer paramsVal = new StringBuffer();
            String key = null;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                key = entry.getKey();
                // A null key could not be sorted by Collections.sort or looked up for signing, so
                // the callback gets ERR_PARAM and the null return stops post.
                if (key == null) {
                    callback.onError(new Call(Constants.RespCode.ERR_PARAM),
                            new NullPointerException("请求参数为空null"));
                    LLLog.e(TAG, "http request param is null");
                    return null;
                }
                paramsKey.add(key);
            }
            // sign = md5 of the values in sorted key order, followed by the sign key
            Collections.sort(paramsKey);
            String paramValue = null;
            for (int i = 0; i < size; i++) {
                key = paramsKey.get(i);
                paramValue = params.get(key);
                // Null values count as empty strings. Example: {b=2, a=1, c=null} gives key order
                // a, b, c and the string "12", which has SIGN_KEY appended before hashing.
                paramsVal.append(paramValue == null ? "" : paramValue);
                LLLog.e(TAG, "http request param sign key = value : " + key + " = " + (paramValue == null ? "" : paramValue));
            }
            paramsVal.append(Constants.SIGN_KEY);
            String sign = EncryptUtils.md5Encryption(paramsVal.toString());
            if (sign == null) {
                callback.onError(new Call(Constants.RespCode.ERR_PARAM),
                        new NullPointerException("请求参数为空null"));
                LLLog.e(TAG, "http request param is null");
                return null;
            }
            // This changes the caller's map in place, so the sign entry stays in it after the
            // call.
            params.put("sign", sign);
            LLLog.e(TAG, "http request params sign:" + sign);
            builder.params(params);
            LLLog.e(TAG, "http request params map :" + params.toString());
        }

        return builder;
    }

    /**
     * Each key becomes the form field name and the File's own name becomes the file name, taken in
     * the LinkedHashMap's insertion order; a null File throws NullPointerException.
     */
    private void addFiles(PostHttpBuilder builder, LinkedHashMap<String, File> files) {
        for (Map.Entry<String, File> entry : files.entrySet()) {
            builder.addFile(entry.getKey(), entry.getValue().getName(), entry.getValue());
        }
    }

    private void request(HttpBuilder builder, long time, Callback callback) {
        // Zero and negative timeouts, including the 0 passed by the shorter overloads, use
        // RequestCall.DEFAULT_TIME_OUT.
        builder.build()
                .timeOut(time > 0L ? time : RequestCall.DEFAULT_TIME_OUT)
                .execute(callback);
    }
}

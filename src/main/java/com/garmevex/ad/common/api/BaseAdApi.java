/*
 * Supplies the HTTP builder that the inherited BaseApi request flow uses, which makes every
 * request from AdApi a POST.
 */
package com.garmevex.ad.common.api;

import com.garmevex.sdklib.comm.api.BaseApi;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.HttpUtils;
import com.garmevex.sdklib.utils.network.builder.HttpBuilder;
import com.garmevex.sdklib.utils.network.builder.PostHttpBuilder;
import com.garmevex.sdklib.utils.network.callback.Callback;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 基础接口中心
 */
public class BaseAdApi extends BaseApi {
    /**
     * 日志标签
     */
    private final String logTag = getClass().getSimpleName();

    @Override
    public HttpBuilder customBuilder(String api, Map<String, String> mapParams, Map<String, String> mapHeader, LinkedHashMap<String, File> fileParams, String flag, Callback callback) {
        // The builder gets the URL and, when present, the form parameters; the log line prints
        // only parameter names, not their values.
        PostHttpBuilder builder = HttpUtils.post().url(api);
        if (mapParams != null) {
            builder.params(mapParams);
            ZLog.e(logTag, "http request params map :" + mapParams.keySet().toString());
        }
        return builder;
    }
}

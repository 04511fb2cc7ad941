/*
 * Resolves the server URLs that the API classes post to, using the init data held by SDKLibBridge.
 * Each accessor fetches that data afresh, Base64-decodes its matching field, and returns an empty
 * string when no init data is present. Nothing is cached here, so a later init result is seen on
 * the next call. The URL accessors used by AccountApi and PayApi are package-private; authUrl,
 * getNotice and getH5Url are public.
 */
package com.garmevex.sdklib.common.api;

import com.garmevex.sdklib.auth.SDKLibBridge;
import com.garmevex.sdklib.open.respinfo.SDKInitResp;
import com.garmevex.sdklib.utils.StringUtils;

public class ApiEndpoints {

    /**
     * The holder class is loaded, and the single instance built, only when getInstance first runs.
     */
    private static class InstanceHolder {
        private static final ApiEndpoints INSTANCE = new ApiEndpoints();
    }

    public static ApiEndpoints getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ApiEndpoints() {

    }

    private SDKInitResp.Data getInitData() {
        return SDKLibBridge.get().getInitData();
    }

    // I101
    String loginUrl() {
        // getInitData is called twice here, once for the null check and once for the field; each
        // I-prefixed accessor below repeats this pattern with its own field.
        return getInitData() != null ? StringUtils.decodeBase64Str(getInitData().getI101()) : "";
    }

    // I102
    String registerUrl() {
        return getInitData() != null ? StringUtils.decodeBase64Str(getInitData().getI102()) : "";
    }

    // I103
    String bindPhoneUrl() {
        return getInitData() != null ? StringUtils.decodeBase64Str(getInitData().getI103()) : "";
    }

    // I104
    String verifyPhoneUrl() {
        return getInitData() != null ? StringUtils.decodeBase64Str(getInitData().getI104()) : "";
    }

    // I106
    String realNameUrl() {
        return getInitData() != null ? StringUtils.decodeBase64Str(getInitData().getI106()) : "";
    }

    // I107
    String sendResetCodeUrl() {
        return getInitData() != null ? StringUtils.decodeBase64Str(getInitData().getI107()) : "";
    }

    // I108
    String verifyResetCodeUrl() {
        return getInitData() != null ? StringUtils.decodeBase64Str(getInitData().getI108()) : "";
    }

    // I109
    String resetPasswordUrl() {
        return getInitData() != null ? StringUtils.decodeBase64Str(getInitData().getI109()) : "";
    }

    // I110
    String verifyUrl() {
        return getInitData() != null ? StringUtils.decodeBase64Str(getInitData().getI110()) : "";
    }

    // I201
    String orderUrl() {
        return getInitData() != null ? StringUtils.decodeBase64Str(getInitData().getI201()) : "";
    }

    // I301
    public String authUrl() {
        return getInitData() != null ? StringUtils.decodeBase64Str(getInitData().getI301()) : "";
    }

    // I302
    String feedbackUrl() {
        return getInitData() != null ? StringUtils.decodeBase64Str(getInitData().getI302()) : "";
    }


    // I501
    String checkTokenUrl() {
        return getInitData() != null ? StringUtils.decodeBase64Str(getInitData().getI501()) : "";
    }


    public String getNotice() {
        // Unlike the URL accessors, the notice text is returned as stored, without Base64
        // decoding.
        return getInitData() != null ? getInitData().getNotice() : "";
    }

    // H5 地址
    public String getH5Url() {
        return getInitData() != null ? StringUtils.decodeBase64Str(getInitData().getH5url()) : "";
    }
}

/*
 * Turns JSON reply strings into BaseResp or AdInitResponse objects for AdSdkManager, copying only
 * the keys that are present.
 */
package com.garmevex.ad.common.service;

import android.text.TextUtils;

import com.garmevex.ad.common.model.AdInitResponse;
import com.garmevex.sdklib.comm.bean.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应解析
 */
public class ResponseParser {

    /**
     * 基础响应解析
     */
    public static BaseResp parseBaseResp(String json) {
        // Null or empty input, or text that is not a JSON object, returns null; a present code
        // that cannot be read as an int also throws and returns null.
        if (!TextUtils.isEmpty(json)) {
            try {
                BaseResp baseResponse = new BaseResp();
                JSONObject object = new JSONObject(json);
                if (object.has("code")) {
                    baseResponse.setCode(object.getInt("code"));
                }
                if (object.has("msg")) {
                    baseResponse.setMsg(object.getString("msg"));
                }
                // A reply with none of the keys still returns a non-null object holding defaults.
                return baseResponse;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析init接口响应
     */
    public static AdInitResponse parseInitResponse(String json) {
        // Same rules as parseBaseResp plus token, e.g. {"code":5} gives code 5 with msg and token
        // left null.
        if (!TextUtils.isEmpty(json)) {
            try {
                AdInitResponse adInitResponse = new AdInitResponse();
                JSONObject object = new JSONObject(json);
                if (object.has("code")) {
                    adInitResponse.setCode(object.getInt("code"));
                }
                if (object.has("msg")) {
                    adInitResponse.setMsg(object.getString("msg"));
                }
                if(object.has("token")){
                    adInitResponse.setToken(object.getString("token"));
                }
                return adInitResponse;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}

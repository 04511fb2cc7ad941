/*
 * Turns JSON response strings into response beans through KJSON.parseObject. User and order
 * replies also copy the outer code and message into the inner data object and decode its
 * channel_ext field into a key/value map with parseChannelExt; the other methods return the parsed
 * bean directly.
 */
package com.garmevex.sdklib.common.app;

import android.util.Base64;

import com.garmevex.sdklib.auth.UserInfo;
import com.garmevex.sdklib.auth.UserInfoResp;
import com.garmevex.sdklib.auth.VerifyResp;
import com.garmevex.sdklib.comm.bean.BaseResp;
import com.garmevex.sdklib.open.respinfo.OrderBaseResp;
import com.garmevex.sdklib.open.respinfo.OrderResp;
import com.garmevex.sdklib.open.respinfo.QuickResp;
import com.garmevex.sdklib.open.respinfo.SDKInitResp;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.json.KJSON;
import com.garmevex.sdklib.view.FloatingViewResp;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析网络返回的String数据
 */
public class ResponseParser {

    public static BaseResp parseBaseResp(String respMsg) {
        return KJSON.parseObject(respMsg, BaseResp.class);
    }

    public static SDKInitResp parseSDKInitResp(String respMsg) {
        return KJSON.parseObject(respMsg, SDKInitResp.class);
    }

    public static UserInfo parseUserInfo(String respMsg) {
        // Returns null when the JSON fails to parse; a reply with no data keeps its code and message.
        UserInfoResp userInfoResp = KJSON.parseObject(respMsg, UserInfoResp.class);
        if (userInfoResp != null) {
            UserInfo userInfo = userInfoResp.getData();
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
            // The same steps apply whether data was present or replaced by an empty UserInfo.
            userInfo.setChannelExt(parseChannelExt(userInfo.getChannel_ext()));
            userInfo.setCode(userInfoResp.getCode());
            userInfo.setMsg(userInfoResp.getMsg());
            return userInfo;
        }
        return null;
    }

    public static Map<String, String> parseChannelExt(String channel_ext) {
        // Decodes Base64, reads the bytes as UTF-8 and splits on & and then on =, keeping only
        // pairs with exactly one =: "a=1&b=2&c&d=x=y" gives {a=1, b=2}. A repeated key keeps its
        // last value; null comes back for empty input or empty decoded text.
        if (StringUtils.isEmpty(channel_ext)) {
            return null;
        }
        String decoded = "";
        try {
            decoded = new String(Base64.decode(channel_ext, Base64.DEFAULT), "UTF-8");
            if (StringUtils.isEmpty(decoded)) {
                return null;
            }
            Map<String, String> channelExt = new HashMap<String, String>();
            String[] pairs = decoded.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                if (keyValue.length == 2) {
                    channelExt.put(keyValue[0], keyValue[1]);
                }
            }
            return channelExt;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a UserInfo that carries only the code and message of the base response.
     */
    public static UserInfo parseUserInfoFromBase(String respMsg) {
        BaseResp base = parseBaseResp(respMsg);
        if (base != null) {
            UserInfo u = new UserInfo();
            u.setCode(base.getCode());
            u.setMsg(base.getMsg());
            return u;
        }
        return null;
    }

    public static QuickResp parseQuickResp(String respMsg){
        return KJSON.parseObject(respMsg, QuickResp.class);
    }

    public static OrderResp parseOrderResp(String respMsg){
        OrderBaseResp orderBaseResp = KJSON.parseObject(respMsg, OrderBaseResp.class);
        // Unlike parseUserInfo, a reply with no data yields null here, so its code and message are
        // not passed on.
        if(orderBaseResp !=null){
            OrderResp order=orderBaseResp.getData();
            if(order !=null){
                order.setChannelExt(parseChannelExt(order.getChannel_ext()));
                order.setCode(orderBaseResp.getCode());
                order.setMsg(orderBaseResp.getMsg());
                return order;
            }
        }
        return null;
    }
    public static FloatingViewResp parseFloatingViewResp(String respMsg){
        return KJSON.parseObject(respMsg, FloatingViewResp.class);
    }

    public static VerifyResp parseVerifyResp(String respMsg){
        return KJSON.parseObject(respMsg, VerifyResp.class);
    }

}

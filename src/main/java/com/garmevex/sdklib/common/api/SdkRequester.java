/*
 * Builds the login and order requests and adapts their network callbacks to IReqCallback. login
 * Base64-encodes a caller-built parameter string and posts it through AccountApi.register with a
 * value derived from the device. requestOrder merges an OrderReq with the stored role info and
 * posts it through PayApi.getOrder. Both report local precondition failures as onError(false) and
 * network errors as onError(true), and relay onBefore and onAfter so a ReqCallbackAbs can show and
 * hide its progress dialog. checkOrder and fillRoleDefaults are separate helpers.
 */
package com.garmevex.sdklib.common.api;

import android.content.Context;
import android.util.Base64;

import com.garmevex.sdklib.comm.compat.DeviceCompat;
import com.garmevex.sdklib.common.app.AppManager;
import com.garmevex.sdklib.common.bean.RoleDefault;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.callback.StringCallback;
import com.garmevex.sdklib.utils.network.request.Call;
import com.garmevex.sdklib.utils.network.request.Request;

import java.io.UnsupportedEncodingException;

public class SdkRequester {
    private final String tag = this.getClass().getSimpleName();

    private static class InstanceHolder {
        private static final SdkRequester INSTANCE = new SdkRequester();
    }

    public static SdkRequester getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SdkRequester() {
    }

    /**
     * 登录请求
     */
    public void login(final Context context, final StringBuilder params, final IReqCallback reqCallback) {
        // A null builder returns without calling reqCallback at all, so no error, progress or
        // after hook fires.
        if (params == null)
            return;
        String data = "";
        try {
            // URL_SAFE swaps + and / for - and _, NO_PADDING drops trailing = signs, and NO_WRAP
            // adds no line breaks. For example "ab" encodes to YWI rather than YWI=, and "a=1"
            // encodes to YT0x.
            data = Base64.encodeToString(params.toString().getBytes("utf-8"),
                    Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; if it did, data would stay empty and be reported below.
            e.printStackTrace();
        }
        // Covers both a failed encoding and an empty builder, since zero bytes encode to an empty
        // string; either way onError(false) is sent and nothing is posted.
        if (StringUtils.isEmpty(data)) {
            ZLog.e(tag, "login->data null");
            if (reqCallback != null)
                reqCallback.onError(false);
            return;
        }

        String deviceId = DeviceCompat.getDeviceIdMD5(context);
        String verify = AppManager.getInstance().buildDeviceSign(context, deviceId);

        // The encoded string and the device sign are sent as the data and verify fields of the
        // register request.
        AccountApi.getInstance().register(data, verify, new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                if (reqCallback != null)
                    reqCallback.onError(true);
            }

            @Override
            public void onResponse(Object response) {
                // The cast assumes the response is a String; any other type throws
                // ClassCastException here.
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                if (reqCallback != null)
                    reqCallback.onResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                if (reqCallback != null)
                    reqCallback.onBefore();
            }

            @Override
            public void onAfter() {
                if (reqCallback != null)
                    reqCallback.onAfter();
            }
        });
    }

    /**
     * 请求订单
     */
    public void requestOrder(Context context, String uId, String extend, OrderReq orderReq, final IReqCallback reqCallback) {
        // Without a uid or an order nothing is posted, and onError(false) signals a local failure
        // as in login.
        if (StringUtils.isEmpty(uId) || orderReq == null) {
            ZLog.e(tag, "get order uid or orderReq null " + uId + " " + orderReq);
            if (reqCallback != null)
                reqCallback.onError(false);
            return;
        }
        RoleInfoReq roleInfoReq = SDKBridge.get().getAccess().getRoleInfoReq();
        // When no role info is stored, a new RoleInfoReq is used so its getters can be called; the
        // zone and role values are then whatever that new object holds.
        if (roleInfoReq == null)
            roleInfoReq = new RoleInfoReq();
        // The order id is sent as cp_order, the goods name as order_desc and the item id as
        // item_id; the goods description is not sent.
        PayApi.get().getOrder(uId, orderReq.getOrderId(), orderReq.getAmount(), orderReq.getGoodsName(),
                orderReq.getCpInfo(), extend, orderReq.getItemId(), roleInfoReq.getZone(), roleInfoReq.getZoneName(), roleInfoReq.getRoleId(), roleInfoReq.getRoleName(),
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (reqCallback != null)
                            reqCallback.onError(true);
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        if (reqCallback != null)
                            reqCallback.onResponse(response);
                    }

                    @Override
                    public void onBefore(Request request) {
                        if (reqCallback != null)
                            reqCallback.onBefore();
                    }

                    @Override
                    public void onAfter() {
                        if (reqCallback != null)
                            reqCallback.onAfter();
                    }
                });
    }

    /**
     * 检验订单数据
     */
    public boolean checkOrder(Context context, OrderReq orderReq, boolean isShow) {
        // Checks run in order and stop at the first failure: null order, empty goods name, empty
        // goods description, then amount. Each failure is logged, and a toast appears only when
        // isShow is true. For example, an order with name and description set but amount 0 fails
        // the last check and returns false.
        if (orderReq == null) {
            ZLog.e(tag, "checkOrderParam orderReq null");
            if (isShow)
                ToastUtils.showToast(context, "订单参数不能为空");
            return false;
        }
        if (StringUtils.isEmpty(orderReq.getGoodsName())) {
            ZLog.e(tag, "check order param goods name null");
            if (isShow)
                ToastUtils.showToast(context, "商品名称不能为空");
            return false;
        }
        if (StringUtils.isEmpty(orderReq.getGoodsDesc())) {
            ZLog.e(tag, "check order param goods desc null");
            if (isShow)
                ToastUtils.showToast(context, "商品详情不能为空");
            return false;
        }
        if (orderReq.getAmount() <= 0) {
            ZLog.e(tag, "check order param goods amount <= 0");
            if (isShow)
                ToastUtils.showToast(context, "金额必须大于0");
            return false;
        }
        return true;
    }

    /**
     * 填充角色数据，如果外接没提供，则用默认的
     */
    public void fillRoleDefaults(RoleInfoReq roleInfoReq, RoleDefault roleDefault) {
        if (roleInfoReq == null) {
            ZLog.e(tag, "setRoleDataOrDefault roleInfoReq null");
            return;
        }
        // Each field is filled only when missing, meaning an empty string or a number of 0 or
        // less. The roleDefault value is used when it is itself present, otherwise a hard-coded
        // fallback; values already set are kept, and roleInfoReq is changed in place. For example,
        // roleLevel 0 with a default level of 5 becomes 5, and with a null roleDefault it becomes
        // 1.
        if (StringUtils.isEmpty(roleInfoReq.getRoleId())) {
            roleInfoReq.setRoleId((roleDefault == null || StringUtils.isEmpty(roleDefault.getRoleId()) ? "roleId" : roleDefault.getRoleId()));
        }
        if (roleInfoReq.getRoleLevel() <= 0) {
            roleInfoReq.setRoleLevel((roleDefault == null || roleDefault.getRoleLevel() <= 0 ? 1 : roleDefault.getRoleLevel()));
        }
        if (roleInfoReq.getRoleVipLevel() <= 0) {
            roleInfoReq.setRoleVipLevel((roleDefault == null || roleDefault.getRoleVipLevel() <= 0 ? 1 : roleDefault.getRoleVipLevel()));
        }
        if (StringUtils.isEmpty(roleInfoReq.getRoleName())) {
            roleInfoReq.setRoleName((roleDefault == null || StringUtils.isEmpty(roleDefault.getRoleName()) ? "roleName" : roleDefault.getRoleName()));
        }
        if (StringUtils.isEmpty(roleInfoReq.getZone())) {
            roleInfoReq.setZone((roleDefault == null || StringUtils.isEmpty(roleDefault.getZone()) ? "1" : roleDefault.getZone()));
        }
        if (StringUtils.isEmpty(roleInfoReq.getZoneName())) {
            roleInfoReq.setZoneName((roleDefault == null || StringUtils.isEmpty(roleDefault.getZoneName()) ? "1" : roleDefault.getZoneName()));
        }
        if (roleInfoReq.getBalance() <= 0) {
            roleInfoReq.setBalance((roleDefault == null || roleDefault.getBalance() <= 0 ? 1 : roleDefault.getBalance()));
        }
        // type counts as missing only when exactly 0, so a type of -1 is kept, while a level, VIP
        // level or balance of -1 would be replaced.
        if (roleInfoReq.getType() == 0) {
            roleInfoReq.setType((roleDefault == null || roleDefault.getType() == 0 ? 1 : roleDefault.getType()));
        }
    }
}

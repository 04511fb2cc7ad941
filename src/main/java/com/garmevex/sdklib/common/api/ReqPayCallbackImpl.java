/*
 * Turns an order response into the next payment step. Request errors, unparseable responses and
 * non-success codes all end in SDKBridge.payFailedCallback; a success is dispatched on the
 * returned mode.
 */
package com.garmevex.sdklib.common.api;

import android.app.Activity;
import android.content.Intent;

import com.garmevex.sdklib.auth.AuthActivity;
import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.respinfo.OrderResp;
import com.garmevex.sdklib.utils.ZLog;

public class ReqPayCallbackImpl extends ReqCallbackAbs {
    /**
     * The order being paid, handed to AuthActivity in H5 mode; it is null with the one-argument
     * constructor.
     */
    private OrderReq orderReq;
    private IPayCall iPayCall;

    public ReqPayCallbackImpl(Activity context) {
        this(context, null);
    }

    public ReqPayCallbackImpl(Activity context, OrderReq orderReq) {
        this(context, orderReq, null);
    }

    public ReqPayCallbackImpl(Activity context, OrderReq orderReq, IPayCall iPayCall) {
        super(context);
        this.orderReq = orderReq;
        this.iPayCall = iPayCall;
    }

    @Override
    public void onError(boolean isDialog) {
        super.onError(isDialog);
        // A failed request and an unparseable response both report ERR_PAY_ORDER with the same
        // message.
        SDKBridge.get().payFailedCallback(Constant.RespCode.ERR_PAY_ORDER, "订单请求失败");
    }

    @Override
    public void onResponse(String s) {
        OrderResp orderResp = SDKBridge.get().parseOrder(s);
        ZLog.e(TAG, "get order->" + s + " OrderResp:" + (orderResp == null ? "" : orderResp.toString()));
        if (orderResp != null) {
            if (orderResp.getCode() == Constant.RespCode.SUCCESS) {
                //成功
                if (orderResp.getMode() == Constant.PAY_MODE_H5) {
                    // In H5 mode the order reaches AuthActivity through its static mOrderReq
                    // field, set before the launch; the Intent carries only the view_pay page key.
                    AuthActivity.mOrderReq = orderReq;
                    mContext.startActivity(new Intent(mContext, AuthActivity.class)
                            .putExtra("intent_start_pager", "view_pay"));
                } else if (orderResp.getMode() == 2) {
                    // A reply with mode value 2 is reported as a mode error.
                    SDKBridge.get().payFailedCallback(Constant.RespCode.ERR_PAY_MODE, "支付模式错误");
                } else {
                    // Any other mode goes to iPayCall; when no iPayCall is set, this branch ends
                    // without any callback.
                    if (null != iPayCall)
                        iPayCall.call(s, orderResp);
                }
            } else {
                SDKBridge.get().payFailedCallback(orderResp.getCode(), orderResp.getMsg());
            }
        } else {
            SDKBridge.get().payFailedCallback(Constant.RespCode.ERR_PAY_ORDER, "订单请求失败");
        }
    }

    public interface IPayCall {
        void call(String s, OrderResp resp);
    }
}

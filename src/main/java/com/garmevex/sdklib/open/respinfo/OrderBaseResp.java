/*
 * Response envelope that adds an OrderResp payload to the shared BaseResp fields and appends that
 * payload when printed.
 */
package com.garmevex.sdklib.open.respinfo;

import com.garmevex.sdklib.comm.bean.BaseResp;

public class OrderBaseResp extends BaseResp {
    private OrderResp data;

    public OrderResp getData() {
        return data;
    }

    public void setData(OrderResp data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return super.toString() + ", OrderBaseResp{" +
                "data=" + data +
                '}';
    }
}

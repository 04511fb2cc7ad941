/*
 * Singleton that posts order-creation requests to the order URL from ApiEndpoints, with
 * BaseCommonApi's common fields.
 */
package com.garmevex.sdklib.common.api;

import com.garmevex.sdklib.utils.network.callback.Callback;

import java.util.HashMap;
import java.util.Map;

// 支付api
public class PayApi extends BaseCommonApi {
    private static PayApi sInstance;

    private PayApi() {

    }

    /**
     * Lazily created with the same double-checked pattern as AccountApi.getInstance.
     */
    public static PayApi get() {
        if (sInstance == null)
            synchronized (PayApi.class) {
                if (sInstance == null) {
                    sInstance = new PayApi();
                }
            }
        return sInstance;
    }

    /**
     * 获取订单
     *
     * @param cpInfo    cp自定义信息
     * @param extend    用户自定义信息
     */
    public void getOrder(String uid, String cpOrder, int amount, String orderDesc, String cpInfo, String extend, String itemId,
                         String zoneId, String zoneName, String roleId, String roleName, Callback callback) {
        // Only orderDesc, cpInfo and itemId have null replaced by an empty string; extend and the
        // zone and role values are posted as given. amount is sent as decimal text, so 600 becomes
        // "600".
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cp_order", cpOrder);
        params.put("amount", String.valueOf(amount));
        params.put("order_desc", orderDesc == null ? "" : orderDesc);
        params.put("cp_info", cpInfo == null ? "" : cpInfo);
        params.put("extend", extend);
        params.put("item_id", itemId == null ? "" : itemId);
        params.put("zone_id", zoneId);
        params.put("zone_name", zoneName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        post(ApiEndpoints.getInstance().orderUrl(), params, callback);
    }
}

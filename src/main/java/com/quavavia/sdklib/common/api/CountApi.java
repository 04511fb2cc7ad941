/*
 * Inherits BaseApi unchanged, so its requests are signed but carry none of BaseCommonApi's device
 * fields.
 */
package com.quavavia.sdklib.common.api;

import com.quavavia.sdklib.comm.api.BaseApi;

public class CountApi extends BaseApi {
}

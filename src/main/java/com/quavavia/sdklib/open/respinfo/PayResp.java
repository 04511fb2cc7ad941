/*
 * Response type that adds no fields or behaviour to BaseResp.
 */
package com.quavavia.sdklib.open.respinfo;

import com.quavavia.sdklib.comm.bean.BaseResp;

public class PayResp extends BaseResp {
}

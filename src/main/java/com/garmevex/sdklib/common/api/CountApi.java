/*
 * Empty BaseApi subclass; unlike BaseCommonApi, it adds no common parameters.
 */
package com.garmevex.sdklib.common.api;

import com.garmevex.sdklib.comm.api.BaseApi;

public class CountApi extends BaseApi {
}

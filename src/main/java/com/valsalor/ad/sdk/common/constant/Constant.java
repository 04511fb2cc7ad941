/*
 * Holds the ad SDK version string that SDKADAdapter.getAdSDKVersion returns.
 */
package com.valsalor.ad.sdk.common.constant;

public class Constant {

	public static final String AD_SDK_VERSION = "2.0.2";

}

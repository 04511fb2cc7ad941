/*
 * Holds the ad SDK version string as a shared compile-time constant.
 */
package com.garmevex.ad.common.constant;

public class Constant {
    public final static String AD_SDK_VERSION = "3.0.1";
}

/*
 * String keys for the channel ID, sub flag and two SDK debug markers, shared as plain constants.
 */
package com.garmevex.sdklib.comm.constant;

/**
 * 配置常量
 */
public class ConfigConstant {
    // 渠道ID
    public static final String ZSDK_CL = "zsdkcl";
    // 子標識
    public static final String ZSDK_FG = "zsdkfg";

    // SDK调试标记
    public static final String ZSDK_DBG_F = "zsdk_dbg_f_e";
    public static final String ZSDK_DBG_F_REQ = "zsdk_dbg_f_e_r";
}

/*
 * Holds string key names for the channel id, the SDK flag and two debug entries.
 */
package com.quavavia.sdklib.comm.constant;

public class ConfigConstants {
    /**
     * 渠道商ID
     */
    public static final String LL_SDK_CL = "llsdkcl";
    /**
     * sdk标识
     */
    public static final String LL_SDK_FG = "llsdkfg";

    public static final String LL_DBG_F = "ll_dbg_f_e";

    public static final String LL_DBG_F_REQ = "ll_dbg_f_e_r";

}

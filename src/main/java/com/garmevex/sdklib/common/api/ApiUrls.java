/*
 * Fixed init endpoints; AccountApi.init chooses one by ZLog.DBG_F_REQ.
 */
package com.garmevex.sdklib.common.api;

public class ApiUrls {
    public static String testUrl = "https://test.gamesdk.example/api/init";
    public static String releaseUrl = "https://api.gamesdk.example/api/init";
}

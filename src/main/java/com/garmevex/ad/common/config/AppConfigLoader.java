/*
 * Builds an AppConfig from a string map using the keys appName, flag and aid, and hands it out as
 * the base config type. getConfig returns null until load has run with a non-null map. A null map
 * leaves any earlier config in place, and a missing key gives a null field.
 */
package com.garmevex.ad.common.config;

import java.util.Map;

public class AppConfigLoader implements ConfigSource {
    private AppConfig config;
    @Override
    public void load(Map<String, String> map) {
        if (null != map){
            config = new AppConfig(map.get("appName"),map.get("flag"),map.get("aid"));
        }
    }

    @Override
    public AdBaseConfig getConfig() {
        return config;
    }

    public static class AppConfig extends AdBaseConfig{
        private String appName;
        private String flag;
        private String aid;
        public AppConfig(){}
        public AppConfig(String appName,String flag,String aid){
            this.appName = appName;
            this.flag = flag;
            this.aid = aid;
        }

        public String getFlag() {
            return flag;
        }

        public String getAid() {
            return aid;
        }

        public String getAppName() {
            return appName;
        }
    }
}

/*
 * Ad slot id and flag parsed by AdChannelManager from a dotted entry name; there are no setters,
 * and the no-argument constructor leaves both null.
 */
package com.garmevex.ad.common.model;

public class AdConfigInfo {
    /**
     * 广告位id
     */
    private  String adId;
    /**
     * 标志位
     */
    private String  flag;

    public AdConfigInfo() {
    }

    public AdConfigInfo(String id, String flag) {
        adId = id;
        this.flag = flag;
    }
    public String getAdId() {
        return adId;
    }

    public String getFlag() {
        return flag;
    }



    @Override
    public String toString() {
        return "ad cf{" +
                "ai='" + adId + '\'' +
                ", fg='" + flag + '\'' +
                '}';
    }
}

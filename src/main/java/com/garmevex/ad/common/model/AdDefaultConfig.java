package com.garmevex.ad.common.model;

/**
 * 默认广告配置：initSDK传入的两个值，包内未读到广告配置时readConfig使用
 * （aid → getChannel → app_id，channel → getAdType → flag，与AdConfigInfo(adId, flag)同序）
 */
public class AdDefaultConfig {
    /**
     * 开发者的app_id
     */
    private String aid;
    /**
     * 标志位
     */
    private String channel;

    public AdDefaultConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getChannel() {
        return aid;
    }

    public String getAdType() {
        return channel;
    }
}

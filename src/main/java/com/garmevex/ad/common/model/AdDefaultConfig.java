/*
 * Keeps the two default ad values in an AdPair and reads them back by position: first through
 * getChannel, second through getAdType.
 */
package com.garmevex.ad.common.model;

/**
 * 默认广告配置：initSDK传入的两个值，包内未读到广告配置时readConfig使用
 * （aid → getChannel → app_id，channel → getAdType → flag，与AdConfigInfo(adId, flag)同序）
 */
public class AdDefaultConfig extends AdPair {

    public AdDefaultConfig(String aid, String channel) {
        super(aid, channel);
    }

    /**
     * Returns the first constructor argument, the aid, not a channel value.
     */
    public String getChannel() {
        return getFirst();
    }

    public String getAdType() {
        return getSecond();
    }
}

package com.garmevex.ad.common.config;

/**
 *
 * 配置基类，所有配置信息的基类类型
 */
public class AdBaseConfig {
}

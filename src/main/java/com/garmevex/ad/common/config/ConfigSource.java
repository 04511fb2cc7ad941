package com.garmevex.ad.common.config;

import java.util.Map;

/**
 * <p>抽象配置源类
 * <p>负责从 key/value 集合加载配置类。
 *
 * 什么是配置类？
 *  1、一个Bean类
 *  2、只有get方法(属性私有)
 *
 *   key值与配置类中的字段名称相同，值为字符串类型。
 */
public interface ConfigSource {

    /**
     * 配置加载
     */
    void load(Map<String,String> map);

    /**
     * 获取指定配置
     */
    AdBaseConfig getConfig();


}

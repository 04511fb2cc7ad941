/*
 * Serializable holder for the device and app values sent by AccountApi.init, which reads it by
 * reflection instead of through the getters. Because of that, each field name is posted as its
 * request key exactly as written. Renaming a field such as OS_version or ISP, or adding one,
 * changes what is posted. A field left null is sent as the text "null".
 */
package com.garmevex.sdklib.common.api;

import java.io.Serializable;

public class ReqInitBean implements Serializable {
    private String imei;
    private String resolution;
    private String OS_version;
    private String OS_flag;
    private String model;
    private String producer;
    private String ISP;
    private String network;
    private String version;
    /**
     * Not posted under its own name: AccountApi.init moves this value to the extends key and
     * removes init_extend.
     */
    private String init_extend;
    private String detail;
    private String apk_v_code;
    private String verify;

    /**
     * Leaves every field null, so each is posted as "null" unless a setter fills it.
     */
    public ReqInitBean() {
    }

    /**
     * All thirteen arguments are Strings in field declaration order, so two swapped arguments
     * still compile and post each value under the other's key.
     */
    public ReqInitBean(String imei, String resolution, String OS_version, String OS_flag, String model, String producer, String ISP, String network, String version, String init_extend, String detail, String apk_v_code, String verify) {
        this.imei = imei;
        this.resolution = resolution;
        this.OS_version = OS_version;
        this.OS_flag = OS_flag;
        this.model = model;
        this.producer = producer;
        this.ISP = ISP;
        this.network = network;
        this.version = version;
        this.init_extend = init_extend;
        this.detail = detail;
        this.apk_v_code = apk_v_code;
        this.verify = verify;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getOS_version() {
        return OS_version;
    }

    public void setOS_version(String OS_version) {
        this.OS_version = OS_version;
    }

    public String getOS_flag() {
        return OS_flag;
    }

    public void setOS_flag(String OS_flag) {
        this.OS_flag = OS_flag;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getISP() {
        return ISP;
    }

    public void setISP(String ISP) {
        this.ISP = ISP;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getInit_extend() {
        return init_extend;
    }

    public void setInit_extend(String init_extend) {
        this.init_extend = init_extend;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getApk_v_code() {
        return apk_v_code;
    }

    public void setApk_v_code(String apk_v_code) {
        this.apk_v_code = apk_v_code;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}

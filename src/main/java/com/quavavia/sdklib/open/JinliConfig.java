/*
 * Channel config that extends BaseConfig with four String fields, each read only through a getter.
 * Its toString appends these fields after the inherited ones.
 */
package com.quavavia.sdklib.open;

import com.quavavia.sdklib.common.bean.BaseConfig;

public class JinliConfig extends BaseConfig
{
    //金立配置参数
    private String ll_108_jinli_apikey;
    private String ll_108_jinli_secretkey;
    private String ll_108_jinli_privatekey;
    private String ll_108_jinli_publickey;

    public String getLl_108_jinli_apikey()
    {
        return ll_108_jinli_apikey;
    }

    public String getLl_108_jinli_secretkey()
    {
        return ll_108_jinli_secretkey;
    }

    public String getLl_108_jinli_privatekey()
    {
        return ll_108_jinli_privatekey;
    }

    public String getLl_108_jinli_publickey()
    {
        return ll_108_jinli_publickey;
    }

    /**
     * The result is the BaseConfig string, a space, then JinliConfig{...} with these four fields.
     */
    @Override
    public String toString()
    {
        return super.toString() + " JinliConfig{" +
                "ll_108_jinli_apikey='" + ll_108_jinli_apikey + '\'' +
                ", ll_108_jinli_secretkey='" + ll_108_jinli_secretkey + '\'' +
                ", ll_108_jinli_privatekey='" + ll_108_jinli_privatekey + '\'' +
                ", ll_108_jinli_publickey='" + ll_108_jinli_publickey + '\'' +
                '}';
    }
}

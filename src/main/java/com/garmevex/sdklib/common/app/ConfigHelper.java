/*
 * Reads SDK configuration from zsdk_config.xml and from a debug config, and caches version values
 * in Global. getConfig opens the file through CommConfManager, parses it with DOM and fills a
 * BaseConfig subclass by reflection, storing the text of XML elements whose tag matches a declared
 * field name; two special tags switch ZLog debug flags instead. One BaseConfig is cached in the
 * singleton and used by getConfig, getSdkType, getVerCode and getVerName, and the last three fall
 * back to SDKBridge.readConfig. initAppData, called from AppManager.onAppCreate, reads the config
 * at startup and pushes channel data to SDKBridge.
 */
package com.garmevex.sdklib.common.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.garmevex.sdklib.comm.CommConfManager;
import com.garmevex.sdklib.comm.bean.DebugInfo;
import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.common.api.ApiUrls;
import com.garmevex.sdklib.common.bean.BaseConfig;
import com.garmevex.sdklib.common.bean.Thumbnail;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.utils.FileUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigHelper {
    private final String tag;
    /**
     * Only setBaseConfig writes this field; getConfig returns it for BaseConfig requests once it
     * is set.
     */
    private BaseConfig baseConfig;
    private final String configFileName;

    private ConfigHelper() {
        tag = getClass().getSimpleName();
        configFileName = "zsdk_config.xml";
    }

    private static class InstanceHolder {
        private static final ConfigHelper instance = new ConfigHelper();
    }

    public static ConfigHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 读取配置信息文件 "zsdk_config.xml"
     * <p>
     * 解析成传入的数据类型T
     */
    public <T extends BaseConfig> T getConfig(Context context, Class<T> tClass) {
        Log.e(this.tag, "getConfig-from");
        if (tClass == null) {
            tClass = (Class<T>) BaseConfig.class;
        }
        // The cache serves only plain BaseConfig requests, and a subclass is always parsed afresh;
        // getConfig never stores its own result.
        if (tClass == BaseConfig.class && getBaseConfig() != null) {
            Log.e(this.tag, "get base config already");
            return (T) getBaseConfig();
        }
        InputStream inputStream = CommConfManager.get().openFile(context, this.configFileName);
        // Returns null when the file is missing, fails to parse or yields no root element.
        if (inputStream != null) {
            Log.e(this.tag, "getConfig-is not null");
            try {
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
                if (document == null) {
                    return null;
                }
                Log.e(this.tag, "getConfig-document not null");
                return parseConfig(document.getDocumentElement(), tClass);
            } catch (IOException | ParserConfigurationException | SAXException e) {
                e.printStackTrace();
                Log.e(this.tag, "getConfig-exception:" + e.getMessage());
            } finally {
                // Runs on the successful return path as well as after exceptions, so the stream is
                // always released.
                FileUtils.closeQuietly(inputStream);
            }
        }
        return null;
    }

    /**
     * 解析zsdk_config.xml文件
     */
    private <T extends BaseConfig> T parseConfig(Element element, Class<T> tClass) {
        if (element == null) {
            return null;
        }
        Log.e(this.tag, "parseConfig-element not null");
        // Both debug flags are cleared before any field is filled, so after a parse they are true
        // only if the file holds the matching elements; this happens even when the parse later
        // returns null.
        ZLog.DBG_F = false;
        ZLog.DBG_F_REQ = false;
        if (tClass == null) {
            return null;
        }
        T t = null;
        try {
            // newInstance needs an accessible no-argument constructor; if it fails, the exception
            // is logged and null is returned.
            t = tClass.newInstance();

            // Fields of the direct superclass are filled first, then the class's own; classes
            // higher in the hierarchy are not read.
            Class<? super T> superClass = tClass.getSuperclass();
            if (superClass != null) {
                Log.e(this.tag, "parseConfig-superclass not null");
                Field[] superclassFields = superClass.getDeclaredFields();
                if (superclassFields.length > 0) {
                    Log.e(this.tag, "parseConfig-superclassFields not null");
                    setFieldValues(t, element, superclassFields);
                }
            }
            Field[] genericsFields = tClass.getDeclaredFields();
            // A class that declares no fields of its own yields null, even if superclass fields
            // were just set.
            if (genericsFields.length == 0) {
                return null;
            }
            Log.e(this.tag, "parseConfig-allFields not null");
            setFieldValues(t, element, genericsFields);
        } catch (InstantiationException e) {
            e.printStackTrace();
            Log.e(this.tag, "parseConfig-exception:" + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e(this.tag, "parseConfig-exception:" + e.getMessage());
        }
        return t;
    }

    /**
     * 设置字段值
     *
     * @param object 泛型数据类型
     * @param ele    xml文件中读取到的节点
     * @param fields 数据类型的字段容器
     */
    private void setFieldValues(Object object, Element ele, Field[] fields) {
        for (Field field : fields) {
            if (field == null) {
                continue;
            }
            Log.e(this.tag, "setValueToObj-field not null");

            String fieldName = field.getName();
            if (StringUtils.isEmpty(fieldName)) {
                continue;
            }
            Log.e(this.tag, "setValueToObj-fieldName not null");
            //获取ele中名为fieldName的节点
            NodeList nodeList = ele.getElementsByTagName(fieldName);
            if (nodeList != null && nodeList.getLength() > 0) {
                ZLog.e(this.tag, "setValueToObj-parse xml length:" + nodeList.getLength());
                for (int j = 0; j < nodeList.getLength(); j++) {
                    Node node = nodeList.item(j);
                    if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                        String content = node.getTextContent();
                        ZLog.e(this.tag, "setValueToObj-config xml node:-" + node.getNodeName() + "==" + content);
                        //名称不匹配的字段落到default中按普通字段赋值
                        switch (fieldName.hashCode()) {
                            case 1279337386:
                                // A field with one of the two switch names is never assigned; the
                                // element's presence, not its text, turns the flag on.
                                if (fieldName.equals("zsdk_dbg_f_e_r")) {
                                    //节点存在时打开请求调试开关
                                    ZLog.DBG_F_REQ = true;
                                    break;
                                }
                            case -700343945:
                                if (fieldName.equals("zsdk_dbg_f_e")) {//节点存在时打开日志调试开关
                                    ZLog.DBG_F = true;
                                    break;
                                }
                            default:
                                // setAccessible lets private fields be written. The value is
                                // always the element's raw text, e.g. an element holding " 5 "
                                // stores " 5 ", so the target field must be a String.
                                field.setAccessible(true);
                                try {
                                    field.set(object, content);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                    Log.e(this.tag, "setValueToObj-exception:" + e.getMessage());
                                }
                                ZLog.e(this.tag, "setValueToObj-set field name :" + fieldName);
                                break;
                        }
                    }
                }
            }
        }
    }


    /**
     * 加载调试用的配置信息
     */
    public void loadDebugConfig(Context context) {
        //将和测试相关的全局配置应用起来
        DebugInfo debugConfig = CommConfManager.get().getDebugConfig(context);

        // DBG_F is overwritten either way, so a logDebug value other than 1 turns off logging that
        // a parsed zsdk_dbg_f_e had enabled.
        if (debugConfig != null) {
            Log.e("a", "getDebugConfig-" + debugConfig.toString());
            if (!StringUtils.isEmpty(debugConfig.getAppid())) {
                Global.setAppId(debugConfig.getAppid());
            }
            ZLog.DBG_F = (debugConfig.getLogDebug() == 1);
            // The request switch is only turned on here, and only together with the test URL;
            // reqDebug 1 with an empty URL changes nothing.
            if (debugConfig.getReqDebug() == 1 && !StringUtils.isEmpty(debugConfig.getReqDebugUrl())) {
                ZLog.DBG_F_REQ = true;
                ApiUrls.testUrl = (debugConfig.getReqDebugUrl());
            }
        }
    }

    /**
     * 获取启动页切换图片信息
     */
    public Thumbnail getSplashConfig(Context context) {
        // Only the first name in list order that contains the prefix is used, even when several
        // splash files exist.
        String[] filesList = CommConfManager.get().listFile(context, "");
        if (filesList == null) {
            return null;
        }
        Log.e(this.tag, "ZConfigHelper-getSplashConfig()-assets root file size:" + filesList.length);
        String namePrefix = "zsdk_splash_image.";
        for (String fileName : filesList) {
            if (StringUtils.isEmpty(fileName) || !fileName.contains(namePrefix)) {
                continue;
            }
            Thumbnail thumbnail = new Thumbnail();
            // The index is the text between the first and last dot, e.g. "zsdk_splash_image.2.png"
            // gives index 2; a name without a number in that place makes this line throw.
            thumbnail.setIndex(Integer.parseInt(fileName.substring(fileName.indexOf(".") + 1, fileName.lastIndexOf("."))));
            Log.e(this.tag, "ZConfigHelper-getSplashConfig()-exists:" + fileName);
            InputStream fileIs = CommConfManager.get().openFile(context, fileName);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inSampleSize 2 halves both sides, e.g. 1080x1920 decodes to 540x960; if decoding
            // fails, the thumbnail is still returned with a null image.
            opts.inSampleSize = 2;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap image = BitmapFactory.decodeStream(fileIs, null, opts);
            FileUtils.closeQuietly(fileIs);
            thumbnail.setImage(image);
            return thumbnail;
        }
        return null;
    }

    public BaseConfig getBaseConfig() {
        return this.baseConfig;
    }

    public void setBaseConfig(BaseConfig baseConfig) {
        this.baseConfig = baseConfig;
    }

    public int getSdkType(Context context) {
        // Prefers the cached config and falls back to readConfig; "1" maps to 1, "2" to 0, and a
        // missing config, an empty value or any other text to -1.
        BaseConfig config = this.baseConfig;
        if (config == null) {
            config = SDKBridge.get().readConfig(context, BaseConfig.class);
        }
        if (config == null) {
            return -1;
        }
        String type = config.getZsdk_01_s_o();
        if (StringUtils.isEmpty(type)) {
            return -1;
        }
        if ("1".equals(type)) {
            return 1;
        } else if ("2".equals(type)) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 获取版本号
     */
    public int getVerCode(Context context) {
        //当全局缓存的为空时，尝试从配置信息中读取
        if (Global.getVerCode() <= 0) {
            String value = null;
            ZLog.e(this.tag, "getVerCode-global ver code <= 0");
            // A cached config with an empty code still leads to a fresh read through SDKBridge.
            if (getBaseConfig() != null && !StringUtils.isEmpty(getBaseConfig().getZsdk_v_code())) {
                value = getBaseConfig().getZsdk_v_code();
            } else {
                ZLog.e(this.tag, "getVerCode-baseConfig null");
                BaseConfig config = SDKBridge.get().readConfig(context, BaseConfig.class);

                if (config != null) {
                    value = config.getZsdk_v_code();
                }
            }

            // An empty or non-numeric value falls back to 1, e.g. "12" stores 12, while "1.2"
            // throws NumberFormatException and stores 1.
            if (StringUtils.isEmpty(value)) {
                Global.setVerCode(1);
            } else {
                try {
                    Global.setVerCode(Integer.parseInt(value));
                } catch (NumberFormatException e) {//字符串不能转换为数字
                    Global.setVerCode(1);
                }
            }
        }
        return Global.getVerCode();
    }

    /**
     * 获取版本名称
     */
    public String getVerName(Context context) {
        //当全局缓存的为空时，尝试从配置信息中读取
        if (StringUtils.isEmpty(Global.getVerName())) {
            String value = null;
            ZLog.e(this.tag, "getVerName-global ver name null");
            if (getBaseConfig() != null && !StringUtils.isEmpty(getBaseConfig().getZsdk_v_name())) {
                value = getBaseConfig().getZsdk_v_name();
            } else {
                ZLog.e(this.tag, "getVerCode-baseConfig null");
                BaseConfig config= SDKBridge.get().readConfig(context, BaseConfig.class);
                if (config != null) {
                    value = config.getZsdk_v_name();
                }
            }

            Global.setVerName(value == null ? "" : value);
        }
        return Global.getVerName();
    }

    /**
     * 初始化配置信息
     */
    void initAppData(Application application) {
        Global.setAppInit(true);
        SDKBridge.get().initGlobalData(application);
        //读取配置信息
        SDKBridge.get().readConfig(application, BaseConfig.class);
        // The cached field is checked, not readConfig's return value, so channel data is pushed
        // only when baseConfig has been set through setBaseConfig by this point.
        if (this.baseConfig == null) {
            Log.e(this.tag, "Application-AppAttachBaseContext mBaseConfig == null");
        } else {
            Log.e(this.tag, "Application-initSDKData mBaseConfig:" + this.baseConfig.toString());
            SDKBridge.get().setGlobalChannelData(this.baseConfig.getZsdkcl(), this.baseConfig.getZsdkfg(),
                    this.baseConfig.getZsdk_v_code(), this.baseConfig.getZsdk_v_name());
        }
    }
}

/*
 * Reads ad channel settings through CommConfManager. getAdConfig parses an ad slot id and flag out
 * of the name of a matching APK entry. getAdPluginChannel reads a channel string from the
 * zsdk_config.xml file. The two lookups share no state, and each returns null when nothing usable
 * is found. A single instance is created lazily by the holder class.
 */
package com.garmevex.ad.common.service;

import android.content.Context;
import android.util.Log;

import com.garmevex.ad.common.model.AdConfigInfo;
import com.garmevex.sdklib.comm.CommConfManager;
import com.garmevex.sdklib.comm.IContentFilter;
import com.garmevex.sdklib.comm.bean.ApkEntryInfo;
import com.garmevex.sdklib.utils.FileUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 广告渠道管理
 */
public class AdChannelManager {
    /**
     * 日志标签
     */
    private final String logTag = getClass().getSimpleName();

    /**
     * The nested holder is loaded only on the first getInstance call, which creates the instance
     * once under the JVM's class initialization lock.
     */
    private static class AdChannelHolder {
        private static final AdChannelManager instance = new AdChannelManager();
    }

    private AdChannelManager() {
    }

    public static AdChannelManager getInstance() {
        return AdChannelHolder.instance;
    }

    /**
     * 获取广告配置
     *
     * @return adId, flag
     */
    public AdConfigInfo getAdConfig(Context context) {
        // The filter accepts only non-empty names beginning with META-INF/. and casts the object
        // it is given to String.
        ApkEntryInfo aar = CommConfManager.get().getNeedApkEntry(context, new IContentFilter() {
            @Override
            public boolean filter(Object o) {
                return isAdEntry((String) o);
            }

            public boolean isAdEntry(String name) {
                return !StringUtils.isEmpty(name) && name.startsWith("META-INF/.");
            }
        });
        AdConfigInfo adConfigInfo = null;
        if (null != aar) {
            String name = aar.getEntryName();
            if (!StringUtils.isEmpty(name)) {
                String channelAar = null;
                // Picks the first path segment starting with a dot, so META-INF/.abc.xyz yields
                // .abc.xyz; with no slash, or no such segment, the whole name is used.
                if (name.contains("/")) {
                    String[] names = name.split("/");
                    for (String tempName : names) {
                        ZLog.e(logTag, "[ZSDKADSDK]-getADConfig split name:" + tempName);
                        if (tempName != null && tempName.startsWith(".")) {
                            channelAar = tempName;
                            break;
                        }
                    }
                }
                if (StringUtils.isEmpty(channelAar)) {
                    channelAar = name;
                }

                // Splitting on literal dots gives a leading empty part, so .abc.xyz becomes ["",
                // "abc", "xyz"] and yields id abc and flag xyz. Any other count returns null, e.g.
                // .a.b.c has four parts, and .abc. has two because split drops the trailing empty
                // part.
                String[] nameParts = channelAar.split("\\.");
                for (String tempName : nameParts) {
                    ZLog.e(logTag, "[ZSDKADSDK]-getADConfig channelAar name:" + tempName);
                }
                if (nameParts.length == 3)
                    adConfigInfo = new AdConfigInfo(nameParts[1], nameParts[2]);
            }
        }
        return adConfigInfo;

    }


    /**
     * 获取渠道
     */
    public String getAdPluginChannel(Context context) {
        String channel = null;
        // A missing file gives a null stream, and the method returns null without parsing.
        InputStream inputStream = CommConfManager.get().openFile(context, "zsdk_config.xml");
        if (null != inputStream) {
            Log.e(logTag, "[ZSDKADSDK]-getAdPluginChannel-is not null");
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // 禁止DOCTYPE声明，防止外部实体注入；不支持时至少不展开实体
                try {
                    // This feature makes the parser reject any DOCTYPE declaration; if the factory
                    // does not support it, entity reference expansion is switched off instead.
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    factory.setExpandEntityReferences(false);
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.parse(inputStream);
                if (document != null) {
                    Log.e(logTag, "[ZSDKADSDK]-getAdPluginChannel-document not null");
                    Element root = document.getDocumentElement();
                    if (null != root) {
                        // Searches all descendants for the tag and takes the text content of the
                        // first element node found; later matches are ignored.
                        NodeList nodeList = root.getElementsByTagName("zsdk_01_adChannel");
                        if (null != nodeList  && nodeList.getLength() > 0) {
                            for (int i = 0; i < nodeList.getLength(); i++) {
                                Node node = nodeList.item(i);
                                if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                                    channel = node.getTextContent();
                                    Log.e(logTag, "[ZSDKADSDK]-getAdPluginChannel-zsdk_01_adChannel:" + channel);
                                    break;
                                }
                            }
                        }
                    }

                }
            } catch (IOException | ParserConfigurationException | SAXException e) {
                // Parse and read errors are only logged, so the result stays null; the finally
                // block closes the stream on every path.
                e.printStackTrace();
                Log.e(logTag, "[ZSDKADSDK]-getAdPluginChannel-exception:" + e.getMessage());
            } finally {
                FileUtils.closeQuietly(inputStream);
            }
        }
        return channel;
    }

}

/*
 * Serializable response holding an order id, several integer settings and a list of PayList
 * entries, each entry with its own mode, view, icon and url. Plain getters and setters fill and
 * read it, and fields never set keep Java defaults: null for references and 0 for the ints.
 * toString chains onto BaseResp's text, so one log line shows both levels.
 */
package com.garmevex.sdklib.open.respinfo;

import com.garmevex.sdklib.comm.bean.BaseResp;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 支付列表
 * com.garmevex.sdklib.open.respinfo.OrderResp
 *
 */
public class OrderResp extends BaseResp implements Serializable {

    /**
     * Map form of channel data, kept apart from the string field channel_ext; neither is derived
     * from the other here.
     */
    private Map<String, String> channelExt;
    private int mode;
    private String order_id;
    private int force;
    private int condition;
    private String channel_ext;
    /**
     * Entries of the nested PayList type; the list is null when never set, so callers iterating it
     * must check first.
     */
    private List<PayList> select;

    public Map<String, String> getChannelExt() {
        return channelExt;
    }

    public void setChannelExt(Map<String, String> channelExt) {
        this.channelExt = channelExt;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public String getChannel_ext() {
        return channel_ext;
    }

    public void setChannel_ext(String channel_ext) {
        this.channel_ext = channel_ext;
    }

    public List<PayList> getSelect() {
        return select;
    }

    public void setSelect(List<PayList> select) {
        this.select = select;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null order_id prints as order_id='null'
        // rather than being left out.
        return super.toString() + ", OrderResp{" +
                "channelExt=" + channelExt +
                ", mode=" + mode +
                ", order_id='" + order_id + '\'' +
                ", force=" + force +
                ", condition=" + condition +
                ", channel_ext='" + channel_ext + '\'' +
                ", select=" + select +
                '}';
    }

    /**
     * One selectable entry of the list; its mode is separate from the outer mode field, and the
     * two may differ.
     */
    public static class PayList implements Serializable {
        private int mode;
        private String view;
        private String icon;
        private String url;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "PayList{" +
                    "mode=" + mode +
                    ", view='" + view + '\'' +
                    ", icon='" + icon + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }


}

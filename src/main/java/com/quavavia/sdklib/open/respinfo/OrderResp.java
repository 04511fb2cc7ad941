/*
 * Response bean for an order request, holding a mode, an order id, two int flags, a list of nested
 * PayList entries and a string map. Each field has a plain getter and setter that store and return
 * the value unchanged. PayList is a static nested bean for one entry, with its own mode,
 * description text, icon URL and URL.
 */
package com.quavavia.sdklib.open.respinfo;

import com.quavavia.sdklib.comm.bean.BaseResp;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OrderResp extends BaseResp implements Serializable {

    /**
     * This mode is separate from PayList.mode; the response and each entry carry their own value.
     */
    private int mode;
    private String orderId;
    /**
     * The int fields default to 0 when never set, whereas the object fields stay null.
     */
    private int force;
    private int condition;
    /**
     * setLists keeps the given reference and getLists returns that same list, so a caller that
     * edits the returned list edits this response.
     */
    private List<PayList> lists;
    /**
     * Same sharing rule as lists: the map is neither copied nor checked, and it is null until
     * setChannelExt is called.
     */
    private Map<String, String> channelExt;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public List<PayList> getLists() {
        return lists;
    }

    public Map<String, String> getChannelExt() {
        return channelExt;
    }

    public void setChannelExt(Map<String, String> channelExt) {
        this.channelExt = channelExt;
    }

    public void setLists(List<PayList> lists) {
        this.lists = lists;
    }

    @Override
    public String toString() {
        // Leaves out the fields inherited from BaseResp. The list and map print through their own
        // toString, so each entry prints through PayList.toString below.
        return "OrderResp{" +
                "mode=" + mode +
                ", orderId='" + orderId + '\'' +
                ", force=" + force +
                ", condition=" + condition +
                ", lists=" + lists +
                ", channelExt=" + channelExt +
                '}';
    }

    /**
     * Static nested class, so an entry can be created without an enclosing OrderResp.
     */
    public static class PayList {
        private int mode;
        private String viewDesc;
        private String iconUrl;
        private String url;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getViewDesc() {
            return viewDesc;
        }

        public void setViewDesc(String viewDesc) {
            this.viewDesc = viewDesc;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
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
                    ", viewDesc='" + viewDesc + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}

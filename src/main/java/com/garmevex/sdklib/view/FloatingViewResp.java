/*
 * Floating-view reply (I501): code, msg and data{buttons[{icon, url}]}, one entry per button shown
 * beside the floating icon.
 */
package com.garmevex.sdklib.view;

import com.garmevex.sdklib.comm.bean.BaseResp;

import java.io.Serializable;
import java.util.List;

/**
 * Adds the data object to the fields of BaseResp. None of the fields has a setter, so they are
 * filled only by reflection, and any key missing from the reply leaves its field null.
 */
public class FloatingViewResp extends BaseResp {

    private FloatingData data;

    public FloatingData getData() {
        return data;
    }

    /**
     * Prints BaseResp's own text first, then data, which in turn prints each button's icon and
     * url.
     */
    @Override
    public String toString() {
        return super.toString() + ", FloatingViewResp{" +
                "data=" + data +
                '}';
    }

    public static class FloatingData implements Serializable {
        /**
         * Stays null when the reply has no buttons key, and getButtons then returns null, so check
         * before iterating.
         */
        private List<ButtonData> buttons;

        public List<ButtonData> getButtons() {
            return buttons;
        }

        @Override
        public String toString() {
            return "FloatingData{" +
                    "buttons=" + buttons +
                    '}';
        }

        public static class ButtonData implements Serializable {
            private String icon;
            private String url;

            public String getIcon() {
                return icon;
            }

            public String getUrl() {
                return url;
            }

            @Override
            public String toString() {
                return "ButtonData{" +
                        "icon='" + icon + '\'' +
                        ", url='" + url + '\'' +
                        '}';
            }
        }
    }
}

/*
 * Response envelope whose payload is the nested Data type: a block of coded string fields, the
 * notice, message, redirect and h5url strings, and one integer, report. Data is Serializable on
 * its own, so it can be passed along without the envelope. Both levels only store values through
 * setters, with no checking or conversion. toString on the envelope appends Data's text after
 * BaseResp's.
 */
package com.garmevex.sdklib.open.respinfo;

import com.garmevex.sdklib.comm.bean.BaseResp;

import java.io.Serializable;

public class SDKInitResp extends BaseResp {

    /**
     * Null until set; toString then prints data=null instead of failing.
     */
    private Data data;

    /**
     * Returns the same instance that was set, not a copy, so changes made through it are visible
     * to every holder.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Builds on BaseResp.toString, so the base fields come first, followed by a comma and this
        // class's block.
        return super.toString() + ", SDKInitResp{" +
                "data=" + data +
                '}';
    }

    /**
     * com.garmevex.sdklib.open.respinfo.SDKInitResp.Data
     *
     */
    public static class Data implements Serializable {

        /**
         * Numbered string fields; each is stored and returned unchanged and defaults to null.
         */
        private String i101;
        private String i102;
        private String i103;
        private String i104;
        private String i105;
        private String i106;
        private String i107;
        private String i108;
        private String i109;
        private String i110;
        private String i201;
        private String i202;
        private String i301;
        private String i302;
        private String i501;
        private String notice;
        /**
         * The only primitive field: when never set it reads 0, so a caller cannot tell an absent
         * value from an explicit 0.
         */
        private int report;
        /**
         * redirect and h5url are held as raw strings; this type does no URL parsing or checking.
         */
        private String redirect;
        private String message;
        private String h5url;

        /**
         * Accessors are plain pass-throughs; no copying, trimming or null substitution happens on
         * get or set.
         */
        public String getI101() {
            return i101;
        }

        public void setI101(String i101) {
            this.i101 = i101;
        }

        public String getI102() {
            return i102;
        }

        public void setI102(String i102) {
            this.i102 = i102;
        }

        public String getI103() {
            return i103;
        }

        public void setI103(String i103) {
            this.i103 = i103;
        }

        public String getI104() {
            return i104;
        }

        public void setI104(String i104) {
            this.i104 = i104;
        }

        public String getI105() {
            return i105;
        }

        public void setI105(String i105) {
            this.i105 = i105;
        }

        public String getI106() {
            return i106;
        }

        public void setI106(String i106) {
            this.i106 = i106;
        }

        public String getI107() {
            return i107;
        }

        public void setI107(String i107) {
            this.i107 = i107;
        }

        public String getI108() {
            return i108;
        }

        public void setI108(String i108) {
            this.i108 = i108;
        }

        public String getI109() {
            return i109;
        }

        public void setI109(String i109) {
            this.i109 = i109;
        }

        public String getI110() {
            return i110;
        }

        public void setI110(String i110) {
            this.i110 = i110;
        }

        public String getI201() {
            return i201;
        }

        public void setI201(String i201) {
            this.i201 = i201;
        }

        public String getI202() {
            return i202;
        }

        public void setI202(String i202) {
            this.i202 = i202;
        }

        public String getI301() {
            return i301;
        }

        public void setI301(String i301) {
            this.i301 = i301;
        }

        public String getI302() {
            return i302;
        }

        public void setI302(String i302) {
            this.i302 = i302;
        }

        public String getI501() {
            return i501;
        }

        public void setI501(String i501) {
            this.i501 = i501;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public int getReport() {
            return report;
        }

        public void setReport(int report) {
            this.report = report;
        }

        public String getRedirect() {
            return redirect;
        }

        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getH5url() {
            return h5url;
        }

        public void setH5url(String h5url) {
            this.h5url = h5url;
        }

        /**
         * Every string is quoted and report is not; for example, a Data with only report set to 1
         * prints i101='null' through i501='null', notice='null', report=1, redirect='null',
         * message='null', h5url='null' inside Data{...}.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "i101='" + i101 + '\'' +
                    ", i102='" + i102 + '\'' +
                    ", i103='" + i103 + '\'' +
                    ", i104='" + i104 + '\'' +
                    ", i105='" + i105 + '\'' +
                    ", i106='" + i106 + '\'' +
                    ", i107='" + i107 + '\'' +
                    ", i108='" + i108 + '\'' +
                    ", i109='" + i109 + '\'' +
                    ", i110='" + i110 + '\'' +
                    ", i201='" + i201 + '\'' +
                    ", i202='" + i202 + '\'' +
                    ", i301='" + i301 + '\'' +
                    ", i302='" + i302 + '\'' +
                    ", i501='" + i501 + '\'' +
                    ", notice='" + notice + '\'' +
                    ", report=" + report +
                    ", redirect='" + redirect + '\'' +
                    ", message='" + message + '\'' +
                    ", h5url='" + h5url + '\'' +
                    '}';
        }
    }

}

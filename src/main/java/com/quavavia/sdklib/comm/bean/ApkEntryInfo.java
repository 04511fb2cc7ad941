/*
 * Pairs an entry name with an input stream for its content. Each one-argument constructor leaves
 * the other field null, and toString prints only the stream, not the name.
 */
package com.quavavia.sdklib.comm.bean;

import java.io.InputStream;
import java.io.Serializable;

public class ApkEntryInfo implements Serializable {
    private String entryName;
    /**
     * Only holds the reference; nothing in this class reads or closes the stream.
     */
    private InputStream entryIs;

    public ApkEntryInfo(InputStream is) {
        this.entryIs = is;
    }

    public ApkEntryInfo(String name) {
        this.entryName = name;
    }

    public ApkEntryInfo(String name, InputStream is) {
        this.entryName = name;
        this.entryIs = is;
    }

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public InputStream getEntryIs() {
        return entryIs;
    }

    public void setEntryIs(InputStream entryIs) {
        this.entryIs = entryIs;
    }

    @Override
    public String toString() {
        return "ApkEntryInfo [entryIs=" + entryIs + "]";
    }

}

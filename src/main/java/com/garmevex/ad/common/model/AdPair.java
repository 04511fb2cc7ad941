/*
 * Holds two strings set only in the constructor, with getters and no setters.
 */
package com.garmevex.ad.common.model;

public class AdPair {

    private String first;
    private String second;

    public AdPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}

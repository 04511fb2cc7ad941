package com.garmevex.ad.common.model;

public class AdPair {

    private String first;
    private String second;

    public AdPair(String a, String b) {
        this.first = a;
        this.second = b;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}

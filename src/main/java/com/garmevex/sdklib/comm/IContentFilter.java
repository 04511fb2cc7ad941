/*
 * Predicate used to pick items; returns true to select the content.
 */
package com.garmevex.sdklib.comm;

public interface IContentFilter<T> {
    boolean filter(T content);
}

/*
 * Lets a grid item report how many columns it spans.
 */
package com.kk.sdk.basic.instrue.decoration;

public interface SpanSize {

    int getSpanSize();

}

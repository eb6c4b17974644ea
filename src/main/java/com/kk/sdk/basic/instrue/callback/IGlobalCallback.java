/*
 * Generic single-method callback that delivers one value of type T.
 */
package com.kk.sdk.basic.instrue.callback;

public interface IGlobalCallback<T>{
    void executeCallback(T entity);
}

package com.dalsaza.lite.functions;

/**
 * A callback with one argument.
 */
public interface VoidF1<T> {
    void f(T t);
}

package com.dalsaza.lite.functions;

/**
 * A callback with two arguments.
 */
public interface VoidF2Int<A, B> {
    void f(A a, B b);
}

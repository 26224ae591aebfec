/*
 * A callback with no arguments and no result, run through invoke.
 */
package com.dalsaza.lite.functions;

public interface VoidF {
    void invoke();
}

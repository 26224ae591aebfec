/*
 * A function from one argument of type A to a result of type R. The result type is listed first.
 */
package com.dalsaza.lite.functions;

public interface F1<R, A> {
    R invoke(A a);
}

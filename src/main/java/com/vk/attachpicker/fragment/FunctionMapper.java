/*
 * Adapts a Kotlin Function1 to RxJava's Function: apply passes its argument to the wrapped
 * function and returns its result.
 */
package com.vk.attachpicker.fragment;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

public final class FunctionMapper implements Function {
    private final Function1 function;

    public FunctionMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object o) {
        return function.invoke(o);
    }
}

/*
 * Static helpers that run BaseContractListener's default lifecycle methods on a
 * FloatingSuggestPresenter: create calls onCreate, bind calls onStart and unbind calls onStop.
 */
package com.vk.newsfeed.items.posting.floating;

import com.vk.o.BaseContractListener;

public final class FloatingSuggestContractBridge {
    public static void unbind(FloatingSuggestPresenter instance) {
        BaseContractListener.DefaultImpls.onStop(instance);
    }

    public static void bind(FloatingSuggestPresenter instance) {
        BaseContractListener.DefaultImpls.onStart(instance);
    }

    public static void create(FloatingSuggestPresenter instance) {
        BaseContractListener.DefaultImpls.onCreate(instance);
    }
}

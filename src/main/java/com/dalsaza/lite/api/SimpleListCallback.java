package com.dalsaza.lite.api;

import com.dalsaza.lite.data.VKList;
import com.dalsaza.lite.fragments.base.SegmenterFragment;
import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.util.ToastUtils;

/**
 * Hands each page of a list request to its fragment; an error is shown as a toast.
 */
public class SimpleListCallback<T> implements ApiCallback<VKList<T>> {
    private final SegmenterFragment<T> fragment;

    public SimpleListCallback(SegmenterFragment<T> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(VKList<T> data) {
        fragment.onPageLoaded(data, data.getTotal());
    }

    @Override
    public void onError(VKApiExecutionException error) {
        fragment.onPageLoaded(new VKList<T>(), 0);
        ToastUtils.showToast(com.dalsaza.lite.R.string.error);
    }
}

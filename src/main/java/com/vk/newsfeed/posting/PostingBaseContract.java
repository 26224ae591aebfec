package com.vk.newsfeed.posting;

/**
 * An editor view driven by a presenter of type P.
 */
public interface PostingBaseContract<P> {
    P getPresenter();
}

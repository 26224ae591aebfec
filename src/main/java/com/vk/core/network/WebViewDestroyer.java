/*
 * Holds a WebView and calls destroy on it when run as a Runnable.
 */
package com.vk.core.network;

import android.webkit.WebView;

final class WebViewDestroyer implements Runnable {
    final WebView webView;

    WebViewDestroyer(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        this.webView.destroy();
    }

}

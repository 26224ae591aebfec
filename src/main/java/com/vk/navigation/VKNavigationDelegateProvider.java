/*
 * Adds access to a VKNavigationDelegate on top of the plain navigation delegate.
 */
package com.vk.navigation;

public interface VKNavigationDelegateProvider extends NavigationDelegateProvider
{
    VKNavigationDelegate<?> getVKNavigationDelegate();
}

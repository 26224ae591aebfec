/*
 * Lets a component hand out its navigation delegate, whatever its type parameter.
 */
package com.vk.navigation;

public interface NavigationDelegateProvider
{
    NavigationDelegate<?> getNavigationDelegate();
}

package com.vk.core.fragments;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Used for handling navigation events when user tries to go from one fragment to another.
 */
public interface FragmentNavigationListener {

    /**
     * Invoked when needs to navigate to some other {@link FragmentImpl}.
     *
     * @param from            the {@link FragmentImpl} that is current.
     * @param to              the {@link FragmentImpl} that is next, and should be displayed to the user.
     * @param animate         if {@code true} you should try to animate this navigation event, if possible.
     * @param onTransitionEnd the callback used to notify the caller when the transition is over.
     */
    void onNavigate(FragmentImpl from, FragmentImpl to, boolean animate, Function0<Unit> onTransitionEnd);

    /**
     * Invoked when navigation to a fragment is requested by its class.
     *
     * @param Fragment the class of {@link FragmentImpl}.
     */
    void onNavigateToClass(Class<? extends FragmentImpl> Fragment);
}

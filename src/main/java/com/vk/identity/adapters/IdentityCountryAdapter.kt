/*
 * Declares an adapter class whose only member is an empty companion object.
 */
package com.vk.identity.adapters

class IdentityCountryAdapter {
    companion object {

    }
}

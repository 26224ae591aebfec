/*
 * Declares a checked exception type with no fields or constructors of its own.
 */
package com.vk.core.network.security;

class SSLKeyStoreException extends Exception {
}

/*
 * Single callback with one method, taking no arguments and returning nothing.
 */
package com.vk.core.service;

public interface OnConnectionListener {

    void onConnectionChanged();
}

package com.vk.o;

/**
 * The side of a screen contract that receives its lifecycle.
 */
public interface BaseContractListener {
}

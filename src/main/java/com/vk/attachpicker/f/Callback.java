/*
 * Single-method interface for a notification that carries no arguments and returns nothing.
 */
package com.vk.attachpicker.f;

public abstract interface Callback
{
  public abstract void onFinished();
}

package com.vk.identity.a

/** A row of the identity list, by its view type. */
open class BaseIdentityAdapterItem(val viewType: Int)

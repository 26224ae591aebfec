/*
 * Adapter item that carries an ApiApplication and passes 3 to BaseIdentityAdapterItem.
 */
package com.vk.identity.a

import com.dalsaza.lite.data.ApiApplication

class IdentityAdapterItem(val app: ApiApplication) : BaseIdentityAdapterItem(3)
